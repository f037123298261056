/*
 * Turns a JSON amount written in hundredths into a BigDecimal with two decimal places, for fields
 * that name this class in @JsonDeserialize.
 */
package si.quasara.paywiser.client;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.math.BigDecimal;

public class BigDecimalHundredsDeserializer extends JsonDeserializer<BigDecimal> {

    @Override
    public BigDecimal deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        String hundreds = jsonParser.getText();
        // Divides by 100 at scale 2, rounding half up, so "1999" becomes 19.99 and "5" becomes
        // 0.05; text that is not a number makes the constructor throw NumberFormatException.
        return new BigDecimal(hundreds).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
    }
}
