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
}
