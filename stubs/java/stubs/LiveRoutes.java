package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the platform's live data: the REST event tree, top sports and regions, and the main
 * websocket (settings, match requests and subscriptions, and the pushes of match and stake
 * changes to the sockets subscribed to a match), on the "live" part of the state. The jackpot
 * websocket only accepts connections.
 */
final class LiveRoutes extends WebSocketListener {

    private final StandInServer server;
    private final ObjectNode live;
    /** match ids each open main socket is subscribed to */
    private final Map<WebSocket, Set<Integer>> subscriptions = new LinkedHashMap<>();

    private LiveRoutes(StandInServer server) {
        this.server = server;
        this.live = (ObjectNode) server.state().get("live");
    }

    static LiveRoutes register(StandInServer server) {
        LiveRoutes routes = new LiveRoutes(server);
        server.route("GET", "/api/matches", routes::matches);
        server.route("POST", "/api/sports/top", request -> StandInServer.reply(0, null, routes.topSports()));
        server.route("POST", "/api/regions", request -> StandInServer.reply(0, null, routes.live.get("regions")));
        server.route("GET", "/ws", request -> new MockResponse().withWebSocketUpgrade(routes));
        server.route("GET", "/jackpot", request -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
        }));
        return routes;
    }

    /**
     * The sports named by sportIds, their matches without stakes, stake types or periods.
     */
    private MockResponse matches(RecordedRequest request) {
        List<String> ids = request.getRequestUrl().queryParameterValues("sportIds");
        ArrayNode sports = StandInServer.MAPPER.createArrayNode();
        for (JsonNode sport : live.get("sports")) {
            if (ids.contains(sport.get("id").asText())) {
                ObjectNode copy = sport.deepCopy();
                for (JsonNode match : matchesOf(copy)) {
                    ((ObjectNode) match).remove(List.of("stakes", "stakeTypes", "periods"));
                }
                sports.add(copy);
            }
        }
        return StandInServer.reply(0, null, sports);
    }

    private ArrayNode topSports() {
        ArrayNode sports = StandInServer.MAPPER.createArrayNode();
        for (JsonNode sport : live.get("sports")) {
            sports.add(((ObjectNode) sport.deepCopy()).retain("id", "gId", "name", "order"));
        }
        return sports;
    }

    private static List<JsonNode> matchesOf(JsonNode sport) {
        List<JsonNode> matches = new ArrayList<>();
        for (JsonNode championship : sport.get("championships")) {
            for (JsonNode tournament : championship.get("tournaments")) {
                tournament.get("matches").forEach(matches::add);
            }
        }
        return matches;
    }

    ObjectNode match(int id) {
        for (JsonNode sport : live.get("sports")) {
            for (JsonNode match : matchesOf(sport)) {
                if (match.get("id").asInt() == id) {
                    return (ObjectNode) match;
                }
            }
        }
        return null;
    }

    @Override
    public void onOpen(WebSocket socket, Response response) {
        synchronized (server.state()) {
            subscriptions.put(socket, new HashSet<>());
        }
    }

    @Override
    public void onClosing(WebSocket socket, int code, String reason) {
        onFailure(socket, null, null);
    }

    @Override
    public void onFailure(WebSocket socket, Throwable t, Response response) {
        synchronized (server.state()) {
            subscriptions.remove(socket);
        }
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        synchronized (server.state()) {
            JsonNode request = read(text);
            int command = request.path("command").asInt();
            ObjectNode reply = StandInServer.MAPPER.createObjectNode();
            reply.put("rid", request.path("rid").asInt());
            reply.put("command", command);
            reply.put("success", true);
            Set<Integer> subscribed = subscriptions.get(socket);
            switch (command) {
                case 10000:
                    ObjectNode settings = live.get("settings").deepCopy();
                    settings.set("langId", request.at("/params/1"));
                    settings.set("country", request.at("/params/3"));
                    reply.set("data", settings);
                    break;
                case 1010:
                case 1011:
                    ArrayNode found = StandInServer.MAPPER.createArrayNode();
                    for (JsonNode id : request.get("matchIds")) {
                        ObjectNode match = match(id.asInt());
                        if (match != null) {
                            found.add(view(match, request));
                            if (request.path("subscribe").asBoolean()) {
                                subscribed.add(id.asInt());
                            }
                        }
                    }
                    reply.set("data", command == 1010 ? found : found.get(0));
                    reply.put("success", found.size() > 0);
                    break;
                case 1000:
                case 1001:
                    for (JsonNode match : request.get("matches")) {
                        if (command == 1000) {
                            subscribed.add(match.get("matchId").asInt());
                        } else {
                            subscribed.remove(match.get("matchId").asInt());
                        }
                    }
                    break;
                case 1002:
                    subscribed.clear();
                    break;
                default:
                    reply.put("success", false);
            }
            if (request.has("rid")) {
                socket.send(reply.toString());
            }
        }
    }

    /**
     * The match as a match request asks for it: stakes of the asked stake types (all when none
     * are named, none unless asked), stake types and periods only when asked.
     */
    private static ObjectNode view(JsonNode match, JsonNode request) {
        ObjectNode copy = match.deepCopy();
        ArrayNode stakes = copy.putArray("stakes");
        Set<Integer> typeIds = new HashSet<>();
        request.get("stakeTypeIds").forEach(id -> typeIds.add(id.asInt()));
        for (JsonNode stake : match.get("stakes")) {
            boolean asked = typeIds.isEmpty() || typeIds.contains(stake.get("stakeTypeId").asInt());
            if (asked && request.path("stakes").asBoolean()) {
                stakes.add(stake(match, stake));
            }
        }
        copy.put("stakeCount", match.get("stakes").size());
        if (!request.path("stakeTypes").asBoolean()) {
            copy.remove("stakeTypes");
        }
        copy.remove("periods");
        if (request.path("periods").asBoolean() && match.has("periods")) {
            ArrayNode periods = copy.putArray("periods");
            for (JsonNode period : match.get("periods")) {
                ObjectNode periodCopy = period.deepCopy();
                ArrayNode periodStakes = periodCopy.putArray("stakes");
                period.get("stakes").forEach(stake -> periodStakes.add(stake(period, stake)));
                periods.add(periodCopy);
            }
        }
        return copy;
    }

    /**
     * A stake as the socket sends it: with its match id and active while it has a factor.
     */
    private static ObjectNode stake(JsonNode match, JsonNode stake) {
        ObjectNode copy = stake.deepCopy();
        copy.put("matchId", match.get("id").asInt());
        copy.put("active", stake.get("factor").asDouble() > 0);
        return copy;
    }

    private static JsonNode read(String text) {
        try {
            return StandInServer.MAPPER.readTree(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Sends a push to every socket subscribed to the match (to every socket when matchId is 0).
     */
    void push(int command, int matchId, JsonNode data) {
        ObjectNode push = StandInServer.MAPPER.createObjectNode();
        push.put("command", command);
        push.put("success", true);
        push.set("data", data);
        for (Map.Entry<WebSocket, Set<Integer>> entry : subscriptions.entrySet()) {
            if (matchId == 0 || entry.getValue().contains(matchId)) {
                entry.getKey().send(push.toString());
            }
        }
    }
}
