/*
 * Two checks: the session currency against USD, and whether the active network is connected, read
 * through DataManager's stored context.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.AppSession;
import app.core.DataManager;

public final class NetworkUtils {

    /**
     * True when the user's currency is not the default USD.
     */
    public static boolean isDifferentCurrency() {
        return !"USD".equals(AppSession.getCurrencyShortName());
    }

    /**
     * True while the device has a connected network.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) DataManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as unavailable; this needs
        // DataManager.start to have run so the context exists.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
