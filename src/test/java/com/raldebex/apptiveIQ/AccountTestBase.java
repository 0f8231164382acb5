package com.raldebex.apptiveIQ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.chaos.view.PinView;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.ui.activity.VerificationOtpActivity;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** Login, OTP and password screens against the backend stand-in: the screens' own steps, shared by their tests. */
public abstract class AccountTestBase extends AppTestBase {

    protected Application app;
    protected PreferenceHelper prefs;

    @Before
    public void setUpAccount() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceHelper(app);
        // FileProvider caches its roots in a static; each test has a fresh files directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The next activity the given one starts, waiting for the server's answer. */
    protected static Intent next(Activity activity) {
        ShadowActivity s = shadowOf(activity);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = s.getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the alert on screen (not the loader), or null. */
    protected static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() || d instanceof ProgressDialog ? null : String.valueOf(shadowOf(d).getMessage());
    }

    protected static LoginActivity login(Intent start) {
        return Robolectric.buildActivity(LoginActivity.class, start).setup().get();
    }

    /** Types the email or mobile (and password) and taps Let's Go. */
    protected static void letsGo(LoginActivity a, String user, String password) {
        ((EditText) a.findViewById(R.id.userEmail)).setText(user);
        ((EditText) a.findViewById(R.id.userPasswrd)).setText(password);
        a.findViewById(R.id.btnLetsGo).performClick();
    }

    protected static VerificationOtpActivity otpScreen(Intent intent) {
        return Robolectric.buildActivity(VerificationOtpActivity.class, intent).setup().get();
    }

    protected static void enterOtp(VerificationOtpActivity a, String otp) {
        ((PinView) a.findViewById(R.id.pinView)).setText(otp);
        a.findViewById(R.id.btnVerifyOtp).performClick();
    }
}
