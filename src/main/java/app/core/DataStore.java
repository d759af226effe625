/*
 * Keeps one process-wide instance whose holders are shared by every screen: producers set a whole
 * list at once and observers get the new list. Nothing here copies or guards the lists, so code
 * that edits a held list in place, as DataManager.applyUpdate does with the events, must announce
 * the change separately.
 */
package app.core;

import androidx.lifecycle.MutableLiveData;

import com.selvetia.totogaming.model.rest.data.response.supertip.SuperTipMatch;
import com.selvetia.totogaming.model.websocket.data.response.BaseData;
import com.selvetia.totogaming.model.websocket.data.response.Sport;

import java.util.List;

/**
 * The data the app holds for its screens, each in an observable holder: the main socket's
 * connection status, the events (sports with their championships, tournaments and matches), the
 * top sports, the regions and the super tips.
 */
public final class DataStore {

    private static final DataStore instance = new DataStore();

    /**
     * Starts at false, so observers see "disconnected" before any connection report arrives.
     */
    private final MutableLiveData<Boolean> connectionStatus = new MutableLiveData<>(false);
    private final Items<Sport> events = new Items<>();
    private final Items<Sport> sports = new Items<>();
    private final Items<BaseData> regions = new Items<>();
    private final Items<SuperTipMatch> superTips = new Items<>();

    /**
     * A list whose observers are told each time it is set; set it on the main thread.
     */
    public static final class Items<T> extends MutableLiveData<List<T>> {

        public void setItems(List<T> items) {
            // Replaces the whole list; observers then get this same list object.
            setValue(items);
        }
    }

    public static DataStore getInstance() {
        return instance;
    }

    public MutableLiveData<Boolean> getConnectionStatus() {
        return connectionStatus;
    }

    public Items<Sport> getEvents() {
        return events;
    }

    public Items<Sport> getSports() {
        return sports;
    }

    public Items<BaseData> getRegions() {
        return regions;
    }

    public Items<SuperTipMatch> getSuperTips() {
        return superTips;
    }
}
