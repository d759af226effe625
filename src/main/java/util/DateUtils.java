/*
 * Converts seconds to milliseconds; TimeUnit clamps results that would overflow to Long.MAX_VALUE
 * or Long.MIN_VALUE.
 */
package util;

import java.util.concurrent.TimeUnit;

public final class DateUtils {

    /**
     * Milliseconds of a time given in seconds, as the platform sends them.
     */
    public static long toTimestamp(long seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }
}
