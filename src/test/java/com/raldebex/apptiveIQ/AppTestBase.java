package com.raldebex.apptiveIQ;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.model.Registration_new_api;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.stubserver.StubServer;
import com.raldebex.apptiveIQ.util.ResponseString;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.HashMap;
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

    /** The app keeps its connectivity manager in a static, which would outlive this test's application. */
    @Before
    public void forgetConnectivity() throws Exception {
        Field f = AppConnectivityManager.class.getDeclaredField("mAppConnectivityManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A request body as the app sends it: its app type, then the given keys and values. */
    protected static HashMap<String, String> body(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    /**
     * Registers a user on the stand-in through the app's ApiInterface (email u + mobile + @example.com, password
     * {@link SignedUpUser#PASSWORD}, referred by a code or ""); verified with its OTP if asked, it returns the user's
     * id, else null.
     */
    protected static String signUp(String name, String mobile, String referralCode, boolean verified) throws IOException {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Registration_new_api reg = api.register(ResponseString.AUTHORIZATION, body("name", name, ResponseString.REG_MOBILE, mobile,
                ResponseString.REG_EMAIL, "u" + mobile + "@example.com", ResponseString.REG_PASSWORD, SignedUpUser.PASSWORD,
                "referral_code", referralCode)).execute().body();
        assertFalse(reg.getMessage(), reg.getError());
        if (!verified) return null;
        return api.verifyOtp(ResponseString.AUTHORIZATION, body(ResponseString.REG_MOBILE, mobile,
                ResponseString.OTP, server.lastOtp(mobile))).execute().body().getUserId();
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
