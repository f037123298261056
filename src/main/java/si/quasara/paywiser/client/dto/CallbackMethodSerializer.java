/*
 * Jackson serializer that writes a CallbackMethod as its bare integer code, so WEBSERVICE_CALLBACK
 * goes out as 1, matching what CallbackMethodDeserializer reads back.
 */
package si.quasara.paywiser.client.dto;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class CallbackMethodSerializer extends JsonSerializer<CallbackMethod> {

    @Override
    public void serialize(CallbackMethod callbackMethod, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        jsonGenerator.writeNumber(callbackMethod.getCode());
    }
}
