/*
 * Produces a daily MD5 hex string from today's UTC date joined with a key. getDailyHash calls
 * getDailyHashInput, which calls loadKey. The key is decoded once from a list of decimal byte
 * values and cached, so the hash changes only when the UTC date changes.
 */
package app.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class SignatureHelper {

    public static boolean enabled = true;

    private static String key;

    private static byte[] getDailyHashInput() {
        // The pattern yields day, month and year digits, and the fixed GMT zone makes every device
        // agree on the date at the same instant.
        DateFormat dateFormat = new SimpleDateFormat("ddMMyyy", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return (dateFormat.format(new Date()) + loadKey()).getBytes();
    }

    public static String getDailyHash() {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(getDailyHashInput());
            BigInteger number = new BigInteger(1, digest);
            StringBuilder hex = new StringBuilder(number.toString(16));
            // BigInteger drops leading zero digits, so the hex is left-padded to the full 32
            // characters of a 128-bit digest; on NoSuchAlgorithmException an empty string is
            // returned instead.
            while (hex.length() < 32) {
                hex.insert(0, "0");
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String loadKey() {
        if (key == null) {
            // key bytes as comma-separated decimal values
            String s = "83, 69, 67, 82, 69, 84, 95, 75, 69, 89";
            // Each comma-separated item is parsed into one byte, and the built string is stored in
            // the static field so later calls skip the parsing.
            String[] split = s.split(", ");
            byte[] bytes = new byte[split.length];
            for (int i = 0; i < split.length; i++) {
                bytes[i] = Byte.parseByte(split[i]);
            }
            key = new String(bytes);
        }
        return key;
    }
}
