/*
 * Holds the stakes of the coupon being edited in a single process-wide map keyed by stake id.
 * saveStake and removeStake change the map and then hand the changed stake to FavoritesStore, so
 * its observers hear of every addition and removal. contains answers by id only.
 */
package com.selvetia.totogaming.application.redact;

import com.selvetia.totogaming.application.favorites.FavoritesStore;
import com.selvetia.totogaming.model.websocket.data.response.Stake;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stakes of the coupon under edit, by stake id. Each change is told to FavoritesStore's
 * observers.
 */
public final class RedactManager {

    private static final RedactManager instance = new RedactManager();

    /**
     * Keyed by id, so two Stake objects with the same id count as one entry; a LinkedHashMap keeps
     * the stakes in the order they were added.
     */
    private final Map<Long, Stake> stakes = new LinkedHashMap<>();

    public static RedactManager getInstance() {
        return instance;
    }

    /**
     * False when the coupon already holds the stake.
     */
    public boolean saveStake(Stake stake) {
        // A stake already present leaves the map untouched and sends no notification.
        if (stakes.containsKey(stake.getId())) {
            return false;
        }
        stakes.put(stake.getId(), stake);
        // The map is updated before the notification, so an observer that calls contains sees the
        // new state.
        FavoritesStore.getInstance().setValue(stake);
        return true;
    }

    /**
     * False when the coupon does not hold the stake.
     */
    public boolean removeStake(Stake stake) {
        // remove both tests and deletes in one lookup; a null result means the id was not held,
        // and nothing is notified.
        if (stakes.remove(stake.getId()) == null) {
            return false;
        }
        FavoritesStore.getInstance().setValue(stake);
        return true;
    }

    public boolean contains(Stake stake) {
        return stakes.containsKey(stake.getId());
    }
}
