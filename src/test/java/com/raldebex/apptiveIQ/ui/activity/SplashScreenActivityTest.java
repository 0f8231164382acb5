package com.raldebex.apptiveIQ.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.raldebex.apptiveIQ.AppTestBase;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SplashScreenActivityTest extends AppTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private Intent runSplash(Intent start) {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreenActivity.class, start).setup().get());
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = splash.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void signedOutLaunchStoresTheCalendarAndOpensLogin() {
        Intent next = runSplash(new Intent(app, SplashScreenActivity.class));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        try (Cursor c = new DataBaseHelper(app).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Calendar", null)) {
            c.moveToFirst();
            assertTrue(c.getInt(0) > 0);
        }
    }
}
