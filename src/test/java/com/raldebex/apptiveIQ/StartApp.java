/*
 * Runs the app under Robolectric as a scripted walk through at most five screens, starting from
 * SplashScreenActivity. StubServer is started first, then each screen is built and the main looper
 * is idled until that screen starts another activity. A permission request found along the way is
 * granted, and polling then continues. For each screen, the shown texts are printed and the decor
 * view is drawn into a PNG. The walk ends after the fifth screen, when no activity is started
 * within the polling window, or when the next intent names no component.
 */
package com.raldebex.apptiveIQ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.stubserver.StubServer;
import com.raldebex.apptiveIQ.ui.activity.SplashScreenActivity;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the host's part, played by Robolectric. Starts the backend stand-in and the launcher activity, lets the
 * app run to each screen it opens, prints the screen's class and visible texts, and writes its PNG to target/screens/.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Action of the intent that Activity.requestPermissions starts. It is a system prompt rather
     * than a next screen, so the poll loop answers it and keeps waiting.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Test
    public void start() throws Exception {
        // The server listens on the port of the app's base URL so the app's Retrofit calls reach
        // it; URI.getPort gives -1 when the URL names no port.
        StubServer.start(URI.create(ApiClient.BASE_URL).getPort());
        // The host starts the manifest's content providers with the app (Firebase's among them).
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.raldebex.apptiveIQ.firebaseinitprovider");
        // The path is relative to the working directory; mkdirs' result is not checked, so a
        // failure only shows later when the PNG is written.
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // Needs an explicit component: the first intent names SplashScreenActivity, and
            // intents without one are cleared before the next round.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() drives create, start, resume and visible, so the layout exists before the
            // screen is polled or drawn.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            // Up to 100 rounds, each advancing 50 ms of looper time and sleeping 20 ms of real
            // time. That is 5 s of app time and about 2 s of wall time, which lets callbacks from
            // background threads be posted and run.
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null && REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    // The system's permission prompt, answered "Allow" as a user would.
                    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                    shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
                    // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED,
                    // so every requested permission is reported as allowed.
                    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                            new int[asked.requestedPermissions.length]);
                    System.out.println("  (permission prompt answered Allow: "
                            + String.join(", ", asked.requestedPermissions) + ")");
                    // Cleared so the loop goes on waiting for the real next screen.
                    intent = null;
                }
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            // An intent with no component is implicit, such as a share or a view request; it is
            // printed and the walk stops after this screen.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("  (the app asked the host: " + intent + ")");
                intent = null;
            }
            System.out.println("Screen " + screen + ": " + activity.getClass().getName() + "\n" + texts);
            // Bitmap.createBitmap rejects zero sizes, so a view not yet laid out still gets a 1×1
            // image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  -> " + png);
        }
    }

    /**
     * Depth-first walk of the view tree. isShown is false when the view or any ancestor is not
     * visible, so hidden branches are pruned whole. Any TextView subclass, buttons and edit fields
     * included, adds its text when non-empty.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
