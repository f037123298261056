/*
 * Request body for starting a POS payment, sent through PaywiserApi.initPosPayment. The
 * constructor sets the required values and hands the reference ID to Request; currency and
 * callback URL are optional and set afterwards through setters. Jackson reads the private fields
 * directly, and the @Size limits apply only when a Bean Validation validator is run on the object.
 */
package si.quasara.paywiser.client.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;

import javax.validation.constraints.Size;

import si.quasara.paywiser.client.BigDecimalHundredsDeserializer;
import si.quasara.paywiser.client.BigDecimalHundredsSerializer;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class InitPosPaymentRequest extends Request {

    @Size(max = 255)
    @JsonProperty("StatementText")
    private String statementText;

    /**
     * Written with BigDecimalHundredsSerializer and read with BigDecimalHundredsDeserializer,
     * which divides the wire value by 100, so 1999 reads back as 19.99.
     */
    @JsonProperty("Amount")
    @JsonDeserialize(using = BigDecimalHundredsDeserializer.class)
    @JsonSerialize(using = BigDecimalHundredsSerializer.class)
    private BigDecimal amount;

    /**
     * Defaults to EUR unless setCurrencyCode replaces it; the constraint asks for exactly three
     * characters.
     */
    @Size(min = 3, max = 3)
    @JsonProperty("Currency")
    private String currencyCode = "EUR";

    @Size(max = 255)
    @JsonProperty("TerminalID")
    private String terminalId;

    @JsonProperty("CallbackMethod")
    @JsonDeserialize(using = CallbackMethodDeserializer.class)
    @JsonSerialize(using = CallbackMethodSerializer.class)
    private CallbackMethod callbackMethod;

    @Size(max = 255)
    @JsonProperty("CallbackURL")
    private String callbackUrl;

    public InitPosPaymentRequest(String referenceId, String statementText, BigDecimal amount, String terminalId, CallbackMethod callbackMethod) {
        super(referenceId);
        this.statementText = statementText;
        this.amount = amount;
        this.terminalId = terminalId;
        this.callbackMethod = callbackMethod;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
