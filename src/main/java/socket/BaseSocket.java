/*
 * Manages one OkHttp websocket at a time and forwards its events. subscribe opens a socket to the
 * URL set by withUrl and records it as the current one. The open, failure, close and message
 * callbacks act only on that current socket, so events from a replaced or cancelled socket are
 * dropped. Subclasses use write and the connected flag to send only while the socket is open.
 */
package socket;

import android.os.Handler;
import android.os.Looper;

import app.util.NetworkUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One OkHttp websocket. withUrl(url).subscribe(callback) opens it and reports the open or the
 * failure on the main thread; messages go to onText on OkHttp's reader thread.
 */
public abstract class BaseSocket extends WebSocketListener {

    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient client = new OkHttpClient();
    private volatile WebSocket webSocket;
    private volatile boolean connecting;
    private volatile boolean connected;
    private String url;
    private SocketCallback callback;

    public BaseSocket withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Opens a new socket on the last URL given to withUrl; the previous one, if any, is dropped.
     * Its open and failure callbacks take the same lock, so they see the socket assigned.
     */
    public synchronized void subscribe(SocketCallback callback) {
        this.callback = callback;
        connecting = true;
        connected = false;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    @Override
    public synchronized void onOpen(WebSocket socket, Response response) {
        if (socket != webSocket) return;
        connecting = false;
        connected = true;
        // The callback is read under the lock and captured, so a later subscribe that swaps the
        // callback does not redirect this event, which has already been posted.
        SocketCallback target = callback;
        mainHandler.post(() -> target.onSuccess(socket, response));
    }

    @Override
    public synchronized void onFailure(WebSocket socket, Throwable t, Response response) {
        // a socket already replaced or closed reports nothing
        if (socket != webSocket) return;
        connecting = false;
        connected = false;
        SocketCallback target = callback;
        mainHandler.post(() -> target.onError(socket, t, response));
    }

    @Override
    public synchronized void onClosed(WebSocket socket, int code, String reason) {
        if (socket == webSocket) {
            connected = false;
        }
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        // This method is not synchronized and relies on the volatile field. A message that arrives
        // after disconnect clears the field, or after a new subscribe replaces it, fails this
        // check and is ignored.
        if (socket == webSocket) {
            onText(text);
        }
    }

    protected void onText(String text) {
    }

    /**
     * False when the socket is not open.
     */
    protected boolean write(String text) {
        // Reads the volatile field once, so the null check and the send use the same socket even
        // if another thread replaces or clears it in between.
        WebSocket socket = webSocket;
        return connected && socket != null && socket.send(text);
    }

    public synchronized void disconnect() {
        if (webSocket != null) {
            // cancel drops the socket at once. Setting the field to null makes every later
            // callback from that socket fail the identity checks.
            webSocket.cancel();
            webSocket = null;
        }
        connecting = false;
        connected = false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Retrying makes sense only while the device has a network.
     */
    public boolean isRetryEnabled() {
        return NetworkUtils.isNetworkAvailable();
    }
}
