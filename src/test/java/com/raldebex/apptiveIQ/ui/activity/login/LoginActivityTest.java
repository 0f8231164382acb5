/*
 * Exercises the login and OTP screens end to end against the test server held by the base class.
 * Each test creates a user, fills the login form and follows each started intent into the next
 * activity. A mobile login is sent to the OTP screen, while an email login skips it when the
 * account is already verified. Success is judged by the MainActivity intent and the session values
 * written to prefs. Other tests cover the resend countdown, SMS auto-fill, guest mode and the
 * policy PDFs. They also cover for-result mode, in which no MainActivity is started and dType is
 * returned instead.
 */
package com.raldebex.apptiveIQ.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.raldebex.apptiveIQ.AccountTestBase;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.SignedUpUser;
import com.raldebex.apptiveIQ.ui.activity.VerificationOtpActivity;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class LoginActivityTest extends AccountTestBase {

    @Test
    public void mobileLoginVerifiesOtpSavesSessionAndOpensMain() throws Exception {
        SignedUpUser u = SignedUpUser.create(server, true);
        LoginActivity a = login(null);
        // The number is typed with a +91 prefix, but the prefix does not reach the OTP screen: its
        // phone extra equals the bare number.
        letsGo(a, "+91" + u.mobile, "");
        Intent toOtp = next(a);
        assertEquals(VerificationOtpActivity.class.getName(), toOtp.getComponent().getClassName());
        assertEquals(u.mobile, toOtp.getStringExtra("phone"));

        VerificationOtpActivity otp = otpScreen(toOtp);
        // server.lastOtp supplies the code most recently issued for that mobile, so the correct
        // PIN is entered.
        enterOtp(otp, server.lastOtp(u.mobile));
        assertEquals(MainActivity.class.getName(), next(otp).getComponent().getClassName());
        // Success shows in prefs: the login flag, user id and mobile are all stored, and the OTP
        // screen is finishing.
        assertTrue(prefs.getBoolean("login_status", false));
        assertEquals(u.id, prefs.getString(ResponseString.USER_ID, ""));
        assertEquals(u.mobile, prefs.getString(ResponseString.USER_MOBILE, ""));
        assertTrue(otp.isFinishing());
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        SignedUpUser u = SignedUpUser.create(server, false);
        Intent i = new Intent(app, VerificationOtpActivity.class).putExtra("phone", u.mobile);
        VerificationOtpActivity otp = otpScreen(i);
        // A two-digit entry is refused on the screen itself, through the verification label.
        enterOtp(otp, "12");
        assertEquals("X Incorrect OTP", ((TextView) otp.findViewById(R.id.text_verification)).getText().toString());

        String good = server.lastOtp(u.mobile);
        // Picks a four-digit code that cannot match the real one: if the issued code is 0000 it
        // sends 1111, otherwise it sends 0000.
        enterOtp(otp, good.equals("0000") ? "1111" : "0000");
        waitFor(() -> alertMessage() != null);
        assertEquals("The OTP is incorrect. Please try again.", alertMessage());
        // A refused code stores no session and keeps the screen open for another try.
        assertFalse(prefs.getBoolean("login_status", false));
        assertFalse(otp.isFinishing());
    }

    @Test
    public void resendAfterCountdownSendsANewOtpThatWorks() throws Exception {
        SignedUpUser u = SignedUpUser.create(server, false);
        VerificationOtpActivity otp = otpScreen(new Intent(app, VerificationOtpActivity.class).putExtra("phone", u.mobile));
        TextView resend = otp.findViewById(R.id.tvReSendOtp);
        assertFalse(resend.isShown());
        // Idling the main looper for 61 simulated seconds lets the countdown run out, after which
        // the resend link must be visible.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertTrue(resend.isShown());

        String first = server.lastOtp(u.mobile);
        resend.performClick();
        // The resend counts as done once the link hides again, the timer is back on screen and the
        // server reports another code for the mobile.
        waitFor(() -> !resend.isShown() && otp.findViewById(R.id.timer).isShown() && server.lastOtp(u.mobile) != first);
        enterOtp(otp, server.lastOtp(u.mobile));
        assertEquals(MainActivity.class.getName(), next(otp).getComponent().getClassName());
    }

    @Test
    public void refusedResendLeavesTheLinkToTryAgain() {
        // No account exists for this mobile, so the server refuses the resend.
        VerificationOtpActivity otp = otpScreen(new Intent(app, VerificationOtpActivity.class).putExtra("phone", "9000000003"));
        TextView resend = otp.findViewById(R.id.tvReSendOtp);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        resend.performClick();
        waitFor(() -> alertMessage() != null);
        assertEquals("No account was found for 9000000003.", alertMessage());
        // After a refusal the link stays visible, so the user can ask again.
        assertTrue(resend.isShown());
    }

    @Test
    public void smsRetrievedBroadcastFillsThePin() {
        VerificationOtpActivity otp = otpScreen(new Intent(app, VerificationOtpActivity.class).putExtra("phone", "9876543210"));
        // Builds the broadcast that the SMS Retriever API delivers, with a success status and a
        // message text. The screen must pull the four-digit code out of that text.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your ApptiveIQ code is 4821. FA+9qCX9VSu");
        app.sendBroadcast(sms, SmsRetriever.SEND_PERMISSION);
        // The receiver runs on the main looper, so the looper is idled before the PIN is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("4821", ((PinView) otp.findViewById(R.id.pinView)).getText().toString());
    }

    @Test
    public void verifiedEmailLoginOpensMain() throws Exception {
        SignedUpUser u = SignedUpUser.create(server, true);
        LoginActivity a = login(null);
        a.fcmToken = "token-" + u.id; // what FCM would have handed over; its service can't be reached here
        letsGo(a, u.email, SignedUpUser.PASSWORD);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(prefs.getBoolean("login_status", false));
        assertTrue(prefs.getBoolean(ResponseString.BY_EMAIL, false));
        assertEquals(u.id, prefs.getString(ResponseString.USER_ID, ""));
        // The server received the token set on the activity, so the email login passes the token
        // along.
        assertEquals("token-" + u.id, server.lastFcmToken(u.id));
    }

    @Test
    public void unverifiedEmailLoginGoesToOtp() throws Exception {
        SignedUpUser u = SignedUpUser.create(server, false);
        LoginActivity a = login(null);
        letsGo(a, u.email, SignedUpUser.PASSWORD);
        Intent toOtp = next(a);
        assertEquals(VerificationOtpActivity.class.getName(), toOtp.getComponent().getClassName());
        // An unverified email account goes to OTP with an email extra in place of a phone extra,
        // and no session is stored yet.
        assertEquals(u.email, toOtp.getStringExtra("email"));
        assertFalse(prefs.getBoolean("login_status", false));
    }

    @Test
    public void emailLoginVerifiedByOtpIsMarkedByEmail() throws Exception {
        SignedUpUser u = SignedUpUser.create(server, false);
        LoginActivity a = login(null);
        letsGo(a, u.email, SignedUpUser.PASSWORD);
        VerificationOtpActivity otp = otpScreen(next(a));
        // The code is fetched under the email, which matches the email extra that the OTP screen
        // received.
        enterOtp(otp, server.lastOtp(u.email));
        assertEquals(MainActivity.class.getName(), next(otp).getComponent().getClassName());
        // Because verification started from an email, the session is marked as an email login.
        assertTrue(prefs.getBoolean(ResponseString.BY_EMAIL, false));
    }

    @Test
    public void shortPasswordShowsTheErrorAndSendsNothing() throws Exception {
        SignedUpUser u = SignedUpUser.create(server, false);
        String otpBefore = server.lastOtp(u.email);
        LoginActivity a = login(null);
        // Trimmed, this password has seven characters. The test expects a field error and no
        // request, so the surrounding spaces must not carry it past the check.
        letsGo(a, u.email, " Ab#1234 ");
        // Lets pending work run, so that a request that had been sent would show up in the checks
        // below.
        settle();
        assertEquals("Please enter valid password", String.valueOf(((EditText) a.findViewById(R.id.userPasswrd)).getError()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(alertMessage());
        // An unchanged last OTP shows that this attempt issued no code.
        assertEquals(otpBefore, server.lastOtp(u.email));
    }

    @Test
    public void unknownUserIsRefused() {
        LoginActivity a = login(null);
        // A number with an empty password takes the mobile path, so an unknown number gets the
        // not-registered message.
        letsGo(a, "9000000001", "");
        waitFor(() -> alertMessage() != null);
        assertEquals("This mobile number is not registered. Please sign up first.", alertMessage());
        assertNull(shadowOf(a).getNextStartedActivity());

        // The same activity is reused for an email attempt. The wait therefore keys on the exact
        // message rather than on any dialog, because the first dialog may still be showing.
        letsGo(a, "nobody@example.com", "Whatever#1");
        waitFor(() -> "The email or password is incorrect.".equals(alertMessage()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void guestOpensMainInGuestMode() {
        LoginActivity a = login(null);
        a.findViewById(R.id.btn_guest_user).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Guest mode is recorded as a prefs flag. MainActivity opens and the login screen
        // finishes.
        assertTrue(prefs.getBoolean("is_guest", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void termsAndPrivacyPdfsOpenThroughTheFileProvider() throws Exception {
        LoginActivity a = login(null);
        TextView tv = a.findViewById(R.id.tv_terms_policy_text);
        Spanned text = (Spanned) tv.getText();
        String[] names = {"TermsOfService.pdf", "PrivacyPolicy.pdf"};
        // Character offsets inside the first and second clickable spans of the policy text; each
        // span opens its own PDF.
        int[] at = {3, 25};
        for (int k = 0; k < 2; k++) {
            text.getSpans(at[k], at[k], ClickableSpan.class)[0].onClick(tv);
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            assertEquals("content://com.raldebex.apptiveIQ.provider/files/" + names[k], view.getData().toString());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The file must exist in the app's files directory that the provider URI names, and it
            // must begin with the %PDF- header.
            byte[] pdf = Files.readAllBytes(new File(a.getFilesDir(), names[k]).toPath());
            assertTrue(new String(pdf, 0, 5).equals("%PDF-"));
        }
        // On a device with no PDF viewer the user is told so.
        shadowOf(app).checkActivities(true);
        text.getSpans(at[0], at[0], ClickableSpan.class)[0].onClick(tv);
        assertEquals("No app found to open the PDF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginForResultReturnsOkWithDTypeOnEveryPath() throws Exception {
        // For-result mode is requested with isForResult and dType. Each path below must end with
        // RESULT_OK and carry that dType back.
        Intent forResult = new Intent(app, LoginActivity.class).putExtra("isForResult", true).putExtra("dType", 2);

        // mobile + OTP: the OTP screen answers for a result, and Login passes it on with dType
        SignedUpUser u = SignedUpUser.create(server, true);
        LoginActivity a = login(forResult);
        letsGo(a, u.mobile, "");
        Intent toOtp = next(a);
        assertTrue(toOtp.getBooleanExtra("isForResult", false));
        VerificationOtpActivity otp = otpScreen(toOtp);
        enterOtp(otp, server.lastOtp(u.mobile));
        // In this mode the OTP screen finishes itself instead of starting MainActivity.
        waitFor(otp::isFinishing);
        assertNull(shadowOf(otp).getNextStartedActivity());
        // Robolectric does not route results between activities, so the OTP screen's result is
        // handed to the login activity by hand.
        shadowOf(a).receiveResult(toOtp, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("dType", 0));
        assertTrue(a.isFinishing());

        // verified email: the result comes straight back, no MainActivity is stacked
        SignedUpUser e = SignedUpUser.create(server, true);
        LoginActivity b = login(forResult);
        b.fcmToken = "token-" + e.id;
        letsGo(b, e.email, SignedUpUser.PASSWORD);
        waitFor(b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals(2, shadowOf(b).getResultIntent().getIntExtra("dType", 0));
        // No activity is started on this path; the email login returns its result directly.
        assertNull(shadowOf(b).getNextStartedActivity());

        // back: cancelled
        LoginActivity c = login(forResult);
        // Leaving before any login is attempted must finish the screen with RESULT_CANCELED.
        c.onBackPressed();
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
    }
}
