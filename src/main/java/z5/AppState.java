package z5;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * App-wide state that screens share: the last favourite change (is favourite, event id).
 */
public final class AppState {

    private static final AppState instance = new AppState();

    private final MutableLiveData<Pair<Boolean, Integer>> favoriteChange = new MutableLiveData<>();

    public static AppState getInstance() {
        return instance;
    }

    public void setFavoriteChange(Pair<Boolean, Integer> change) {
        favoriteChange.setValue(change);
    }

    public LiveData<Pair<Boolean, Integer>> getFavoriteChange() {
        return favoriteChange;
    }
}
