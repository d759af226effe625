/*
 * Exercises the insufficient-funds screen: a card deposit or a transfer from the casino or poker
 * balance, its amount limits, the prefilled amount and refusals from the server. State lives in
 * the StandInServer's "payment" JSON node, which tests edit before opening the screen to set the
 * stake, cards and balances. submit presses the button and returns the message of the dialog that
 * follows, while check types an amount and returns the min/max error text.
 */
package com.selvetia.totogaming.application.insufficentfunds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selvetia.totogaming.application.main.MainActivity;
import com.loboki.sport.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class InsufficientFundsTest {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Harness.launch();
    }

    @After
    public void stop() throws Exception {
        Harness.stop();
    }

    /**
     * Edits made through this node before open change what the screen receives, as the prefill
     * test shows with the stake and the cards.
     */
    private ObjectNode payment() {
        return (ObjectNode) Harness.server().state().get("payment");
    }

    private void open() {
        Harness.click(activity.getWindow().getDecorView(), R.id.open_insufficient_funds);
        Harness.waitFor(() -> activity.findViewById(R.id.amount) != null);
    }

    private String amount() {
        return ((EditText) activity.findViewById(R.id.amount)).getText().toString();
    }

    /**
     * Asserts, with the amount as the message, that submit is enabled exactly when the error text
     * is empty, so every check also tests the button state.
     */
    private String check(String amount) {
        ((EditText) activity.findViewById(R.id.amount)).setText(amount);
        Harness.idle();
        assertEquals(amount, activity.findViewById(R.id.submit_button).isEnabled(),
                ((TextView) activity.findViewById(R.id.min_max_error)).length() == 0);
        return ((TextView) activity.findViewById(R.id.min_max_error)).getText().toString();
    }

    private CharSequence submit() {
        // Resetting first means the wait only ends on a dialog raised by this submit.
        ShadowAlertDialog.reset();
        Harness.click(activity.findViewById(R.id.container), R.id.submit_button);
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void cardDepositAndCasinoTransferChangeTheBalance() {
        open();
        // The default prefill is 10, the card minimum, when the stake needs no more than that.
        assertEquals("10", amount());
        assertEquals("Card **** 4242", ((TextView) activity.findViewById(R.id.attached_card)).getText().toString());
        assertEquals(activity.getString(R.string.deposit_account_success), submit());
        TextView balance = activity.findViewById(R.id.balance);
        Harness.waitFor(() -> balance.length() > 0);
        // The sport balance starts at 22, as the refusal test shows, so the card deposit of 10
        // makes it 32.00 while casino and poker stay untouched.
        assertEquals("Sport 32.00 · casino 150.00 · poker 40.00", balance.getText().toString());
        assertNull(activity.findViewById(R.id.amount));

        open();
        activity.findViewById(R.id.transfer_mode).performClick();
        Harness.idle();
        assertTrue(activity.findViewById(R.id.from_casino).isShown());
        // Transferring 30 from the casino turns 150.00 into 120.00 and the sport balance 32 into
        // 62, checked on the server's own state.
        check("30");
        assertEquals(activity.getString(R.string.text_transfer_completed), submit());
        Harness.waitFor(() -> balance.getText().toString().contains("casino 120.00"));
        assertEquals(62.0, payment().at("/balances/sportBalance").asDouble(), 0);
    }

    @Test
    public void limitsAreInclusivePerModeAndSource() {
        open();
        assertEquals("", check("10"));
        assertEquals("", check("1000"));
        assertEquals("Enter an amount from 10 to 1000", check("9"));
        assertEquals("Enter an amount from 10 to 1000", check("1001"));
        assertEquals("Enter an amount from 10 to 1000", check("10.5"));

        activity.findViewById(R.id.transfer_mode).performClick();
        Harness.idle();
        assertEquals("", check("150"));
        assertEquals("Enter an amount from 5 to 150", check("151"));
        activity.findViewById(R.id.from_poker).performClick();
        Harness.idle();
        // Switching the source rewrites the error for the 151 already typed, without any new
        // input.
        assertEquals("Enter an amount from 5 to 40", ((TextView) activity.findViewById(R.id.min_max_error)).getText().toString());
        assertEquals("", check("40"));
        assertEquals("", check("5"));
        assertEquals("Enter an amount from 5 to 40", check("4"));
    }

    @Test
    public void prefillCoversTheShortfallAndNotLessThanTheMinimum() {
        payment().put("stake", 80.5);
        open();
        // With a stake of 80.5 and a sport balance of 22 the shortfall is 58.50, and the prefill
        // rounds it up to the whole amount 59.
        assertEquals("59", amount());
        assertEquals("Missing: 58.50 USD", ((TextView) activity.findViewById(R.id.missing_amount)).getText().toString());
        activity.onBackPressed();

        // Without a card only the transfer is offered, with its own minimum.
        payment().put("stake", 25).putArray("cards");
        open();
        assertEquals("5", amount());
        assertTrue(activity.findViewById(R.id.from_casino).isShown());
        assertFalse(activity.findViewById(R.id.transfer_mode).isShown());
    }

    @Test
    public void transferAboveTheSourceBalanceIsRefused() {
        open();
        activity.findViewById(R.id.transfer_mode).performClick();
        ((ObjectNode) payment().get("balances")).put("casinoBalance", 2);
        assertEquals("HTTP 400 Insufficient balance", submit().toString());
        assertEquals(22.0, payment().at("/balances/sportBalance").asDouble(), 0);
    }
}
