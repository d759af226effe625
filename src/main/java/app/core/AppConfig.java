/*
 * Static getters that forward to AppSession, so callers read the currency, odds format and
 * language without fetching the session themselves.
 */
package app.core;

/**
 * Session values read by address builders.
 */
public final class AppConfig {

    public static String getCurrencyShortName() {
        return AppSession.getCurrencyShortName();
    }

    public static int getOddFormat() {
        return AppSession.getInstance().getOddFormat();
    }

    /**
     * The session language, in which a match's chat room is asked for.
     */
    public static String getLanguage() {
        return AppSession.getInstance().getLanguage();
    }
}
