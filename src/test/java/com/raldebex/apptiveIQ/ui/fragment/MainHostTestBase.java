package com.raldebex.apptiveIQ.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.raldebex.apptiveIQ.AppTestBase;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.activity.SplashScreenActivity;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Signs users up on the backend stand-in and runs MainActivity, opening screens the way its side menu does. */
public abstract class MainHostTestBase extends AppTestBase {

    protected Application app;
    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Takes the device offline for the app's connectivity check; returns the network it had. */
    protected NetworkInfo goOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        forgetConnectivity();
        AppConnectivityManager.getInstance(app);
        shadowOf(cm).setActiveNetworkInfo(null);
        return online;
    }

    /** Registers a user (optionally referred by a code), verifies the OTP, returns {user id, own referral code}. */
    protected static String[] signUp(String name, String referralCode) throws Exception {
        String userId = signUp(name, "8" + String.format("%09d", System.nanoTime() % 1_000_000_000L), referralCode, true);
        String code = ApiClient.getClient().create(ApiInterface.class).getReferralCode(ResponseString.AUTHORIZATION,
                body(ResponseString.USER_ID, userId)).execute().body().getData();
        return new String[]{userId, code};
    }

    /** Starts MainActivity signed in as userId ("" with guest = true for a guest). */
    protected MainActivity startMain(String userId, boolean guest) {
        PreferenceHelper prefs = new PreferenceHelper(app);
        prefs.setString(ResponseString.USER_ID, userId);
        prefs.setBoolean("is_guest", guest);
        prefs.setBoolean("login_status", true);
        prefs.setBoolean("notificationPermission", true);
        // Launched as the app is: the splash stores the calendar that the home screen needs, then opens Main.
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = splash.getNextStartedActivity()) != null);
        mainController = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main = mainController.get();
        settle();
        return main;
    }

    /** Taps the toolbar's menu button and the side-menu entry with the given label. */
    protected void openFromSideMenu(int label) {
        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        int index = Arrays.asList(shadowOf(menu).getItems()).indexOf(main.getString(label));
        assertTrue("no side-menu entry " + main.getString(label), index >= 0);
        shadowOf(menu).clickOnItem(index);
        settle();
    }

    protected Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    protected <T extends View> T view(int id) {
        return shown().requireView().findViewById(id);
    }
}
