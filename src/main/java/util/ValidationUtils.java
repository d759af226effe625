/*
 * Checks passwords against one regex: "abcdefg1" passes, "abcdefgh" fails for lack of a digit, and
 * "abc1" fails on length.
 */
package util;

import java.util.regex.Pattern;

public final class ValidationUtils {

    /**
     * At least 8 characters with at least one letter and one digit.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d).{8,}$");

    public static boolean isValidPassword(String password) {
        // Null returns false before the regex runs.
        return password != null && PASSWORD.matcher(password).matches();
    }
}
