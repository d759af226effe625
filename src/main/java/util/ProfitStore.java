/*
 * One eager singleton holds both values: the StakeProfit through the inherited ObservableStore
 * methods, and the last updated Match in a separate LiveData that only the static updateMatch
 * writes.
 */
package util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selvetia.totogaming.model.websocket.data.response.Match;
import com.selvetia.totogaming.model.websocket.data.response.StakeProfit;

/**
 * The stake profits that the server pushes, and the last held match whose state or stakes
 * changed, for the screens that show it.
 */
public final class ProfitStore extends ObservableStore<StakeProfit> {

    private static final ProfitStore instance = new ProfitStore();

    private final MutableLiveData<Match> updatedMatch = new MutableLiveData<>();

    public static ProfitStore getInstance() {
        return instance;
    }

    public static void updateMatch(Match match) {
        // setValue must run on the main thread, and observers are notified even when the same
        // match is set again.
        instance.updatedMatch.setValue(match);
    }

    public LiveData<Match> getUpdatedMatch() {
        return updatedMatch;
    }
}
