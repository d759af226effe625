/*
 * Tests two verification screens opened from the profile: a plain account check that needs a code
 * sent first, and an email or phone flow that accepts only the code the server sent. expect clicks
 * a button and waits until its text appears either in the result view or as the message of a
 * showing dialog, so one helper covers success texts and errors. Dialogs are dismissed between
 * steps so the next expect cannot match an old one.
 */
package com.selvetia.totogaming.application.myprofile.verify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetia.totogaming.application.main.MainActivity;
import com.loboki.sport.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /**
     * The decor view of the launched activity, kept so later helpers search the same window.
     */
    private View root;

    private void open(int button) {
        root = Harness.launch().getWindow().getDecorView();
        Harness.click(root, R.id.open_profile);
        Harness.click(root, button);
    }

    @After
    public void stop() throws Exception {
        Harness.stop();
    }

    /** Clicks the button and waits for the result text or the error dialog to show the text. */
    private void expect(int button, String text) {
        Harness.click(root, button);
        Harness.waitFor(() -> text.equals(((TextView) root.findViewById(R.id.verification_result)).getText().toString())
                || text.equals(dialogMessage()));
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none, which is why the tests dismiss error dialogs before
        // the next expect.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    private void type(int field, String text) {
        ((EditText) root.findViewById(field)).setText(text);
    }

    @Test
    public void verifiesAccountOnlyAfterCodeWasSent() {
        open(R.id.open_send_code_verification);
        expect(R.id.verify, "Send a verification code first");
        assertEquals(root.getContext().getString(R.string.text_verfication_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        expect(R.id.send_code, "Code sent to player");
        expect(R.id.verify, "Account verified");
        // A second verify after success asks for a new code, so a sent code serves one
        // verification only.
        expect(R.id.verify, "Send a verification code first");
    }

    @Test
    public void emailPhoneFlowAcceptsOnlyTheSentCode() {
        open(R.id.open_verify);
        expect(R.id.verify, "Code not sent");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        expect(R.id.verify_email_phone, "Send a verification code first");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(R.id.email_phone, "player@example.com");
        expect(R.id.send_email_phone_code, "Code sent to player@example.com");
        // The code is read from the server's state; appending "1" to it always gives a code that
        // does not match.
        String code = Harness.server().state().get("verification").get("emailPhoneCode").asText();
        type(R.id.verification_code, code + "1");
        expect(R.id.verify_email_phone, "The code does not match the one sent");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        type(R.id.verification_code, code);
        expect(R.id.verify_email_phone, "player@example.com verified");

        // The plain send and verify buttons still work after the email or phone verification
        // succeeded.
        expect(R.id.send_code, "Code sent to player");
        expect(R.id.verify, "Account verified");
    }

    @Test
    public void transportFailuresShowTheFixedOrThrownError() throws Exception {
        open(R.id.open_verify);
        // The server is shut down after the screen opened, so the following clicks meet a failed
        // connection.
        Harness.stop();
        String fixed = root.getContext().getString(R.string.text_verfication_error);
        expect(R.id.send_code, fixed);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        expect(R.id.send_email_phone_code, fixed);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Harness.click(root, R.id.verify_email_phone);
        // The third failure shows the thrown error's own message, which names the local address,
        // instead of the fixed text.
        Harness.waitFor(() -> dialogMessage() != null && dialogMessage().contains("127.0.0.1"));
    }
}
