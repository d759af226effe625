/*
 * Keeps the main and jackpot WebSocket connections alive and loads the first data once the main
 * socket is ready. checkMainConnection opens the main socket. On success it stops the reconnect
 * timer, marks DataStore connected and requests settings; a successful reply notifies the
 * ConnectionListener and starts three REST loads that feed DataStore. An SSL error on the main
 * socket, when retries are enabled, marks it disconnected, disconnects it through DataManager and
 * starts a 5-second timer that calls checkMainConnection. The jackpot socket uses a 20-second
 * heartbeat timer the same way, and each timer field is null whenever its timer is not running.
 */
package app.core;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.core.type.TypeReference;
import com.selvetia.totogaming.model.rest.data.request.BasePayload;
import com.selvetia.totogaming.model.rest.data.request.matches.GetTopSportRequest;
import com.selvetia.totogaming.model.rest.data.response.ResponseData;
import com.selvetia.totogaming.model.websocket.data.payload.SettingsPayLoad;
import com.selvetia.totogaming.model.websocket.data.response.ResponseModel;

import app.util.NetworkUtils;
import app.util.NoOpLogger;
import app.util.SportIconMapper;
import app.util.UrlProvider;

import socket.ApiResponse;
import socket.JackpotSocket;
import socket.MainSocket;
import socket.SocketCallback;
import socket.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import api.MatchApi;
import api.RestService;

import okhttp3.Response;
import okhttp3.WebSocket;

public final class SocketManager {

    /**
     * Called once the settings request on a freshly connected main socket succeeds.
     */
    public interface ConnectionListener {
        void onConnected();
    }

    private final ConnectionListener listener;
    private Timer heartbeatTimer;
    private Timer reconnectTimer;

    /**
     * Package-private, so only code in app.core creates instances.
     */
    SocketManager(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Errors other than SSLException, and SSL errors while retry is disabled, are ignored, so no
     * reconnect timer starts for them.
     */
    private void connectMainSocket(String url) {
        subscribeMainSocket(url, new SocketCallback() {
            @Override
            public void onSuccess(WebSocket event, Response meta) {
                // Settings are requested first; the listener call and the initial data load both
                // wait for that reply.
                fetchSettings();
                NoOpLogger.logError("## Connected to socket successfully!!");
                DataStore.getInstance().getConnectionStatus().setValue(true);
                // Ends the 5-second polling started after an earlier failure.
                stopReconnectTimer();
            }

            @Override
            public void onError(WebSocket event, Throwable errorThrowable, Response meta) {
                if (errorThrowable instanceof SSLException) {
                    MainSocket socket = MainSocket.getInstance();
                    if (socket.isRetryEnabled()) {
                        DataStore.getInstance()
                                .getConnectionStatus().setValue(false);
                        DataManager.getInstance().disconnect();
                        startReconnectTimer();
                    }

                }

            }
        });
    }

    private void subscribeMainSocket(String url, SocketCallback callback) {
        MainSocket.getInstance().withUrl(url).subscribe(callback);
    }

    private void connectJackpotSocket(String url) {
        subscribeJackpotSocket(url, new SocketCallback() {
            @Override
            public void onSuccess(WebSocket event, Response meta) {
                NoOpLogger.logError("## Connected to jackpot socket successfully!!");
                // The heartbeat is only needed until the jackpot socket connects.
                stopHeartbeat();
            }

            @Override
            public void onError(WebSocket event, Throwable errorThrowable, Response meta) {
                if (errorThrowable instanceof SSLException) {
                    JackpotSocket jackpotSocket = JackpotSocket.getInstance();
                    if (jackpotSocket.isRetryEnabled()) {
                        // Stopping first lets startHeartbeat create a new timer, since it returns
                        // early while one exists.
                        stopHeartbeat();
                        DataManager.getInstance().disconnectJackpot();
                        startHeartbeat();
                    }
                }
            }
        });
    }

    private void subscribeJackpotSocket(String url, SocketCallback callback) {
        JackpotSocket.getInstance().withUrl(url).subscribe(callback);
    }

    /**
     * Event data is stored even when the response is not marked successful, as long as the data is
     * non-null.
     */
    private static void applyEventData(ResponseData response) {
        List events = (List) response.getData();
        if (events != null) {
            DataStore.getInstance().getEvents().setItems(events);
        }
    }

    /**
     * Null data is still passed on when the response is marked successful.
     */
    private static void applySportData(ResponseData response) {
        if (response.isSuccess()) {
            DataStore.getInstance().getSports().setItems((List) response.getData());
        }
    }

    private static void applyRegionData(ResponseData response) {
        if (response.isSuccess() && response.getData() != null) {
            DataStore.getInstance().getRegions().setItems((List) response.getData());
        }
    }

    /**
     * The parameters are positional: a fixed identifier, the language id, 1, and the country from
     * AppSession, which stays empty until loadSession has run.
     */
    private void requestSettings(int langId, ResponseCallback<?> callback) {
        List<Object> params = new ArrayList<>();
        params.add("00000000-0000-0000-0000-000000000000");
        params.add(langId);
        params.add(1);
        params.add(AppSession.getInstance().getCountry());
        SettingsPayLoad payLoad = new SettingsPayLoad(10000, 100, params);
        MainSocket.getInstance().request(payLoad,
                                            new TypeReference<ResponseModel<Object>>(){},
                                            callback);
    }

    /**
     * Does nothing while a heartbeat already runs; otherwise the first check comes after 20
     * seconds and repeats every 20 seconds on the timer's own thread.
     */
    private void startHeartbeat() {
        if (heartbeatTimer != null) return;
        heartbeatTimer = new Timer();
        TimerTask heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                checkJackpotConnection();
            }
        };
        heartbeatTimer.scheduleAtFixedRate(heartbeatTask, 20 * 1000, 20 * 1000);
    }

    /**
     * At most one reconnect timer exists. It runs checkMainConnection every 5 seconds, first after
     * 5 seconds, on the timer thread until stopReconnectTimer cancels it.
     */
    private void startReconnectTimer() {
        if (reconnectTimer != null) {
            return;
        }
        TimerTask scheduleTask = new TimerTask() {
            @Override
            public void run() {
                checkMainConnection();
            }
        };
        reconnectTimer = new Timer();
        try {
            reconnectTimer.scheduleAtFixedRate(scheduleTask, 5 * 1000, 5 * 1000);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled Timer cannot be reused, so the field is cleared to let startHeartbeat create a
     * fresh one.
     */
    void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    void stopReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * Skips the check when there is no network, leaving the heartbeat to try again on its next
     * tick.
     */
    void checkJackpotConnection() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        if (!JackpotSocket.getInstance().isConnected()) {
            connectJackpotSocket(UrlProvider.getJackpotUrl());
        }
    }

    /**
     * No connection is tried before AppSession holds a general config, and none while the main
     * socket is already connecting.
     */
    public void checkMainConnection() {
        if (AppSession.getInstance().getGeneralConfig() == null) {
            return;
        }
        if (!MainSocket.getInstance().isConnecting()) {
            connectMainSocket(UrlProvider.getWebSocketUrl());
        }
    }

    /**
     * The three requests run independently and each result is applied on the main thread, so one
     * failing does not stop the others.
     */
    @SuppressLint("CheckResult")
    void loadInitialData() {
        MatchApi.getInstance().getMatches(2, SportIconMapper.getSportIds(), 1, 342)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SocketManager::applyEventData, SocketManager::onEventError);

        RestService.getInstance().getTopSport(new GetTopSportRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SocketManager::applySportData, SocketManager::onSportError);

        RestService.getInstance().getRegions(new BasePayload())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SocketManager::applyRegionData, SocketManager::onRegionError);
    }

    /**
     * Passing error consumers, even empty ones, keeps RxJava from sending these failures to its
     * global error handler; on failure the existing DataStore lists stay unchanged.
     */
    private static void onEventError(Throwable throwable) {
    }

    private static void onSportError(Throwable throwable) {
    }

    private static void onRegionError(Throwable throwable) {
    }

    void fetchSettings() {
        requestSettings(SportIconMapper.getLanguageId(), new ResponseCallback<Object>() {
            @Override
            public void onResponse(ApiResponse response) {
                // With a null listener, neither the listener call nor loadInitialData happens.
                if (response.isSuccessful() && listener != null) {
                    listener.onConnected();
                    loadInitialData();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed settings request is only printed; nothing here retries it.
                throwable.printStackTrace();
            }
        });
    }
}
