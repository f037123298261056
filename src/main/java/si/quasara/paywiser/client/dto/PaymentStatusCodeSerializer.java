/*
 * Jackson serializer that writes a PaymentStatusCode as its integer code, mirroring
 * PaymentStatusCodeDeserializer so a value written and read back gives the same constant;
 * SUCCEEDED goes out as 2.
 */
package si.quasara.paywiser.client.dto;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class PaymentStatusCodeSerializer extends JsonSerializer<PaymentStatusCode> {

    @Override
    public void serialize(PaymentStatusCode paymentStatusCode, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        jsonGenerator.writeNumber(paymentStatusCode.getCode());
    }
}
