/*
 * Sends requests over the shared socket and routes incoming text. request gives each payload a
 * fresh rid, records a pending listener under it, then writes the payload. onText parses each
 * message and hands it to the pending listener whose rid matches, removing that listener.
 * Otherwise it hands the message to every listener subscribed under the message's command. Each
 * listener carries the TypeReference used to convert its message, and deliver posts either the
 * result or the conversion error to the main thread.
 */
package socket;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selvetia.totogaming.model.websocket.data.payload.BasePayload;
import com.selvetia.totogaming.model.websocket.data.payload.MatchPayload;
import com.selvetia.totogaming.model.websocket.data.payload.MatchSubscribe;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.JsonConverter;

/**
 * The platform's main websocket. A request carries a request id (rid) that its reply echoes; a
 * message without rid is a push, routed by its command to the callbacks subscribed to it.
 */
public final class MainSocket extends BaseSocket {

    private static final MainSocket instance = new MainSocket();

    /**
     * Ids start at 1 because incrementAndGet runs before first use. A message without rid reads as
     * 0, so it never matches a pending request.
     */
    private final AtomicInteger lastRid = new AtomicInteger();
    /**
     * Keyed by rid. Callers write to it while OkHttp's thread reads it, hence the concurrent map.
     * An entry leaves when its reply arrives or when its write fails.
     */
    private final Map<Integer, Listener> pending = new ConcurrentHashMap<>();
    /**
     * Maps a command to a map of key to listener. The inner maps are concurrent too, so onText can
     * iterate them while callers subscribe or unsubscribe.
     */
    private final Map<Integer, Map<Integer, Listener>> subscribers = new ConcurrentHashMap<>();

    private static final class Listener {
        final TypeReference<?> type;
        final ResponseCallback callback;

        Listener(TypeReference<?> type, ResponseCallback<?> callback) {
            this.type = type;
            this.callback = callback;
        }
    }

    public static MainSocket getInstance() {
        return instance;
    }

    /**
     * Writes the payload; its reply, parsed as type, goes to the callback. A socket that is not
     * open fails the request at once.
     */
    public void request(BasePayload payload, TypeReference<?> type, ResponseCallback<?> callback) {
        int rid = lastRid.incrementAndGet();
        payload.setRid(rid);
        // The listener is registered before the write, so a reply that reaches the reader thread
        // before write returns still finds it.
        pending.put(rid, new Listener(type, callback));
        if (!write(JsonConverter.toJson(payload))) {
            pending.remove(rid);
            // The failure is posted rather than called directly, so the callback always runs on
            // the main thread and never inside request itself.
            mainHandler.post(() -> callback.onFailure(new IOException("socket not connected")));
        }
    }

    public void send(BasePayload payload, TypeReference<?> type, ResponseCallback<?> callback) {
        request(payload, type, callback);
    }

    /**
     * One callback per (command, key): subscribing again under the same key replaces it.
     */
    public void subscribe(int command, int key, TypeReference<?> type, ResponseCallback<?> callback) {
        subscribers.computeIfAbsent(command, c -> new ConcurrentHashMap<>())
                .put(key, new Listener(type, callback));
    }

    public void unsubscribe(int command, int key) {
        Map<Integer, Listener> listeners = subscribers.get(command);
        if (listeners != null) {
            listeners.remove(key);
        }
    }

    /**
     * Tells the server to stop the pushes of one match; no reply is awaited.
     */
    public void unsubscribeMatch(int matchId) {
        MatchPayload payload = new MatchPayload(1001, 31);
        payload.addMatch(new MatchSubscribe(matchId, Collections.emptyList()));
        write(JsonConverter.toJson(payload));
    }

    @Override
    protected void onText(String text) {
        ObjectMapper mapper = JsonConverter.getMapper();
        JsonNode node;
        try {
            node = mapper.readTree(text);
        } catch (IOException e) {
            return;
        }
        // A missing success field reads as false, and a missing rid or command reads as 0.
        boolean success = node.path("success").asBoolean();
        // remove lets a reply be consumed only once: a second message with the same rid falls
        // through to the command subscribers.
        Listener request = pending.remove(node.path("rid").asInt());
        if (request != null) {
            deliver(mapper, node, success, request);
            return;
        }
        Map<Integer, Listener> listeners = subscribers.get(node.path("command").asInt());
        if (listeners != null) {
            for (Listener listener : listeners.values()) {
                deliver(mapper, node, success, listener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(ObjectMapper mapper, JsonNode node, boolean success, Listener listener) {
        try {
            // The whole message node is converted, not only its data. convertValue reports a type
            // mismatch as IllegalArgumentException, which becomes onFailure.
            Object body = mapper.convertValue(node, listener.type);
            mainHandler.post(() -> listener.callback.onResponse(new ApiResponse<>(body, success)));
        } catch (IllegalArgumentException e) {
            mainHandler.post(() -> listener.callback.onFailure(e));
        }
    }
}
