/*
 * BaseSocket posts onSuccess when the current socket opens and onError when it fails, both on the
 * main thread.
 */
package socket;

import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * Told on the main thread whether a socket opened or failed.
 */
public interface SocketCallback {

    void onSuccess(WebSocket webSocket, Response response);

    /**
     * response is null when the failure came before any HTTP reply.
     */
    void onError(WebSocket webSocket, Throwable throwable, Response response);
}
