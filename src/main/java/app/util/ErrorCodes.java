package app.util;

/**
 * The platform's result codes and the translation keys of their messages.
 */
public final class ErrorCodes {

    public static final int PAYMENT_AMOUNT_OUT_OF_LIMITS = 2101;
    public static final int PAYMENT_SYSTEM_UNAVAILABLE = 2102;

    /**
     * The key to translate for a result code; "" for a code without a message of its own.
     */
    public static String getMessageKey(int code) {
        switch (code) {
            case PAYMENT_AMOUNT_OUT_OF_LIMITS:
                return "The amount is outside the payment system's limits";
            case PAYMENT_SYSTEM_UNAVAILABLE:
                return "The payment system is not available";
            default:
                return "";
        }
    }
}
