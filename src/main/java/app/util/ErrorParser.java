/*
 * Turns a refused deposit's raw reply into a list of integer codes, then turns each code into a
 * string resource id. The two named constants are the codes that have their own messages.
 */
package app.util;

import com.loboki.sport.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the error codes of a refused deposit, whose reply is {"errorCodes": [code, ...]}, and
 * gives each code its message.
 */
public final class ErrorParser {

    public static final int DEPOSIT_BELOW_MIN = 2012;
    public static final int DEPOSIT_ABOVE_UNVERIFIED_MAX = 2013;

    /**
     * Empty when the reply is not an object with a list of codes.
     */
    public static List<Integer> parseErrorCodes(Object response) {
        List<Integer> codes = new ArrayList<>();
        // The reply arrives untyped, so both its shape and the list are checked before the cast.
        if (response instanceof Map && ((Map<?, ?>) response).get("errorCodes") instanceof List) {
            for (Object code : (List<?>) ((Map<?, ?>) response).get("errorCodes")) {
                // Entries that aren't numbers are skipped and the others truncated, e.g. [2012,
                // "x", 2013.7] gives [2012, 2013].
                if (code instanceof Number) {
                    codes.add(((Number) code).intValue());
                }
            }
        }
        return codes;
    }

    /**
     * An unknown code gets the generic deposit error.
     */
    public static int toErrorResId(int code) {
        switch (code) {
            case DEPOSIT_BELOW_MIN:
                return R.string.error_deposit_below_min;
            case DEPOSIT_ABOVE_UNVERIFIED_MAX:
                return R.string.error_deposit_verify_to_raise_limit;
            default:
                return R.string.error_text_deposit;
        }
    }
}
