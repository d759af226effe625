/*
 * Reads the country of the device's first configured locale for the given context.
 */
package app.util;

import android.content.Context;

public final class LocaleUtils {

    /**
     * The country of the device's first locale, such as "US"; empty when the locale has none.
     */
    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
