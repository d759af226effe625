/*
 * One eager singleton holds two unrelated values: the deposit options as a plain field read on
 * demand, and the favourite changes as LiveData whose observers are told about each change.
 */
package z5;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selvetia.totogaming.model.rest.data.response.bet.DepositOptions;

/**
 * App-wide state that screens share: the deposit options of the insufficient funds screen and the
 * last favourite change (is favourite, event id).
 */
public final class AppState {

    private static final AppState instance = new AppState();

    /**
     * Not observable and null until setDepositOptions runs, so readers only see what was stored
     * before they ask.
     */
    private DepositOptions depositOptions;
    private final MutableLiveData<Pair<Boolean, Integer>> favoriteChange = new MutableLiveData<>();

    public static AppState getInstance() {
        return instance;
    }

    public DepositOptions getDepositOptions() {
        return depositOptions;
    }

    public void setDepositOptions(DepositOptions depositOptions) {
        this.depositOptions = depositOptions;
    }

    public void setFavoriteChange(Pair<Boolean, Integer> change) {
        // setValue must run on the main thread, and each call notifies observers, even for an
        // equal pair.
        favoriteChange.setValue(change);
    }

    public LiveData<Pair<Boolean, Integer>> getFavoriteChange() {
        return favoriteChange;
    }
}
