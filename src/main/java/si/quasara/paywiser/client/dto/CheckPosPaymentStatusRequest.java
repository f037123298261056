/*
 * Request body asking the gateway for the state of one earlier initiated payment. Jackson writes
 * the inherited caller reference id and the gateway's payment id straight from the fields, because
 * getters and setters are hidden from detection.
 */
package si.quasara.paywiser.client.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckPosPaymentStatusRequest extends Request {

    /**
     * The gateway's id of the payment, as InitPosPaymentResponse.getPaywiserGatewayReferenceId
     * gives it.
     */
    @JsonProperty("PGReferenceID")
    private String paywiserGatewayReferenceId;

    public CheckPosPaymentStatusRequest(String referenceId, String paywiserGatewayReferenceId) {
        super(referenceId);
        this.paywiserGatewayReferenceId = paywiserGatewayReferenceId;
    }
}
