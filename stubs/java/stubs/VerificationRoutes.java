package stubs;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the platform's verification endpoints: the account's code and the email/phone
 * code. Each sent code is kept in the state under "verification"; verifying needs a sent code,
 * and the email/phone flow accepts only the code it sent.
 */
final class VerificationRoutes {

    static final int CODE_NOT_SENT = 31;
    static final int WRONG_CODE = 32;

    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        server.route("POST", "/api/account/sendCode", request -> sendCode(server));
        server.route("POST", "/api/account/verify", request -> verify(server));
        server.route("POST", "/api/account/sendEmailPhoneCode", request -> sendEmailPhoneCode(server, request));
        server.route("POST", "/api/account/verifyEmailPhone", request -> verifyEmailPhone(server, request));
    }

    private static ObjectNode verification(StandInServer server) {
        ObjectNode state = server.state();
        return state.has("verification") ? (ObjectNode) state.get("verification") : state.putObject("verification");
    }

    private static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    private static MockResponse sendCode(StandInServer server) {
        verification(server).put("code", newCode());
        return StandInServer.reply(0, "Code sent to " + server.state().path("user").path("login").asText(), null);
    }

    /**
     * The account's verification takes no code in the request: it needs one sent before.
     */
    private static MockResponse verify(StandInServer server) {
        if (verification(server).remove("code") == null) {
            return StandInServer.reply(CODE_NOT_SENT, "Code not sent", null);
        }
        return StandInServer.reply(0, "Account verified", null);
    }

    private static MockResponse sendEmailPhoneCode(StandInServer server, RecordedRequest request) {
        String address = StandInServer.body(request).path("value").asText();
        verification(server).put("emailPhone", address).put("emailPhoneCode", newCode());
        return StandInServer.reply(0, "Code sent to " + address, null);
    }

    private static MockResponse verifyEmailPhone(StandInServer server, RecordedRequest request) {
        ObjectNode verification = verification(server);
        if (!verification.has("emailPhoneCode")) {
            return StandInServer.reply(CODE_NOT_SENT, "Code not sent", null);
        }
        if (!verification.get("emailPhoneCode").asText().equals(StandInServer.body(request).path("value").asText())) {
            return StandInServer.reply(WRONG_CODE, "Wrong code", null);
        }
        verification.remove("emailPhoneCode");
        return StandInServer.reply(0, verification.path("emailPhone").asText() + " verified", null);
    }
}
