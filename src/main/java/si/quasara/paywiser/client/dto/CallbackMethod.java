/*
 * Lists the callback methods with their integer wire codes 0 and 1 and offers a lookup from a code
 * back to its constant.
 */
package si.quasara.paywiser.client.dto;

import si.quasara.paywiser.client.EnumCode;

public enum CallbackMethod implements EnumCode<Integer> {

    SIGNALR(0),
    WEBSERVICE_CALLBACK(1);

    private int code;

    CallbackMethod(int code) {
        this.code = code;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    /**
     * Scans values() one by one; a null or unlisted code matches nothing and throws
     * IllegalArgumentException, never returning null.
     */
    public static CallbackMethod get(Integer code) {
        for (CallbackMethod callbackMethod : values()) {
            if (callbackMethod.getCode().equals(code)) {
                return callbackMethod;
            }
        }

        throw new IllegalArgumentException("Unknown code " + code);
    }
}
