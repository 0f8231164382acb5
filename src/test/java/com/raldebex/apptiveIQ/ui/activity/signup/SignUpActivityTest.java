/*
 * Covers sign-up against the test server. A helper builds the form, fills in name, mobile, email
 * and password, and clicks submit; each test then follows what that click starts. A valid form
 * reaches the OTP screen with type "1", and that screen only returns a result. The sign-up screen
 * then writes the session and opens MainActivity on a cleared task. Invalid fields keep the user
 * on the form with field errors, and an already registered mobile is refused with the server's own
 * message.
 */
package com.raldebex.apptiveIQ.ui.activity.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.raldebex.apptiveIQ.AccountTestBase;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.SignedUpUser;
import com.raldebex.apptiveIQ.ui.activity.VerificationOtpActivity;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignUpActivityTest extends AccountTestBase {

    /**
     * Builds a new activity on each call, so every call starts from an empty form. The submit
     * click has already happened by the time the caller gets the activity.
     */
    private SignUpActivity fill(String name, String mobile, String email, String password) {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etName)).setText(name);
        ((EditText) a.findViewById(R.id.etPhone)).setText(mobile);
        ((EditText) a.findViewById(R.id.etEmail)).setText(email);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btnSignUp).performClick();
        return a;
    }

    @Test
    public void signUpVerifiesTheOtpSavesTheSessionAndOpensMain() {
        LoginActivity login = login(null);
        login.findViewById(R.id.llSignup).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        SignedUpUser u = new SignedUpUser(); // fresh mobile and email, not registered
        SignUpActivity a = fill("Ravi Kumar", u.mobile, u.email, SignedUpUser.PASSWORD);
        Intent toOtp = next(a);
        assertEquals(VerificationOtpActivity.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("1", toOtp.getStringExtra("type"));
        assertEquals(u.mobile, toOtp.getStringExtra("phone"));

        VerificationOtpActivity otp = otpScreen(toOtp);
        enterOtp(otp, server.lastOtp(u.mobile));
        waitFor(otp::isFinishing);
        // The OTP screen finishes with RESULT_OK instead of starting MainActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertFalse(prefs.getBoolean("login_status", false)); // type "1": the OTP screen stores nothing itself

        Intent result = shadowOf(otp).getResultIntent();
        // Results are not routed between activities here, so the OTP result is delivered to
        // sign-up by hand. The user id it carries must become the stored user id.
        shadowOf(a).receiveResult(toOtp, Activity.RESULT_OK, result);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the task, so back leaves the app rather than returning
        // to login or sign-up.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(prefs.getBoolean("login_status", false));
        assertFalse(prefs.getBoolean("is_guest", true));
        assertEquals(result.getStringExtra(ResponseString.USER_ID), prefs.getString(ResponseString.USER_ID, ""));
        assertFalse(prefs.getString(ResponseString.USER_ID, "").isEmpty());
        assertEquals(u.mobile, prefs.getString(ResponseString.USER_MOBILE, ""));
        assertEquals(u.email, prefs.getString(ResponseString.USER_EMAIL, ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void badFieldsAreShownAndNothingIsSent() {
        SignedUpUser u = new SignedUpUser();
        // "password1" fails the password rules, so the password field shows the rule message.
        SignUpActivity a = fill("Ravi", u.mobile, u.email, "password1");
        assertTrue(String.valueOf(((EditText) a.findViewById(R.id.etPassword)).getError()).startsWith("Password should contain"));
        a = fill("Ravi", "12345", u.email, SignedUpUser.PASSWORD);
        assertEquals("Please enter valid mobile number", String.valueOf(((EditText) a.findViewById(R.id.etPhone)).getError()));
        // Lets pending work run, so that a request, had one been sent, would show up as an OTP for
        // the mobile.
        settle();
        assertNull(server.lastOtp(u.mobile));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aRegisteredMobileIsRefusedWithTheServersMessage() throws Exception {
        SignedUpUser taken = SignedUpUser.create(server, true);
        // Prefixing the email keeps it unregistered, so only the mobile clashes with the existing
        // account.
        SignUpActivity a = fill("Ravi", taken.mobile, "other" + taken.email, SignedUpUser.PASSWORD);
        waitFor(() -> alertMessage() != null);
        assertEquals("This mobile number is already registered.", alertMessage());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
