package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the platform's deposit, balance and transfer endpoints and for the payment
 * service's partner gateways, on the "payment" part of stubs/data.json: the user's balances and
 * cards, the deposit items and limits, and each gateway with its payment fields and lists.
 */
final class PaymentRoutes {

    static final int DEPOSIT_BELOW_MIN = 2012;
    static final int DEPOSIT_ABOVE_UNVERIFIED_MAX = 2013;
    static final int PAYMENT_AMOUNT_OUT_OF_LIMITS = 2101;
    static final int PAYMENT_SYSTEM_UNAVAILABLE = 2102;
    static final int UNKNOWN_CARD = 2103;

    static void register(StandInServer server) {
        server.route("GET", "/api/deposit/items", request -> StandInServer.json(payment(server).get("depositItems")));
        server.route("POST", "/api/deposit/make", request -> deposit(server, request));
        server.route("POST", "/api/deposit/tellCell", request -> deposit(server, request));
        server.route("GET", "/api/deposit/options", request -> depositOptions(server));
        server.route("POST", "/api/account/transferSportCasino", request -> transfer(server, request));
        server.route("GET", "/api/account/balance", request -> balance(server));
        server.route("GET", "/payment/gateways", request -> gateways(server));
        server.route("GET", "/payment/fields", request -> fields(server, request));
        server.route("POST", "/payment/makePayment", request -> makePayment(server, request, false));
        server.route("POST", "/payment/makeNewPayment", request -> makePayment(server, request, true));
        server.route("POST", "/payment/depositByCard", request -> depositByCard(server, request));
        server.route("GET", "/payment/*", request -> partnerList(server, request));
    }

    private static ObjectNode payment(StandInServer server) {
        return (ObjectNode) server.state().get("payment");
    }

    private static ObjectNode balances(StandInServer server) {
        return (ObjectNode) payment(server).get("balances");
    }

    /**
     * A new id for an amount within the deposit limits, else {"errorCodes": [code]}.
     */
    private static MockResponse deposit(StandInServer server, RecordedRequest request) {
        double amount = StandInServer.body(request).path("amount").asDouble();
        JsonNode limits = payment(server).get("depositLimits");
        if (amount < limits.get("min").asDouble() || amount > limits.get("unverifiedMax").asDouble()) {
            ObjectNode error = StandInServer.MAPPER.createObjectNode();
            error.putArray("errorCodes").add(amount < limits.get("min").asDouble() ? DEPOSIT_BELOW_MIN : DEPOSIT_ABOVE_UNVERIFIED_MAX);
            return StandInServer.json(error);
        }
        int id = payment(server).get("lastDepositId").asInt() + 1;
        payment(server).put("lastDepositId", id);
        return StandInServer.json(id);
    }

    /**
     * The shortfall of the waiting stake on the sport balance, and the ways to cover it: a transfer
     * (each source up to its balance) and the attached cards.
     */
    private static MockResponse depositOptions(StandInServer server) {
        ObjectNode balances = balances(server);
        JsonNode limits = payment(server).get("limits");
        double transferMax = limits.get("transferMax").asDouble();
        double casino = balances.get("casinoBalance").asDouble();
        double poker = balances.get("pokerBalance").asDouble();
        ObjectNode options = StandInServer.MAPPER.createObjectNode();
        options.put("amount", Math.max(0, payment(server).get("stake").asDouble() - balances.get("sportBalance").asDouble()));
        options.put("transfer", Math.max(casino, poker) >= limits.get("transferMin").asDouble());
        options.set("userAttachedCards", payment(server).get("cards"));
        options.putObject("balances").put("casinoTransferBalance", casino).put("pokerTransferBalance", poker);
        options.put("depositMin", limits.get("depositMin").asDouble());
        options.put("depositMax", limits.get("depositMax").asDouble());
        options.put("transferMin", limits.get("transferMin").asDouble());
        options.put("casinoTransferMax", Math.min(transferMax, casino));
        options.put("pokerTransferMax", Math.min(transferMax, poker));
        return StandInServer.reply(0, null, options);
    }

    /**
     * Type 1 takes the amount from the casino balance, 3 from poker; more than the source holds is
     * refused with HTTP 400.
     */
    private static MockResponse transfer(StandInServer server, RecordedRequest request) {
        JsonNode body = StandInServer.body(request);
        String source = body.path("type").asInt() == 1 ? "casinoBalance" : "pokerBalance";
        double amount = body.path("amount").asDouble();
        ObjectNode balances = balances(server);
        if (amount <= 0 || amount > balances.get(source).asDouble()) {
            return new MockResponse().setStatus("HTTP/1.1 400 Insufficient balance");
        }
        balances.put(source, balances.get(source).asDouble() - amount);
        balances.put("sportBalance", balances.get("sportBalance").asDouble() + amount);
        return StandInServer.reply(0, null, null);
    }

    private static MockResponse balance(StandInServer server) {
        return StandInServer.reply(0, null, balances(server));
    }

    private static MockResponse gateways(StandInServer server) {
        ArrayNode items = StandInServer.MAPPER.createArrayNode();
        for (JsonNode gateway : payment(server).get("gateways")) {
            items.addObject().put("alias", gateway.get("alias").asText()).put("paymentSystemId", gateway.get("id").asInt());
        }
        return StandInServer.json(items);
    }

    private static JsonNode gateway(StandInServer server, int id) {
        for (JsonNode gateway : payment(server).get("gateways")) {
            if (gateway.get("id").asInt() == id) {
                return gateway;
            }
        }
        return null;
    }

    private static MockResponse fields(StandInServer server, RecordedRequest request) {
        JsonNode gateway = gateway(server, Integer.parseInt(request.getRequestUrl().queryParameter("paymentSystemId")));
        return gateway == null ? new MockResponse().setResponseCode(404) : StandInServer.json(gateway.get("fields"));
    }

    /**
     * A payment of an amount within the gateway's limits gets a new transaction; the new-gateway
     * path answers only for gateways that use it.
     */
    private static MockResponse makePayment(StandInServer server, RecordedRequest request, boolean newPath) {
        JsonNode body = StandInServer.body(request);
        JsonNode gateway = gateway(server, body.path("paymentSystemId").asInt());
        if (gateway == null || gateway.path("newPayment").asBoolean() != newPath) {
            return StandInServer.reply(PAYMENT_SYSTEM_UNAVAILABLE, null, null);
        }
        double amount = body.path("amount").asDouble();
        if (amount < gateway.get("min").asDouble() || amount > gateway.get("max").asDouble()) {
            return StandInServer.reply(PAYMENT_AMOUNT_OUT_OF_LIMITS, null, null);
        }
        int id = payment(server).get("lastTransactionId").asInt() + 1;
        payment(server).put("lastTransactionId", id);
        ObjectNode data = StandInServer.MAPPER.createObjectNode();
        data.put("transactionId", "T" + id);
        data.put("url", "http://" + request.getHeader("Host") + "/payment/pay/T" + id);
        return StandInServer.reply(0, null, data);
    }

    /**
     * The card must be one of the user's; the amount goes to the sport balance.
     */
    private static MockResponse depositByCard(StandInServer server, RecordedRequest request) {
        JsonNode body = StandInServer.body(request);
        for (JsonNode card : payment(server).get("cards")) {
            if (card.get("cardId").asText().equals(body.path("cardId").asText())) {
                ObjectNode balances = balances(server);
                balances.put("sportBalance", balances.get("sportBalance").asDouble() + body.path("amount").asDouble());
                return StandInServer.reply(0, null, null);
            }
        }
        ObjectNode envelope = StandInServer.MAPPER.createObjectNode();
        envelope.put("success", false).put("result", UNKNOWN_CARD).put("errorMessageList", "Unknown card");
        return StandInServer.json(envelope);
    }

    /**
     * A partner's list, from the lists of the data file by the path after /payment/ (partner id,
     * user id, chosen bank or country included).
     */
    private static MockResponse partnerList(StandInServer server, RecordedRequest request) {
        JsonNode list = payment(server).get("lists").get(request.getRequestUrl().encodedPath().substring("/payment/".length()));
        return list == null ? new MockResponse().setResponseCode(404) : StandInServer.json(list);
    }
}
