/*
 * Offers logging entry points for messages, codes, objects, tagged text, warnings and errors, but
 * every body is empty, so each call is discarded.
 */
package app.util;

public final class NoOpLogger {
    public static void logMessage(String message) {
        // No-op
    }

    public static void logCode(int code) {
        // No-op
    }

    public static void logObject(Object obj) {
        // No-op
    }

    public static void logTagged(String tag, String message) {
        // No-op
    }

    public static void logWarning(String message) {
        // No-op
    }

    public static void logError(String message) {
        // No-op
    }
}
