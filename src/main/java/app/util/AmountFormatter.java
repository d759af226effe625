/*
 * Formats amounts with Locale.US, so the decimal separator is a dot whatever the device locale.
 */
package app.util;

import android.text.TextUtils;

import app.core.AppConfig;

import java.util.Locale;

/**
 * Amounts as texts: whole numbers for inputs, two decimals for balances.
 */
public final class AmountFormatter {

    /**
     * True for a text of digits only, such as a deposit id.
     */
    public static boolean isNumeric(String text) {
        // isDigitsOnly alone accepts an empty text, so the isEmpty check is what turns null and
        // empty text into false.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /**
     * @param whole rounds up to a whole number (an amount to pay covers the value), else keeps two
     *              decimals
     */
    public static String format(double value, boolean whole) {
        if (whole) {
            // Rounds up: 10.01 gives "11" and 10.0 gives "10". The long keeps amounts beyond int
            // range.
            return String.valueOf((long) Math.ceil(value));
        }
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Two decimals and the currency, e.g. "3.00 USD".
     */
    public static String formatAmount(double value) {
        return format(value, false) + " " + AppConfig.getCurrencyShortName();
    }
}
