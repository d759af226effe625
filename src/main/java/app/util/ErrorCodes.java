/*
 * Maps a result code to the name of a translation key; only the four listed codes have keys.
 */
package app.util;

/**
 * The translation keys of the platform's failure result codes.
 */
public final class ErrorCodes {

    /**
     * The key to translate for a result code; "" for a code without a message of its own.
     */
    public static String getMessageKey(int resultCode) {
        switch (resultCode) {
            case 31:
                return "error_verification_code_not_sent";
            case 32:
                return "error_verification_wrong_code";
            case 2101:
                return "error_payment_amount_out_of_limits";
            case 2102:
                return "error_payment_system_unavailable";
            // Any other code, including zero or a negative one, falls here, e.g.
            // getMessageKey(2103).
            default:
                return "";
        }
    }
}
