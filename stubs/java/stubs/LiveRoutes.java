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
 * Stand-in for the platform's live data: the REST event tree, top sports, regions and super tips,
 * the match chat rooms, and the main websocket (settings, match requests and subscriptions, and the pushes of match and stake
 * changes to the sockets subscribed to a match), on the "live" part of the state. The jackpot
 * websocket only accepts connections.
 */
public final class LiveRoutes extends WebSocketListener {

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
        server.route("POST", "/api/supertips", request -> StandInServer.reply(0, null, routes.superTips()));
        server.route("GET", "/api/chat/room", routes::chatRoom);
        server.route("GET", "/api/chat/last", routes::lastMessage);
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

    /**
     * Each tip's match (without stakes) and its stake types, each with the match's stakes of it.
     */
    private ArrayNode superTips() {
        ArrayNode tips = StandInServer.MAPPER.createArrayNode();
        for (JsonNode tip : live.get("superTips")) {
            ObjectNode match = match(tip.get("matchId").asInt());
            ObjectNode copy = tips.addObject().put("id", match.get("id").asInt());
            copy.set("match", match.deepCopy().remove(List.of("stakes", "stakeTypes", "periods")));
            ArrayNode types = copy.putArray("stakeTypes");
            Set<JsonNode> typeIds = new HashSet<>();
            tip.get("stakeTypeIds").forEach(typeIds::add);
            for (JsonNode type : match.get("stakeTypes")) {
                if (typeIds.contains(type.get("id"))) {
                    ObjectNode typeCopy = types.addObject().setAll((ObjectNode) type);
                    ArrayNode stakes = typeCopy.putArray("stakes");
                    match.get("stakes").forEach(stake -> {
                        if (stake.get("stakeTypeId").equals(type.get("id"))) {
                            stakes.add(stake);
                        }
                    });
                }
            }
        }
        return tips;
    }

    /**
     * The match's room (opened on first ask): where its last message is read, with the room id
     * and the chat's key.
     */
    private MockResponse chatRoom(RecordedRequest request) {
        String room = request.getRequestUrl().queryParameter("matchId");
        ObjectNode rooms = (ObjectNode) live.at("/chat/rooms");
        if (!rooms.has(room)) {
            rooms.putArray(room);
        }
        String url = request.getRequestUrl().newBuilder().encodedPath("/api/chat/last").query(null)
                .addQueryParameter("externalRoomId", room)
                .addQueryParameter("apiKey", live.at("/chat/apiKey").asText()).build().toString();
        return StandInServer.json(StandInServer.MAPPER.createObjectNode().put("lastChatUrl", url));
    }

    private MockResponse lastMessage(RecordedRequest request) {
        JsonNode messages = live.at("/chat/rooms/" + request.getRequestUrl().queryParameter("externalRoomId"));
        if (!live.at("/chat/apiKey").asText().equals(request.getRequestUrl().queryParameter("apiKey")) || messages.isMissingNode()) {
            return new MockResponse().setResponseCode(403);
        }
        return StandInServer.json(StandInServer.MAPPER.createObjectNode().set("message", messages.get(messages.size() - 1)));
    }

    /** A new message in a match's chat room, which becomes its last message. */
    public void say(int matchId, String message) {
        synchronized (server.state()) {
            ((ArrayNode) live.at("/chat/rooms/" + matchId)).add(message);
        }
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

    /**
     * Every match and period of the state, each with the sport, championship and tournament gIds
     * it belongs to.
     */
    private List<ObjectNode[]> allMatches() {
        List<ObjectNode[]> all = new ArrayList<>();
        for (JsonNode sport : live.get("sports")) {
            for (JsonNode championship : sport.get("championships")) {
                for (JsonNode tournament : championship.get("tournaments")) {
                    for (JsonNode match : tournament.get("matches")) {
                        ObjectNode[] path = {(ObjectNode) sport, (ObjectNode) championship, (ObjectNode) tournament, (ObjectNode) match};
                        all.add(path);
                        for (JsonNode period : match.path("periods")) {
                            all.add(new ObjectNode[]{path[0], path[1], path[2], (ObjectNode) period});
                        }
                    }
                }
            }
        }
        return all;
    }

    /**
     * The match (or period) holding the stake and the stake's index in its stakes.
     */
    private Object[] findStake(long stakeId) {
        for (ObjectNode[] path : allMatches()) {
            JsonNode stakes = path[3].get("stakes");
            for (int i = 0; i < stakes.size(); i++) {
                if (stakes.get(i).get("id").asLong() == stakeId) {
                    return new Object[]{path[3], i};
                }
            }
        }
        throw new IllegalArgumentException("no stake " + stakeId);
    }

    private void pushStake(int command, ObjectNode match, JsonNode stake) {
        push(command, match.get("id").asInt(), StandInServer.MAPPER.createArrayNode().add(stake(match, stake)));
    }

    /** A push of the given data (JSON) as it stands, such as one batch of stakes of several matches. */
    public void push(int command, int matchId, String json) {
        push(command, matchId, read(json));
    }

    /** A new factor for a stake, pushed as a factor change (1100). */
    public void setFactor(long stakeId, double factor) {
        synchronized (server.state()) {
            Object[] found = findStake(stakeId);
            ObjectNode match = (ObjectNode) found[0];
            ObjectNode stake = (ObjectNode) match.get("stakes").get((int) found[1]);
            stake.put("factor", factor);
            pushStake(1100, match, stake);
        }
    }

    /** A stake added to a match or period (given as JSON), pushed as created (1009). */
    public void addStake(int matchId, String json) {
        synchronized (server.state()) {
            for (ObjectNode[] path : allMatches()) {
                if (path[3].get("id").asInt() == matchId) {
                    JsonNode stake = read(json);
                    ((ArrayNode) path[3].get("stakes")).add(stake);
                    pushStake(1009, path[3], stake);
                }
            }
        }
    }

    /** A stake taken off its match, pushed as deleted (1004) with factor 0. */
    public void removeStake(long stakeId) {
        synchronized (server.state()) {
            Object[] found = findStake(stakeId);
            ObjectNode match = (ObjectNode) found[0];
            ObjectNode stake = (ObjectNode) ((ArrayNode) match.get("stakes")).remove((int) found[1]);
            // a deleted stake has no factor any more
            pushStake(1004, match, stake.put("factor", 0));
        }
    }

    /** A new score and minute, pushed as a match update (1013). */
    public void setScore(int matchId, int home, int away, int minute) {
        synchronized (server.state()) {
            ObjectNode match = match(matchId);
            match.put("homeTeamScore", home).put("awayTeamScore", away).put("matchTime", minute);
            match.putArray("homeTimeScoreTotal").add(String.valueOf(home));
            match.putArray("awayTimeScoreTotal").add(String.valueOf(away));
            ObjectNode update = match.deepCopy();
            update.remove(List.of("stakes", "stakeTypes", "periods"));
            update.put("stakeCount", match.get("stakes").size());
            push(1013, matchId, update);
        }
    }

    /**
     * A stake profit pushed to every socket (1105); with the margin applied it is the stake's new
     * factor.
     */
    public void setProfit(long stakeId, double factor, boolean marginApplied) {
        synchronized (server.state()) {
            if (marginApplied) {
                Object[] found = findStake(stakeId);
                ((ObjectNode) ((ObjectNode) found[0]).get("stakes").get((int) found[1])).put("factor", factor);
            }
            ObjectNode profit = StandInServer.MAPPER.createObjectNode();
            profit.put("stakeId", stakeId).put("stakeFactor", factor).put("marginApplied", marginApplied);
            push(1105, 0, StandInServer.MAPPER.createArrayNode().add(profit));
        }
    }

    /** A match taken off the event tree, pushed to every socket as a removal (1020, type 5). */
    public void removeMatch(int matchId) {
        synchronized (server.state()) {
            for (ObjectNode[] path : allMatches()) {
                ArrayNode matches = (ArrayNode) path[2].get("matches");
                for (int i = 0; i < matches.size(); i++) {
                    if (matches.get(i).get("id").asInt() == matchId) {
                        matches.remove(i);
                        push(1020, 0, StandInServer.MAPPER.createObjectNode().put("type", 5)
                                .put("sportId", path[0].get("gId").asText()).put("chempId", path[1].get("gId").asText())
                                .put("tournamentId", path[2].get("gId").asText()).put("matchId", matchId));
                        return;
                    }
                }
            }
        }
    }
}
