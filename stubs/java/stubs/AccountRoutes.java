package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the platform's account endpoints, on the stand-in's one user.
 */
final class AccountRoutes {

    static final int WRONG_PASSWORD = 12;

    static void register(StandInServer server) {
        server.route("POST", "/api/account/changePassword", request -> changePassword(server, request));
    }

    /**
     * The old password must be the user's current one; the new one then replaces it.
     */
    private static MockResponse changePassword(StandInServer server, RecordedRequest request) {
        JsonNode body = StandInServer.body(request);
        ObjectNode user = (ObjectNode) server.state().get("user");
        if (!user.path("password").asText().equals(body.path("oldPassword").asText())) {
            return StandInServer.reply(WRONG_PASSWORD, "Wrong password", null);
        }
        user.put("password", body.path("newPassword").asText());
        return StandInServer.reply(0, null, null);
    }
}
