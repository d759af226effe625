/*
 * Robolectric UI tests of the partner deposit screen against the Harness server. @Before launches
 * MainActivity, opens the screen and waits for the gateway list. choose walks the gateway, first
 * and second lists by label, and pay fills the amount and card, presses a button and returns
 * either the latest alert message or the result text. Some tests edit the server's JSON state to
 * force errors, and @After clears the session user and stops the harness.
 */
package com.selvetia.totogaming.application.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selvetia.totogaming.application.main.MainActivity;
import com.selvetia.totogaming.model.rest.data.response.account.UserData;
import com.loboki.sport.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import app.core.AppSession;
import app.util.JsonConverter;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class DepositPartnerTest {

    private MainActivity activity;

    @Before
    public void openPartnerDeposit() {
        activity = Harness.launch();
        Harness.click(activity.getWindow().getDecorView(), R.id.open_partner_deposit);
        Harness.waitFor(() -> !texts(R.id.gateways).isEmpty());
    }

    @After
    public void stop() throws Exception {
        AppSession.getInstance().setUser(null);
        Harness.stop();
    }

    private List<String> texts(int list) {
        return Harness.visibleTexts(activity.findViewById(list));
    }

    /**
     * Clicks the choice, then waits until the next list shows (or, with none expected, a while).
     */
    private List<String> choose(int list, String label, int next) {
        // Children must be TextViews or the cast fails; every child whose text matches is clicked,
        // and if none matches nothing is clicked.
        ViewGroup group = activity.findViewById(list);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(label)) {
                group.getChildAt(i).performClick();
            }
        }
        // waitFor returns as soon as the next list shows texts, or after 1.5 s, which is how an
        // expected empty list ends; an empty result is judged only by the asserts.
        long until = System.currentTimeMillis() + 1500;
        Harness.waitFor(() -> !texts(next).isEmpty() || System.currentTimeMillis() > until);
        return texts(next);
    }

    private String pay(String amount, int button) {
        ((EditText) activity.findViewById(R.id.amount)).setText(amount);
        ((EditText) activity.findViewById(R.id.card_id)).setText("c-4242");
        TextView result = activity.findViewById(R.id.result);
        // The result text and the recorded dialogs are cleared first so that the wait below sees
        // only this payment's outcome.
        result.setText("");
        ShadowAlertDialog.reset();
        Harness.click(activity.findViewById(R.id.container), button);
        Harness.waitFor(() -> result.length() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
        // A dialog message wins over the result text when both exist.
        return ShadowAlertDialog.getLatestAlertDialog() != null
                ? shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString() : result.getText().toString();
    }

    @Test
    public void banksThenAmountsThenPayment() {
        // One gateway's flow: its banks, then the chosen bank's amounts, and picking an amount
        // copies it into the amount field.
        assertEquals(Arrays.asList("Akbank", "Garanti"), choose(R.id.gateways, "GoPayPro", R.id.first_choices));
        assertEquals(Arrays.asList("100", "250"), choose(R.id.first_choices, "Akbank", R.id.second_choices));
        choose(R.id.second_choices, "250", R.id.result);
        assertEquals("250", ((EditText) activity.findViewById(R.id.amount)).getText().toString());
        // The server answers with a transaction id and its payment URL on the same local server.
        assertEquals("Payment T701: http://127.0.0.1:47311/payment/pay/T701", pay("250", R.id.pay_button));

        assertEquals(Arrays.asList("Envoy Bank", "Closed Bank"), choose(R.id.gateways, "EnvoyPay", R.id.first_choices));
        assertEquals(Arrays.asList("75"), choose(R.id.first_choices, "Envoy Bank", R.id.second_choices));
    }

    @Test
    public void cardDepositShowsSuccessOrError() {
        assertEquals(activity.getString(R.string.deposit_account_success), pay("100", R.id.pay_by_card_button));
        // The deposit is checked on the server side too: its sport balance reads 122.0 afterwards,
        // and the screen's result text keeps the success message.
        assertEquals(122.0, Harness.server().state().at("/payment/balances/sportBalance").asDouble(), 0);
        assertEquals(activity.getString(R.string.deposit_account_success), ((TextView) activity.findViewById(R.id.result)).getText().toString());
        ((ObjectNode) Harness.server().state().at("/payment/cards/0")).put("cardId", "c-1111");
        // With the server's first card id changed to c-1111, card c-4242 is unknown, so the same
        // deposit now shows "Unknown card".
        assertEquals("Unknown card", pay("100", R.id.pay_by_card_button));
    }

    @Test
    public void paymentPathFollowsGatewayAndErrorCodeIsTranslated() {
        choose(R.id.gateways, "NewPay", R.id.first_choices);
        // Each gateway pays through its own path, giving T701 here and T702 below; an amount of 20
        // on the second gateway comes back as the translated limits message.
        assertEquals("Payment T701: http://127.0.0.1:47311/payment/pay/T701", pay("20", R.id.pay_button));
        choose(R.id.gateways, "Bank transfer", R.id.first_choices);
        assertEquals("Payment T702: http://127.0.0.1:47311/payment/pay/T702", pay("200", R.id.pay_button));
        assertEquals("The amount is outside the payment system's limits", pay("20", R.id.pay_button));
    }

    @Test
    public void eachGatewayAndActionLoadsItsList() throws Exception {
        assertEquals(Arrays.asList("Bitcoin", "Ether"), choose(R.id.gateways, "CoinPayment", R.id.first_choices));
        choose(R.id.gateways, "Havale", R.id.first_choices);
        assertEquals(Arrays.asList("200"), choose(R.id.first_choices, "Ziraat", R.id.second_choices));
        choose(R.id.gateways, "JetAninda", R.id.first_choices);
        assertEquals(Arrays.asList("300", "600"), choose(R.id.first_choices, "Vakif", R.id.second_choices));
        assertEquals(Arrays.asList("150"), choose(R.id.gateways, "JetAninda transfer", R.id.first_choices));
        assertEquals(Arrays.asList("Visa", "Mastercard"), choose(R.id.gateways, "InterKassa", R.id.first_choices));
        assertEquals(Arrays.asList("Rocket Bank"), choose(R.id.gateways, "RocketPay", R.id.first_choices));
        assertEquals(Arrays.asList("Local Bank"), choose(R.id.gateways, "Bank transfer", R.id.first_choices));
        assertEquals(Arrays.asList("NewPay wallet"), choose(R.id.gateways, "NewPay", R.id.first_choices));
        // Without a user in the session the gateways whose URL needs the user id ask for nothing.
        assertTrue(choose(R.id.gateways, "PayGiga", R.id.first_choices).isEmpty());
        assertTrue(choose(R.id.gateways, "ExpressQr", R.id.first_choices).isEmpty());
        // With user 1001 set, the gateways that need a user id load their lists; the second one's
        // amount shows as "50.0", a decimal.
        AppSession.getInstance().setUser(JsonConverter.getMapper().readValue("{\"id\":1001}", UserData.class));
        assertEquals(Arrays.asList("QR Bank"), choose(R.id.gateways, "ExpressQr", R.id.first_choices));
        choose(R.id.gateways, "PayGiga", R.id.first_choices);
        assertEquals(Arrays.asList("50.0"), choose(R.id.first_choices, "Giga Bank", R.id.second_choices));
    }

    @Test
    public void listHandlersPostNothingForNullOrFailedStatus() throws Exception {
        choose(R.id.gateways, "GoPayPro", R.id.first_choices);
        // The second bank of the first gateway yields no amounts and no dialog.
        assertTrue(choose(R.id.first_choices, "Garanti", R.id.second_choices).isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        choose(R.id.gateways, "EnvoyPay", R.id.first_choices);
        // A bank whose amount list reports that it takes no deposits shows that message in a
        // dialog and lists nothing.
        assertTrue(choose(R.id.first_choices, "Closed Bank", R.id.second_choices).isEmpty());
        assertEquals("This bank takes no deposits now", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Three failure shapes are written into the server's lists: status 503, ok false and
        // status false; each of the three gateways must then list nothing.
        ObjectNode lists = (ObjectNode) Harness.server().state().at("/payment/lists");
        ((ObjectNode) lists.get("rocketpay/banks")).put("status", 503);
        ((ObjectNode) lists.get("partner/1141/interkassa/payways/US")).put("ok", false);
        ((ObjectNode) lists.get("envoypay/banks")).put("status", false);
        for (String gateway : Arrays.asList("RocketPay", "InterKassa", "EnvoyPay")) {
            assertTrue(gateway, choose(R.id.gateways, gateway, R.id.first_choices).isEmpty());
        }

        // an amount list that carries an error instead of draws shows the error
        lists.putObject("partner/1141/havale/amounts/HV1").put("error", "No Havale amounts");
        lists.putObject("partner/1141/jetaninda/amounts/JA1").put("error", "No JetAninda amounts");
        for (String[] gateway : new String[][]{{"Havale", "Ziraat"}, {"JetAninda", "Vakif"}}) {
            // Dialogs are reset each round so that the asserted message comes from this gateway;
            // the expected text is built from the gateway name to match the errors put in above.
            ShadowAlertDialog.reset();
            choose(R.id.gateways, gateway[0], R.id.first_choices);
            assertTrue(choose(R.id.first_choices, gateway[1], R.id.second_choices).isEmpty());
            assertEquals("No " + gateway[0] + " amounts", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
