/*
 * App-wide observable store with a single instance that carries Stake values; getInstance always
 * returns the same object.
 */
package com.selvetia.totogaming.application.favorites;

import com.selvetia.totogaming.model.websocket.data.response.Stake;

import util.ObservableStore;

/**
 * The last stake saved in or removed from the coupon under edit.
 */
public final class FavoritesStore extends ObservableStore<Stake> {

    private static final FavoritesStore instance = new FavoritesStore();

    public static FavoritesStore getInstance() {
        return instance;
    }
}
