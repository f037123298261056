/*
 * Jackson deserializer that reads the PaymentStatus number and returns the matching
 * PaymentStatusCode through PaymentStatusCode.get.
 */
package si.quasara.paywiser.client.dto;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class PaymentStatusCodeDeserializer extends JsonDeserializer<PaymentStatusCode> {

    @Override
    public PaymentStatusCode deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        // A value outside 0 to 5 makes get throw IllegalArgumentException, so the whole response
        // fails to parse.
        Integer code = jsonParser.getIntValue();
        return PaymentStatusCode.get(code);
    }
}
