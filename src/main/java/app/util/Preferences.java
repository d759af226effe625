/*
 * Wraps one private SharedPreferences file for the whole app. Every put opens an editor and
 * applies it, and every get returns the stored value or the given default.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, in one SharedPreferences file.
 */
public final class Preferences {

    private static SharedPreferences get(Context context) {
        // MODE_PRIVATE keeps the file to this app, and the same name always gives the same file.
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void remove(Context context, String key) {
        get(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return get(context).contains(key);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a get right after it
     * sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }
}
