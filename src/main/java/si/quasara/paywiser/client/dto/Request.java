package si.quasara.paywiser.client.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds the caller's reference id that every request carries; Response reads it back under the
 * same name.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Request {

    /**
     * This is read straight from the field because getters are not detected; subclasses inherit
     * the name.
     */
    @JsonProperty("CallerReferenceID")
    private String referenceId;

    public Request(String referenceId) {
        this.referenceId = referenceId;
    }
}
