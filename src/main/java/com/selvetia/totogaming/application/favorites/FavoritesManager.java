/*
 * App-wide observable store with a single instance, through which a favourite toggle is published
 * as an event id with its new state.
 */
package com.selvetia.totogaming.application.favorites;

import android.util.Pair;

import util.ObservableStore;

/**
 * Favourite changes made on another screen: (event id, is favourite).
 */
public final class FavoritesManager extends ObservableStore<Pair<Integer, Boolean>> {

    private static final FavoritesManager instance = new FavoritesManager();

    public static FavoritesManager getInstance() {
        return instance;
    }
}
