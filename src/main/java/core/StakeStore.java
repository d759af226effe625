/*
 * A single shared ObservableStore of Stake, created eagerly and reached through getInstance, so
 * every caller observes the same store.
 */
package core;

import com.selvetia.totogaming.model.websocket.data.response.Stake;

import util.ObservableStore;

/**
 * The last stake toggled in or removed from the bet slip.
 */
public final class StakeStore extends ObservableStore<Stake> {

    private static final StakeStore instance = new StakeStore();

    public static StakeStore getInstance() {
        return instance;
    }
}
