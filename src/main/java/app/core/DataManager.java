/*
 * Holds a singleton that links the sockets to DataStore. start stores the application context and
 * makes SocketManager check both connections; when the settings arrive, onConnected loads the
 * super tips over REST and subscribes to two main-socket pushes. Tree pushes go through
 * applyUpdate, which edits the Sport lists held in DataStore's events in place and then publishes
 * the change on updateEvent, while profit pushes go to ProfitStore one by one. Lookups walk that
 * same events list, so they see only what the last load and pushes left there.
 */
package app.core;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.fasterxml.jackson.core.type.TypeReference;
import com.selvetia.totogaming.model.UpdateEvent;
import com.selvetia.totogaming.model.rest.data.response.account.balance.UserBalanceDetails;
import com.selvetia.totogaming.model.websocket.data.payload.BasePayload;
import com.selvetia.totogaming.model.websocket.data.response.BaseData;
import com.selvetia.totogaming.model.websocket.data.response.Championship;
import com.selvetia.totogaming.model.websocket.data.response.Match;
import com.selvetia.totogaming.model.websocket.data.response.ResponseModel;
import com.selvetia.totogaming.model.websocket.data.response.Sport;
import com.selvetia.totogaming.model.websocket.data.response.StakeProfit;
import com.selvetia.totogaming.model.websocket.data.response.Tournament;

import java.util.List;
import java.util.function.Consumer;

import api.DepositApi;
import api.RestService;
import app.util.CollectionUtils;
import app.util.NoOpLogger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import socket.ApiResponse;
import socket.JackpotSocket;
import socket.MainSocket;
import socket.ResponseCallback;
import util.ProfitStore;

/**
 * The app's data layer: owns the SocketManager, answers questions about the event tree held in
 * DataStore, sends match requests over the main socket, applies the event tree changes and stake
 * profits that the server pushes, and holds the user's balances as the platform last reported them.
 */
public final class DataManager implements SocketManager.ConnectionListener {

    /**
     * Created at class load, so every caller shares one data layer and one SocketManager.
     */
    private static final DataManager instance = new DataManager();

    /**
     * Null until start runs; FavoriteStore and NetworkUtils read it through getContext.
     */
    private Context context;
    /**
     * Created by the first start call; reload needs start to have run, since this is null before
     * it.
     */
    private SocketManager socketManager;
    private final MutableLiveData<List<Sport>> currentData = new MutableLiveData<>();
    private final MutableLiveData<UpdateEvent> updateEvent = new MutableLiveData<>();
    private final MutableLiveData<UserBalanceDetails> balance = new MutableLiveData<>();
    /**
     * Derived from DataStore's events, so it changes only when the events are set, and
     * Transformations.map recomputes it only while something observes it.
     */
    private final LiveData<Boolean> liveState = Transformations.map(DataStore.getInstance().getEvents(),
            events -> !CollectionUtils.isListEmpty(events));

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Connects the main and jackpot sockets; the initial data follows the main socket's settings.
     */
    public void start(Context context) {
        // Keeps the application context rather than the caller's, so the stored reference is not
        // tied to a single screen.
        this.context = context.getApplicationContext();
        // Repeated start calls reuse the manager and only re-check the two connections.
        if (socketManager == null) {
            socketManager = new SocketManager(this);
        }
        socketManager.checkMainConnection();
        socketManager.checkJackpotConnection();
    }

    /**
     * The settings have arrived: the super tips are loaded (the events follow in SocketManager) and
     * the pushes of the data layer are listened to.
     */
    @Override
    public void onConnected() {
        // The fully qualified BasePayload is the REST request class, since the imported one is the
        // socket payload. The call runs on the io scheduler like every ApiClient call, and
        // observeOn moves the result to the main thread because setItems calls LiveData.setValue,
        // which must run there.
        RestService.getInstance().getSuperTips(new com.selvetia.totogaming.model.rest.data.request.BasePayload())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> DataStore.getInstance().getSuperTips().setItems(response.getData()), NoOpLogger::logObject);
        // The anonymous TypeReference keeps the full generic type, so the pushed body can be read
        // as ResponseModel<UpdateEvent>.
        MainSocket.getInstance().subscribe(1020, hashCode(), new TypeReference<ResponseModel<UpdateEvent>>() {
        }, new Pushes<UpdateEvent>() {
            @Override
            public void onResponse(ApiResponse<ResponseModel<UpdateEvent>> response) {
                applyUpdate(response.getBody().getData());
            }
        });
        MainSocket.getInstance().subscribe(1105, hashCode(), new TypeReference<ResponseModel<List<StakeProfit>>>() {
        }, new Pushes<List<StakeProfit>>() {
            @Override
            public void onResponse(ApiResponse<ResponseModel<List<StakeProfit>>> response) {
                for (StakeProfit profit : response.getBody().getData()) {
                    ProfitStore.getInstance().setValue(profit);
                }
            }
        });
    }

    /**
     * Base for the push callbacks: a failed push is dropped silently, so only onResponse needs
     * writing.
     */
    private abstract static class Pushes<T> implements ResponseCallback<ResponseModel<T>> {
        @Override
        public void onFailure(Throwable throwable) {
        }
    }

    public Context getContext() {
        return context;
    }

    public void disconnect() {
        MainSocket.getInstance().disconnect();
    }

    public void disconnectJackpot() {
        JackpotSocket.getInstance().disconnect();
    }

    /**
     * The callback gets the match, or null when the request fails or finds none.
     */
    public void requestMatch(BasePayload payload, Consumer<Match> callback) {
        // The anonymous subclass captures ResponseModel<Match>, so the socket can parse the reply
        // into that type.
        request(payload, new TypeReference<ResponseModel<Match>>() {
        }, callback);
    }

    public void requestMatches(BasePayload payload, Consumer<List<Match>> callback) {
        request(payload, new TypeReference<ResponseModel<List<Match>>>() {
        }, callback);
    }

    /**
     * Both public callers differ only in the TypeReference. An unsuccessful response and a failure
     * both give null, so a null result can't tell them apart, nor from a reply whose data was
     * null.
     */
    private <T> void request(BasePayload payload, TypeReference<ResponseModel<T>> type, Consumer<T> callback) {
        MainSocket.getInstance().request(payload, type, new ResponseCallback<ResponseModel<T>>() {
            @Override
            public void onResponse(ApiResponse<ResponseModel<T>> response) {
                callback.accept(response.isSuccessful() ? response.getBody().getData() : null);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.accept(null);
            }
        });
    }

    /**
     * The sport, tournament and match of a match id, or null when the events hold no such match.
     */
    private BaseData[] findMatch(int matchId) {
        // Walks the list held in DataStore, the same objects that applyUpdate edits in place.
        List<Sport> events = DataStore.getInstance().getEvents().getValue();
        if (events == null) {
            return null;
        }
        // Linear search through every sport, championship and tournament, where the first match
        // with the id wins. For example, match 7 in sport S and tournament T gives {S, T, match
        // 7}.
        for (Sport sport : events) {
            for (Championship championship : sport.getChampionships()) {
                for (Tournament tournament : championship.getTournaments()) {
                    for (Match match : tournament.getMatches()) {
                        if (match.getId() == matchId) {
                            // Indexes 0, 1 and 2 hold sport, tournament and match, and findPart's
                            // callers rely on that order.
                            return new BaseData[]{sport, tournament, match};
                        }
                    }
                }
            }
        }
        return null;
    }

    private BaseData findPart(int matchId, int part) {
        BaseData[] found = findMatch(matchId);
        // part picks an index of that array; a missing match gives null for every part.
        return found == null ? null : found[part];
    }

    /**
     * The sport of an event; its gId names the sport's resources.
     */
    public BaseData getEventData(int eventId) {
        return findPart(eventId, 0);
    }

    public BaseData getBaseData(int matchId) {
        // Same index as getEventData, so both give the sport that holds the match.
        return findPart(matchId, 0);
    }

    public Tournament getTournament(int matchId) {
        // The cast holds because findMatch always stores a Tournament at index 1.
        return (Tournament) findPart(matchId, 1);
    }

    public BaseData getEventById(int eventId) {
        // Index 2, the Match itself, typed as BaseData.
        return findPart(eventId, 2);
    }

    private Sport getSport(String sportId) {
        List<Sport> events = DataStore.getInstance().getEvents().getValue();
        if (events != null) {
            for (Sport sport : events) {
                // Compared as strings against gId, so sportId must be non-null; the first sport
                // with that gId is taken.
                if (sportId.equals(sport.getGId())) {
                    return sport;
                }
            }
        }
        return null;
    }

    /**
     * Null while the events are not loaded or hold no such sport.
     */
    public List<Championship> getChampionships(String sportId) {
        Sport sport = getSport(sportId);
        return sport == null ? null : sport.getChampionships();
    }

    public List<Sport> getCurrentData() {
        return DataStore.getInstance().getEvents().getValue();
    }

    public MutableLiveData<List<Sport>> getCurrentDataLiveData() {
        return currentData;
    }

    /**
     * True while the events hold something.
     */
    public LiveData<Boolean> getLiveState() {
        return liveState;
    }

    public boolean isLiveTvOnly() {
        return AppSession.getInstance().getGeneralConfig().isLiveTvOnly();
    }

    public void reload() {
        // Needs start to have run, since socketManager is created there.
        socketManager.loadInitialData();
    }

    /**
     * Asks the platform for the balances and publishes them on the main thread.
     */
    public void refreshBalance() {
        // Each call starts a new request, and the latest reply to arrive replaces the published
        // balance; a failure leaves it unchanged.
        DepositApi.getInstance().getBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> balance.setValue(response.getData()), NoOpLogger::logObject);
    }

    public LiveData<UserBalanceDetails> getBalance() {
        return balance;
    }

    public LiveData<UpdateEvent> getUpdateEvent() {
        return updateEvent;
    }

    /**
     * Applies the change to the held events in place, then reports it.
     */
    private void applyUpdate(UpdateEvent event) {
        // Changes for a sport that the events don't hold are dropped and not reported.
        Sport sport = getSport(event.getSportId());
        if (sport == null) {
            return;
        }
        Championship championship = null;
        // There is no break, so if two championships share the gId the last one is used;
        // championship stays null when none match.
        for (Championship c : sport.getChampionships()) {
            if (c.getGId().equals(event.getChempId())) {
                championship = c;
            }
        }
        switch (event.getType()) {
            // The old championship is removed and the event's one appended, so an updated
            // championship moves to the end of the list. When none matched, remove(null) changes
            // nothing and the new one is simply added.
            case UpdateEvent.CHAMPIONSHIP_UPDATED:
                sport.getChampionships().remove(championship);
                sport.getChampionships().add(event.getChampionship());
                break;
            case UpdateEvent.CHAMPIONSHIP_REMOVED:
                sport.getChampionships().remove(championship);
                break;
            // Every other type is a tournament or match change, which needs the championship to
            // exist; otherwise the change is dropped without a report.
            default:
                if (championship == null) {
                    return;
                }
                applyTournamentUpdate(championship, event);
        }
        // Published only after the tree was changed, so observers reading the events see the new
        // state; setValue needs the main thread.
        updateEvent.setValue(event);
    }

    private static void applyTournamentUpdate(Championship championship, UpdateEvent event) {
        // Finds the first tournament with the event's tournament id. MATCH_REMOVED removes matches
        // with the event's id from it, and any other type removes the tournament itself. Then
        // TOURNAMENT_UPDATED appends the event's tournament, so an update is a remove-and-append,
        // and the append happens even when no tournament matched.
        List<Tournament> tournaments = championship.getTournaments();
        for (int i = 0; i < tournaments.size(); i++) {
            Tournament tournament = tournaments.get(i);
            if (!tournament.getGId().equals(event.getTournamentId())) {
                continue;
            }
            if (event.getType() == UpdateEvent.MATCH_REMOVED) {
                tournament.getMatches().removeIf(match -> match.getId() == event.getMatchId());
            } else {
                // Removing by index inside the loop works only because the break follows at once.
                tournaments.remove(i);
            }
            break;
        }
        if (event.getType() == UpdateEvent.TOURNAMENT_UPDATED) {
            tournaments.add(event.getTournament());
        }
    }
}
