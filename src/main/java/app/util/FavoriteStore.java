/*
 * Keeps id sets in Preferences as one comma-joined string per key: favourites under one fixed key,
 * and pinned market types under a key per sport, e.g. sport 4 uses "pinned_4". Every call reads
 * the string afresh, and a change rewrites it whole. Both use DataManager's context, so
 * DataManager.start must have run.
 */
package app.util;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import app.core.DataManager;

/**
 * Favourite matches and pinned markets (per sport), saved in Preferences as comma-separated ids.
 */
public final class FavoriteStore {

    private static final String FAVORITES_KEY = "favorite_matches";

    private static Set<String> read(String key) {
        Context context = DataManager.getInstance().getContext();
        Set<String> ids = new LinkedHashSet<>();
        // Empty pieces are dropped, so an unset key or a stray comma gives no id.
        for (String id : Preferences.getString(context, key, "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static void change(String key, int id, boolean add) {
        // The LinkedHashSet ignores a repeated add and keeps insertion order, e.g. "3,7" plus 3
        // stays "3,7".
        Set<String> ids = read(key);
        if (add) {
            ids.add(String.valueOf(id));
        } else {
            ids.remove(String.valueOf(id));
        }
        Preferences.putString(DataManager.getInstance().getContext(), key, String.join(",", ids));
    }

    public static boolean isFavorite(int matchId) {
        return read(FAVORITES_KEY).contains(String.valueOf(matchId));
    }

    public static void addFavorite(int matchId) {
        change(FAVORITES_KEY, matchId, true);
    }

    public static void removeFavorite(int matchId) {
        change(FAVORITES_KEY, matchId, false);
    }

    public static boolean isPinned(int stakeTypeId, int sportId) {
        return read("pinned_" + sportId).contains(String.valueOf(stakeTypeId));
    }

    public static void addPinned(int stakeTypeId, int sportId) {
        change("pinned_" + sportId, stakeTypeId, true);
    }

    public static void removePinned(int stakeTypeId, int sportId) {
        change("pinned_" + sportId, stakeTypeId, false);
    }
}
