package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the operator's platform server (REST and websocket), which cannot be had here. It
 * listens on 127.0.0.1 at the port that src/main/assets/general_config.json names, and computes
 * every reply from the request and from its in-memory state, loaded from stubs/data.json. Each
 * group of endpoints registers its routes from its own class.
 */
public final class StandInServer {

    public static final int PORT = 47311;
    static final ObjectMapper MAPPER = new ObjectMapper();

    private final MockWebServer server = new MockWebServer();
    private final ObjectNode state;
    private final LiveRoutes live;
    private final Map<String, Function<RecordedRequest, MockResponse>> routes = new HashMap<>();

    public StandInServer() {
        try {
            state = (ObjectNode) MAPPER.readTree(new File("stubs/data.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AccountRoutes.register(this);
        live = LiveRoutes.register(this);
        VerificationRoutes.register(this);
        PaymentRoutes.register(this);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (state) {
                    return StandInServer.this.dispatch(request);
                }
            }
        });
    }

    /**
     * A path ending in "*" matches every path that starts with what stands before it.
     */
    public void route(String method, String path, Function<RecordedRequest, MockResponse> handler) {
        routes.put(method + " " + path, handler);
    }

    private MockResponse dispatch(RecordedRequest request) {
        String key = request.getMethod() + " " + request.getRequestUrl().encodedPath();
        Function<RecordedRequest, MockResponse> handler = routes.get(key);
        for (Map.Entry<String, Function<RecordedRequest, MockResponse>> entry : routes.entrySet()) {
            String route = entry.getKey();
            if (handler == null && route.endsWith("*") && key.startsWith(route.substring(0, route.length() - 1))) {
                handler = entry.getValue();
            }
        }
        return handler == null ? new MockResponse().setResponseCode(404) : handler.apply(request);
    }

    public LiveRoutes live() {
        return live;
    }

    public ObjectNode state() {
        return state;
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    static JsonNode body(RecordedRequest request) {
        try {
            return MAPPER.readTree(request.getBody().readUtf8());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static MockResponse json(Object body) {
        try {
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(MAPPER.writeValueAsString(body));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The platform's reply envelope: result 0 is success.
     */
    static MockResponse reply(int result, String message, Object data) {
        ObjectNode envelope = MAPPER.createObjectNode();
        envelope.put("success", result == 0);
        envelope.put("result", result);
        envelope.put("message", message);
        envelope.set("data", MAPPER.valueToTree(data));
        return json(envelope);
    }
}
