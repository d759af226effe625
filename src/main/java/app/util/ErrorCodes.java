package app.util;

/**
 * The translation keys of the platform's failure result codes.
 */
public final class ErrorCodes {

    /**
     * A code without a message of its own gets the generic failure key.
     */
    public static String getMessageKey(int resultCode) {
        switch (resultCode) {
            case 31:
                return "error_verification_code_not_sent";
            case 32:
                return "error_verification_wrong_code";
            default:
                return "error_request_failed";
        }
    }
}
