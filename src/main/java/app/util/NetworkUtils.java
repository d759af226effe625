package app.util;

import app.core.AppSession;

public final class NetworkUtils {

    /**
     * True when the user's currency is not the default USD.
     */
    public static boolean isDifferentCurrency() {
        return !"USD".equals(AppSession.getCurrencyShortName());
    }
}
