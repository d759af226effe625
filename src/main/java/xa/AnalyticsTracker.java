/*
 * Each public method fixes an event name, transfer or favorite, and logs it with its Bundle at
 * info level under the tag Analytics.
 */
package xa;

import android.os.Bundle;
import android.util.Log;

/**
 * Stands in for the analytics service, which is not part of this project: each event is written
 * to the Android log.
 */
public final class AnalyticsTracker {

    private static void log(String event, Bundle params) {
        Log.i("Analytics", event + " " + params);
    }

    public static void logTransferEvent(Bundle params) {
        log("transfer", params);
    }

    public static void logFavoriteEvent(Bundle params) {
        log("favorite", params);
    }
}
