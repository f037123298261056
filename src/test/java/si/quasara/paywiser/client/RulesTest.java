/*
 * Pins the client's wire rules without a server. Amounts travel as hundredths, rounded half up in
 * both directions. Unknown numeric codes for payment status and callback method are rejected,
 * including while a response is being read. Generated reference ids have a fixed shape and a
 * length limit.
 */
package si.quasara.paywiser.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.math.BigDecimal;

import org.junit.Test;

import si.quasara.paywiser.client.dto.CallbackMethod;
import si.quasara.paywiser.client.dto.CheckPosPaymentStatusResponse;
import si.quasara.paywiser.client.dto.PaymentStatusCode;
import si.quasara.paywiser.client.service.ReferenceIdGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RulesTest {

    @Test
    public void amountsTravelAsHundredthsRoundedHalfUp() throws IOException {
        ObjectMapper mapper = new ObjectMapper().registerModule(new SimpleModule()
                .addSerializer(BigDecimal.class, new BigDecimalHundredsSerializer())
                .addDeserializer(BigDecimal.class, new BigDecimalHundredsDeserializer()));
        assertEquals("1234", mapper.writeValueAsString(new BigDecimal("12.34")));
        // 12.345 moves to 1234.5, which rounds half up to 1235.
        assertEquals("1235", mapper.writeValueAsString(new BigDecimal("12.345")));
        assertEquals(new BigDecimal("12.34"), mapper.readValue("1234", BigDecimal.class));
        // Reading divides by a hundred and rounds to two places: 1234.5 gives 12.345, which rounds
        // half up to 12.35.
        assertEquals(new BigDecimal("12.35"), mapper.readValue("1234.5", BigDecimal.class));
    }

    @Test
    public void unknownCodesAreRejected() {
        try {
            PaymentStatusCode.get(9);
            fail("status code 9 is unknown");
        } catch (IllegalArgumentException expected) {
        }
        try {
            CallbackMethod.get(2);
            fail("callback method 2 is unknown");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The unknown code must surface as an IOException while reading, and Jackson's mapping
            // exceptions are IOExceptions.
            new ObjectMapper().readValue("{\"PaymentStatus\":9}", CheckPosPaymentStatusResponse.class);
            fail("a response with status code 9 must not read");
        } catch (IOException expected) {
        }
    }

    @Test
    public void referenceIdsKeepSafeCharactersAndAtMost200() {
        String referenceId = ReferenceIdGenerator.getInstance().generate("init Pos.Payment!");
        // The space, the dot and the exclamation mark are dropped, and an underscore joins the
        // prefix to a 36-character lowercase hex UUID.
        assertTrue(referenceId, referenceId.matches("initPosPayment_[0-9a-f-]{36}"));
        try {
            // new char[164] holds only '\0', which the replace turns into 164 'a's. With the
            // underscore and the 36-character UUID that makes 201 characters, one over the limit.
            ReferenceIdGenerator.getInstance().generate(new String(new char[164]).replace('\0', 'a'));
            fail("201 characters are too many");
        } catch (AssertionError expected) {
        }
    }
}
