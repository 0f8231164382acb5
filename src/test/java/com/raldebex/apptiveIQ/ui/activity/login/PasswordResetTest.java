/*
 * Checks each step by the intent the current screen starts, then builds the next activity from
 * that intent. Extras such as the OTP type and the email must therefore survive every hop. After a
 * reset, the old password must fail at login and the new one must reach MainActivity. The change
 * path must first reject a wrong current password and a short new one before it accepts the
 * change. Two small helpers type into views and read from them by id.
 */
package com.raldebex.apptiveIQ.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldebex.apptiveIQ.AccountTestBase;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.SignedUpUser;
import com.raldebex.apptiveIQ.ui.activity.ForgetPasswordActivity;
import com.raldebex.apptiveIQ.ui.activity.ResetPasswordActivity;
import com.raldebex.apptiveIQ.ui.activity.VerificationOtpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Forgot password (Login → ForgetPassword → OTP type "2" → ResetPassword) and change password (type "3"). */
public class PasswordResetTest extends AccountTestBase {

    /**
     * Eleven characters, inside the 8 to 20 range the reset form asks for. It must differ from the
     * sign-up password, since the tests expect the old password to fail afterwards.
     */
    private static final String NEW_PASSWORD = "Fresh#2024x";

    /**
     * Casts to EditText, so the id must name an editable field or a ClassCastException follows.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView, including the EditText fields and the error labels.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        SignedUpUser u = SignedUpUser.create(server, true);
        LoginActivity a = login(null);
        ((EditText) a.findViewById(R.id.userEmail)).setText(u.email);
        assertTrue(a.findViewById(R.id.tv_forgot_pass).isShown());
        a.findViewById(R.id.tv_forgot_pass).performClick();
        Intent toForget = shadowOf(a).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), toForget.getComponent().getClassName());

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, toForget).setup().get();
        // Spaces around the email are trimmed: the OTP intent carries the bare address.
        type(forget, R.id.et_email_text, " " + u.email + " ");
        forget.findViewById(R.id.btngetotp).performClick();
        Intent toOtp = next(forget);
        // A correct code under type "2" leads to the reset form rather than to MainActivity.
        assertEquals("2", toOtp.getStringExtra("type"));
        assertEquals(u.email, toOtp.getStringExtra("email"));

        VerificationOtpActivity otp = otpScreen(toOtp);
        enterOtp(otp, server.lastOtp(u.email));
        Intent toReset = next(otp);
        assertEquals(ResetPasswordActivity.class.getName(), toReset.getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
        assertEquals("Forgot Password", text(reset, R.id.tvTitle));
        // In the forgotten-password case the current-password row is gone.
        assertEquals(View.GONE, reset.findViewById(R.id.llOldPassword).getVisibility());
        type(reset, R.id.et_new_password, NEW_PASSWORD);
        // A re-entry one character longer than the new password must be refused with the mismatch
        // label, without leaving the screen.
        type(reset, R.id.et_re_enter_new_password, NEW_PASSWORD + "!");
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals("Password not matched", text(reset, R.id.tv_error_text_re_enter));
        type(reset, R.id.et_re_enter_new_password, NEW_PASSWORD);
        reset.findViewById(R.id.btn_submit).performClick();
        Intent toLogin = next(reset);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // A successful reset returns to login with a toast instead of signing the user in.
        assertEquals("Password reset successful", ShadowToast.getTextOfLatestToast());

        LoginActivity again = login(toLogin);
        again.fcmToken = "token-" + u.id;
        letsGo(again, u.email, SignedUpUser.PASSWORD);
        // The old password must now be refused.
        waitFor(() -> "The email or password is incorrect.".equals(alertMessage()));
        letsGo(again, u.email, NEW_PASSWORD);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void forgetPasswordChecksTheEmailFirst() {
        // Built with no extras, since the email is typed in on this screen.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.findViewById(R.id.btngetotp).performClick();
        // The checks run in order: empty field, then address format, then the server lookup, each
        // with its own message.
        assertEquals("Please enter email address", text(forget, R.id.tv_error_text));
        type(forget, R.id.et_email_text, "not-an-email");
        forget.findViewById(R.id.btngetotp).performClick();
        assertEquals("Please enter valid email address", text(forget, R.id.tv_error_text));
        type(forget, R.id.et_email_text, "nobody@example.com");
        forget.findViewById(R.id.btngetotp).performClick();
        waitFor(() -> alertMessage() != null);
        assertEquals("No account was found for nobody@example.com.", alertMessage());
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void changePasswordNeedsTheCurrentOne() throws Exception {
        // signIn stores a session first, since the change flow is for a signed-in user.
        SignedUpUser u = SignedUpUser.create(server, true).signIn(app);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent(app, ResetPasswordActivity.class).putExtra("type", "3")).setup().get();
        assertEquals("Change Password", text(reset, R.id.tvTitle));
        assertTrue(reset.findViewById(R.id.llOldPassword).isShown());
        // The terms and privacy row is hidden in change mode.
        assertFalse(reset.findViewById(R.id.ll_Terms_Privacy).isShown());

        type(reset, R.id.etCurrentPassword, "Wrong#pass1");
        type(reset, R.id.et_new_password, NEW_PASSWORD);
        type(reset, R.id.et_re_enter_new_password, NEW_PASSWORD);
        reset.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> alertMessage() != null);
        // The new password fields are valid here, so only the current password can cause the
        // server's refusal dialog.
        assertEquals("The current password is incorrect.", alertMessage());

        type(reset, R.id.etCurrentPassword, SignedUpUser.PASSWORD);
        type(reset, R.id.et_new_password, "short");
        reset.findViewById(R.id.btn_submit).performClick();
        // The length rule is checked in the form's own error label without waiting on a server
        // reply, so no wait is used.
        assertEquals("Password length should be 8 to 20 characters only", text(reset, R.id.tv_error_text));

        type(reset, R.id.et_new_password, NEW_PASSWORD);
        reset.findViewById(R.id.btn_submit).performClick();
        // Change mode finishes the screen with a success toast rather than starting login.
        waitFor(reset::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        LoginActivity again = login(null);
        again.fcmToken = "token-" + u.id;
        letsGo(again, u.email, NEW_PASSWORD);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void resetScreenOpensThePrivacyPolicyPdf() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent(app, ResetPasswordActivity.class).putExtra("type", "2").putExtra("email", "a@b.co")).setup().get();
        TextView tv = reset.findViewById(R.id.tv_terms_policy_text);
        ((Spanned) tv.getText()).getSpans(25, 25, ClickableSpan.class)[0].onClick(tv);
        Intent view = shadowOf(reset).getNextStartedActivity();
        assertEquals("content://com.raldebex.apptiveIQ.provider/files/PrivacyPolicy.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());
        // On a device with no PDF viewer the user is told so.
        shadowOf(app).checkActivities(true);
        ((Spanned) tv.getText()).getSpans(25, 25, ClickableSpan.class)[0].onClick(tv);
        assertEquals("No app found to open the PDF", ShadowToast.getTextOfLatestToast());
    }
}
