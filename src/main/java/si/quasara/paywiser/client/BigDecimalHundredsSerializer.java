package si.quasara.paywiser.client;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Writes an amount as whole hundredths, the form BigDecimalHundredsDeserializer reads back.
 */
public class BigDecimalHundredsSerializer extends JsonSerializer<BigDecimal> {

    /**
     * Negative amounts keep their sign, and half-up rounds away from zero, so -12.345 becomes
     * -1235.
     */
    @Override
    public void serialize(BigDecimal amount, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        // 12.34 becomes 1234; a third decimal place is rounded half up, as the deserializer rounds.
        jsonGenerator.writeNumber(amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP));
    }
}
