/*
 * Runs SplashScreenActivity from a fresh launch and checks where it leads: to Login or Main
 * according to the stored session, after the calendar has been written to SQLite, and nowhere when
 * offline. runSplash builds the activity and polls until it starts another one, then returns that
 * intent. A deep link whose last path part is not a number still leads on and stores -1 as the
 * post id.
 */
package com.raldebex.apptiveIQ.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.SignedUpUser;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
import com.raldebex.apptiveIQ.ui.fragment.MainHostTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch: device details, calendar into SQLite, then Login or Main; offline, the no-internet alert. */
public class SplashScreenActivityTest extends MainHostTestBase {

    private Intent runSplash(Intent start) {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreenActivity.class, start).setup().get());
        // A one-slot array lets the lambda store the intent it finds, since a local captured by a
        // lambda must be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = splash.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void signedOutLaunchStoresTheCalendarAndOpensLogin() {
        Intent next = runSplash(null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Rows whose question is N/A do not count; at least one real question must have been
        // stored.
        try (Cursor c = new DataBaseHelper(app).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Calendar WHERE question != 'N/A'", null)) {
            c.moveToFirst();
            assertTrue(c.getInt(0) > 0);
        }
        // The default is true, so reading false shows the flag was written as false.
        assertFalse(new PreferenceHelper(app).getBoolean("uriReceived", true));
    }

    @Test
    public void linkWhoseIdIsNoNumberStillOpensTheApp() {
        // The path ends in a word, not a number.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/app/index.php/news/latest"));
        assertEquals(LoginActivity.class.getName(), runSplash(link).getComponent().getClassName());
        // The default passed is 0, so reading -1 shows the id was written and not just missing.
        assertEquals(-1, new PreferenceHelper(app).getInt("postId", 0));
    }

    @Test
    public void signedInLaunchOpensMain() throws Exception {
        SignedUpUser.create(server, true).signIn(app);
        assertEquals(MainActivity.class.getName(), runSplash(null).getComponent().getClassName());
    }

    @Test
    public void offlineLaunchShowsTheNoInternetAlertAndStays() {
        // The singleton is created first, while the network is still present, and only then is the
        // network removed.
        AppConnectivityManager.getInstance(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        settle();
        assertEquals(app.getString(R.string.error_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No next activity is started, and the progress bar is hidden.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
    }
}
