/*
 * Base for reply bodies, holding the caller reference ID, the gateway's own reference ID, and a
 * numeric status code with its description. Jackson fills the private fields by name from the
 * capitalized JSON keys, skips unknown keys, and subclasses add their own fields.
 */
package si.quasara.paywiser.client.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Response {

    @JsonProperty("CallerReferenceID")
    private String requestReferenceId;

    @JsonProperty("PGReferenceID")
    private String paywiserGatewayReferenceId;

    /**
     * Boxed, so it stays null when the StatusCode key is missing from the JSON.
     */
    @JsonProperty("StatusCode")
    private Integer statusCode;

    @JsonProperty("StatusDescription")
    private String statusDescription;

    public String getRequestReferenceId() {
        return requestReferenceId;
    }

    public String getPaywiserGatewayReferenceId() {
        return paywiserGatewayReferenceId;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }
}
