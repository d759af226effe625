/*
 * Drives the deposit screen of MainActivity under Robolectric against the StandInServer, checking
 * the result text for new deposits, the Idram-specific text and the error dialogs with their
 * follow-up. Setup opens the screen and waits for its deposit items. The deposit helper then picks
 * an item, types an amount, presses a button and returns the result text once that text changed or
 * a dialog appeared.
 */
package com.selvetia.totogaming.application.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
public class DepositTest {

    private MainActivity activity;

    @Before
    public void openDeposit() {
        activity = Harness.launch();
        Harness.click(activity.getWindow().getDecorView(), R.id.open_deposit);
        // Waiting for exactly two shown texts makes sure the item list has arrived from the server
        // before any test picks an item from it.
        Harness.waitFor(() -> Harness.visibleTexts(activity.findViewById(R.id.deposit_items)).size() == 2);
    }

    @After
    public void stop() throws Exception {
        Harness.stop();
    }

    /**
     * Returns the result text after pressing button; item null keeps the item chosen earlier, so a
     * second call in the same test reuses the first call's choice.
     */
    private String deposit(String item, String amount, int button) {
        if (item != null) {
            choose(item);
        }
        ((EditText) activity.findViewById(R.id.amount)).setText(amount);
        TextView result = activity.findViewById(R.id.result);
        // The old text is kept so the wait can tell a fresh reply from what was already shown, and
        // the dialog reset lets a new error dialog be told apart from an earlier one.
        String before = result.getText().toString();
        ShadowAlertDialog.reset();
        Harness.click(activity.findViewById(R.id.container), button);
        // Either condition ends the wait: success changes the result text, while an error shows a
        // dialog and leaves the text as it was, so the returned text is then the old one.
        Harness.waitFor(() -> !result.getText().toString().equals(before) || ShadowAlertDialog.getLatestAlertDialog() != null);
        return result.getText().toString();
    }

    private void choose(String label) {
        ViewGroup items = activity.findViewById(R.id.deposit_items);
        // Every child whose text equals label is clicked, not only the first, and idle afterwards
        // lets the clicks take effect before the amount is typed.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView child = (TextView) items.getChildAt(i);
            if (child.getText().toString().equals(label)) {
                child.performClick();
            }
        }
        Harness.idle();
    }

    @Test
    public void depositsGetNewIds() {
        // Ids are handed out in order within a run: the first deposit gets 5001 and the next 5002,
        // even when it is sent with the other button.
        assertEquals("Deposit id: 5001", deposit("Bank card", "100", R.id.submit_button));
        assertEquals("Bank card", ((TextView) activity.findViewById(R.id.deposit_name)).getText().toString());
        assertEquals("Deposit id: 5002", deposit(null, "50", R.id.tell_cell_button));
    }

    @Test
    public void paymentType11GivesIdramDeposit() {
        assertEquals("Pay deposit 5001 in Idram to Sport (YOUR_IDRAM_RECEIVER_ID)", deposit("Idram", "100", R.id.submit_button));
    }

    @Test
    public void errorCodeShowsItsMessageAndVerifyOpensProfile() {
        // An amount of 5 is refused as below the minimum; the later amount of 600 is refused with
        // the verify-to-raise-limit message, whose positive button leads to the profile.
        deposit("Bank card", "5", R.id.submit_button);
        assertEquals(activity.getString(R.string.error_deposit_below_min), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        deposit(null, "600", R.id.tell_cell_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_deposit_verify_to_raise_limit), shadowOf(dialog).getTitle());
        assertEquals("Verify", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertTrue(activity.findViewById(R.id.open_change_password).isShown());

        // Back shows the deposit screen again, without opening the profile or the dialog again
        ShadowAlertDialog.reset();
        activity.getSupportFragmentManager().popBackStackImmediate();
        Harness.idle();
        assertTrue(activity.findViewById(R.id.amount).isShown() && ShadowAlertDialog.getLatestAlertDialog() == null);
    }
}
