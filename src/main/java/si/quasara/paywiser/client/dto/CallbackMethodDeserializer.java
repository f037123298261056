/*
 * Jackson deserializer that reads a JSON number and resolves it to a CallbackMethod through
 * CallbackMethod.get.
 */
package si.quasara.paywiser.client.dto;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class CallbackMethodDeserializer extends JsonDeserializer<CallbackMethod> {

    @Override
    public CallbackMethod deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        // getIntValue expects a numeric token; any code other than 0 or 1 makes get throw
        // IllegalArgumentException, which fails the parse.
        Integer code = jsonParser.getIntValue();
        return CallbackMethod.get(code);
    }
}
