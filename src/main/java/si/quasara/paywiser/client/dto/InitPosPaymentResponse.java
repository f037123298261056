/*
 * Result of initiating a POS payment. It declares no fields beyond those of Response, and unknown
 * JSON properties are skipped when reading.
 */
package si.quasara.paywiser.client.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class InitPosPaymentResponse extends Response {

    public InitPosPaymentResponse() {
        super();
    }
}
