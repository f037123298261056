/*
 * Holds the reply to a POS payment status check: the payment status with its description, card
 * scheme and type, and terminal address, on top of the reference and status fields from Response.
 * Jackson fills the private fields directly, because the auto-detect settings make fields visible
 * and hide getters and setters, and unknown JSON keys are skipped. Callers read the values through
 * getters only, since the class has no setters.
 */
package si.quasara.paywiser.client.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckPosPaymentStatusResponse extends Response {

    /**
     * PaymentStatus arrives as an integer code and is mapped by PaymentStatusCodeDeserializer; a
     * code outside the enum fails the whole parse, and PaymentStatusCodeSerializer writes it back
     * as the same number.
     */
    @JsonProperty("PaymentStatus")
    @JsonDeserialize(using = PaymentStatusCodeDeserializer.class)
    @JsonSerialize(using = PaymentStatusCodeSerializer.class)
    private PaymentStatusCode paymentStatusCode;

    @JsonProperty("PaymentStatusDescription")
    private String paymentStatusDescription;

    @JsonProperty("CardScheme")
    private String cardScheme;

    @JsonProperty("CardType")
    private String cardType;

    @JsonProperty("TerminalIP")
    private String terminalIp;

    @JsonProperty("TerminalPort")
    private Integer terminalPort;

    public CheckPosPaymentStatusResponse() {
        super();
    }

    public PaymentStatusCode getPaymentStatusCode() {
        return paymentStatusCode;
    }

    public String getPaymentStatusDescription() {
        return paymentStatusDescription;
    }

    public String getCardScheme() {
        return cardScheme;
    }

    public String getCardType() {
        return cardType;
    }

    public String getTerminalIp() {
        return terminalIp;
    }

    public Integer getTerminalPort() {
        return terminalPort;
    }
}
