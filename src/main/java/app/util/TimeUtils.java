/*
 * Computes a daily window that opens at the most recent 08:00 local time and closes 19 hours
 * later, and tests whether a given value falls inside it.
 */
package app.util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class TimeUtils {

    public static long getCutoffTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Before 08:00 the window still belongs to yesterday: at 06:00 the result is yesterday's
        // 08:00, and at 10:00 it is today's; the value is in seconds.
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            return calendar.getTimeInMillis() / 1000 - 24 * 3600;
        } else {
            return calendar.getTimeInMillis() / 1000;
        }
    }

    public static boolean isWithinCutoffWindow(Long endOfDay) {
        // The argument is divided by 10000 and shifted by the device time zone's current offset in
        // milliseconds, then compared with window bounds converted to milliseconds.
        Long endTimestamp = (endOfDay / 10000L) - (Calendar.getInstance().getTimeZone().getOffset(System.currentTimeMillis()));
        long firstTimestamp = getCutoffTimestamp();

        long certainLastTimeStamp = TimeUnit.SECONDS.toMillis(addOffsetSeconds(firstTimestamp));
        long certainFirstTimeStamp = TimeUnit.SECONDS.toMillis(firstTimestamp);

        return endTimestamp >= certainFirstTimeStamp && endTimestamp <= certainLastTimeStamp;
    }

    public static long addOffsetSeconds(long firstTimestamp) {
        // 19 hours is 68400 seconds, so a window opening at 08:00 closes at 03:00 the next day.
        return firstTimestamp + (19 * 3600L);
    }
}
