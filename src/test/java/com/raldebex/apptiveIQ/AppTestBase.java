package com.raldebex.apptiveIQ;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.stubserver.StubServer;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's Robolectric tests: the backend stand-in runs on this machine at the port that ApiClient's
 * default setting names, and the app's answers arrive on the main looper, which {@link #waitFor} runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(URI.create(ApiClient.BASE_URL).getPort());
    }

    /** The host starts the manifest's content providers with the app (Firebase's among them); Robolectric doesn't. */
    @Before
    public void startProviders() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.raldebex.apptiveIQ.firebaseinitprovider");
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            sleep();
        }
    }

    /** Runs the main looper for a while, for answers that are expected not to change anything. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
