/*
 * Covers the change-password screen reached through the profile: a successful change updates both
 * the AccountManager password and the StandInServer's user record and returns to the profile, a
 * wrong old password shows an error dialog and keeps the stored one, and the field rules hold
 * submit disabled. Setup adds an account with the password Secret123 before opening the screens,
 * so the screen has an account to read and update.
 */
package com.selvetia.totogaming.application.myprofile.change.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.view.View;

import com.selvetia.totogaming.application.main.MainActivity;
import com.selvetia.totogaming.base.view.widgets.CustomTextInputLayout;
import com.loboki.sport.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private MainActivity activity;
    /**
     * The account the tests read back from AccountManager to see whether the password changed.
     */
    private final Account account = new Account("player", "com.loboki.sport");

    @Before
    public void openChangePassword() {
        activity = Harness.launch();
        AccountManager.get(activity.getApplication()).addAccountExplicitly(account, "Secret123", null);
        Harness.click(activity.getWindow().getDecorView(), R.id.open_profile);
        Harness.click(activity.getWindow().getDecorView(), R.id.open_change_password);
    }

    @After
    public void stop() throws Exception {
        Harness.stop();
    }

    private CustomTextInputLayout field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Sets old, new and confirm in that order; each set text can trigger validation, so the errors
     * are read only after all three are in place.
     */
    private void fill(String oldPassword, String newPassword, String confirmation) {
        field(R.id.old_password).getEditText().setText(oldPassword);
        field(R.id.new_password).getEditText().setText(newPassword);
        field(R.id.confirm_password).getEditText().setText(confirmation);
    }

    private CharSequence dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null while no dialog has been shown yet, which lets the wrong-password test wait
        // on it.
        return dialog == null ? null : shadowOf(dialog).getMessage();
    }

    @Test
    public void changesPasswordAndGoesBack() {
        fill("Secret123", "Better456", "Better456");
        Harness.click(activity.getWindow().getDecorView(), R.id.submit_button);
        // Submit vanishing means the screen has been popped back to the profile.
        Harness.waitFor(() -> activity.findViewById(R.id.submit_button) == null);

        assertEquals(activity.getString(R.string.success_message), dialogMessage());
        assertEquals("Better456", AccountManager.get(activity.getApplication()).getPassword(account));
        assertEquals("Better456", Harness.server().state().get("user").get("password").asText());
        assertTrue(activity.findViewById(R.id.open_change_password).isShown());
    }

    @Test
    public void wrongOldPasswordShowsItsError() {
        fill("Guess1234", "Better456", "Better456");
        Harness.click(activity.getWindow().getDecorView(), R.id.submit_button);
        Harness.waitFor(() -> dialogMessage() != null);

        assertEquals(activity.getString(R.string.error_message_wrong_password), dialogMessage());
        assertEquals("Secret123", AccountManager.get(activity.getApplication()).getPassword(account));
        assertTrue(activity.findViewById(R.id.submit_button).isShown());
    }

    @Test
    public void fieldsValidateAndHoldSubmit() {
        View submit = activity.findViewById(R.id.submit_button);
        fill("Secret123", "Better456", "Better457");
        // A mismatch is reported on the confirmation field, not on the new password.
        assertEquals(activity.getString(R.string.error_change_password_not_matches), field(R.id.confirm_password).getEditText().getError());
        assertFalse(submit.isEnabled());

        fill("Secret123", "Secret123", "Secret123");
        // A new password equal to the old one is refused on the new password field.
        assertEquals(activity.getString(R.string.error_change_password_matches), field(R.id.new_password).getEditText().getError());
        assertFalse(submit.isEnabled());

        fill("Secret123", "short", "short");
        // "short" breaks the password rule and gets the general password error.
        assertEquals(activity.getString(R.string.error_password), field(R.id.new_password).getEditText().getError());
        assertFalse(submit.isEnabled());

        fill("", "Better456", "Better456");
        // An empty old password is flagged as required even though the other two fields are valid.
        assertEquals(activity.getString(R.string.error_field_required), field(R.id.old_password).getEditText().getError());
        assertFalse(submit.isEnabled());

        fill("Secret123", "Better456", "Better456");
        // Valid input clears the earlier errors to null and enables submit again.
        assertNull(field(R.id.new_password).getEditText().getError());
        assertNull(field(R.id.confirm_password).getEditText().getError());
        assertTrue(submit.isEnabled());
    }
}
