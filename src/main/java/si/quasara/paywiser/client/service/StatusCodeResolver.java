/*
 * Wraps a status code and message, and isOk treats code 0 as success.
 */
package si.quasara.paywiser.client.service;

public class StatusCodeResolver {

    private final Integer code;
    private final String message;

    public StatusCodeResolver(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isOk() {
        // Any nonzero code, negative ones included, counts as not OK.
        return code == 0;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
