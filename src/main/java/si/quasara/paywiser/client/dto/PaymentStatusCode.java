/*
 * Maps the integer payment status codes 0 to 5 to constants, each flagged as final or not, with a
 * lookup from code to constant.
 */
package si.quasara.paywiser.client.dto;

import si.quasara.paywiser.client.EnumCode;

public enum PaymentStatusCode implements EnumCode<Integer> {
    INITIATION_FAILED(0, true),
    INITIATED(1, false),
    SUCCEEDED(2, true),
    CANCELLED(3, true),
    FAILED(4, true),
    ERROR(5, true);

    private int code;
    /**
     * Only INITIATED has this set to false; every other status is marked final.
     */
    private boolean finalStatus;

    PaymentStatusCode(int code, boolean finalStatus) {
        this.code = code;
        this.finalStatus = finalStatus;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    public boolean isFinalStatus() {
        return finalStatus;
    }

    /**
     * Scans values() in order; a null or unlisted code throws IllegalArgumentException instead of
     * returning null.
     */
    public static PaymentStatusCode get(Integer code) {
        for (PaymentStatusCode paymentStatusCode : values()) {
            if (paymentStatusCode.getCode().equals(code)) {
                return paymentStatusCode;
            }
        }

        throw new IllegalArgumentException("Unknown code " + code);
    }
}
