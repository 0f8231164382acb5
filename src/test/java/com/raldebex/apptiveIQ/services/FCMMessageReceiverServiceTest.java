/*
 * Drives FCMMessageReceiverService directly with hand-built RemoteMessage objects and checks what
 * the NotificationManager shadow recorded. Data messages must carry a sub_title to be shown. The
 * tap intent of a shown notification targets MainActivity, and in one test that intent is replayed
 * into MainActivity to see which news page opens. Token tests store a user id in PreferenceHelper
 * first, call onNewToken, and compare the server's record and the stored fcm_token. The app,
 * server and helpers such as signUp, startMain, waitFor and settle come from MainHostTestBase.
 */
package com.raldebex.apptiveIQ.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.ui.activity.NewsDisplayActivity;
import com.raldebex.apptiveIQ.ui.fragment.MainHostTestBase;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

/** Push messages and token refreshes through the app's FCM service. */
public class FCMMessageReceiverServiceTest extends MainHostTestBase {

    /**
     * Always sets title, message, image, timestamp and id as data keys. sub_title is added only
     * when non-null, so passing null models a message that lacks it.
     */
    private static RemoteMessage message(String title, String text, String image, String id, String subTitle) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("1234567890@fcm.googleapis.com")
                .addData("title", title).addData("message", text).addData("image", image)
                .addData("timestamp", "2024-07-15 10:00:00").addData("id", id);
        if (subTitle != null) b.addData("sub_title", subTitle);
        return b.build();
    }

    /**
     * Reads the shadow's list afresh on each call, so repeated calls see notifications posted in
     * between.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessageNotifiesAndItsTapOpensThatNewsItem() throws Exception {
        FCMMessageReceiverService service = Robolectric.setupService(FCMMessageReceiverService.class);
        service.onMessageReceived(message("New in the news", "A bridge opened to cyclists", "", "102", "News"));
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals("New in the news", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A bridge opened to cyclists", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, which is
        // what a tap would deliver.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("News", tap.getStringExtra("notificationFor"));

        // A signed-up user is started through the base class before MainActivity is built from the
        // tap intent.
        startMain(signUp("Asha", "")[0], false);
        ShadowActivity opened = shadowOf(Robolectric.buildActivity(MainActivity.class, tap).setup().get());
        Intent[] page = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled; waitFor repeats until some
        // activity has been started.
        waitFor(() -> (page[0] = opened.getNextStartedActivity()) != null);
        assertEquals(NewsDisplayActivity.class.getName(), page[0].getComponent().getClassName());
        // The expected name differs from the notification's title, so the page is shown to come
        // from news item 102 on the server and not from the message text.
        assertEquals("New bridge opens", page[0].getStringExtra("categoryName"));
    }

    @Test
    public void imageMessageShowsTheBigPicture() {
        FCMMessageReceiverService service = Robolectric.setupService(FCMMessageReceiverService.class);
        // The image URL points under ApiClient.BASE_URL, so the picture is fetched from the
        // StubServer.
        service.onMessageReceived(message("Quiz time", "Today's quiz is ready", ApiClient.BASE_URL + "img/calendar.png", "4", "Quiz"));
        assertEquals(1, posted().size());
        assertNotNull(posted().get(0).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void messageWithoutSubTitleShowsNothing() {
        FCMMessageReceiverService service = Robolectric.setupService(FCMMessageReceiverService.class);
        service.onMessageReceived(message("New in the news", "A bridge opened", "", "102", null));
        // Title, text and id are all present; only the missing sub_title keeps the notification
        // from being posted.
        assertTrue(posted().isEmpty());
    }

    @Test
    public void notificationPayloadInForegroundNotifiesWithTheMessageOnly() {
        // A process named after this package with foreground importance, so the service sees the
        // app as in the foreground.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1,
                new String[]{app.getPackageName()});
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        FCMMessageReceiverService service = Robolectric.setupService(FCMMessageReceiverService.class);
        // gcm.n.e set to "1" plus gcm.notification.* keys is how RemoteMessage carries a
        // notification payload, so getNotification() is non-null while the data map holds no title
        // or sub_title.
        service.onMessageReceived(new RemoteMessage.Builder("1234567890@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.notification.title", "Hello").addData("gcm.notification.body", "Welcome back").build());
        assertEquals(1, posted().size());
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals("Welcome back", tap.getStringExtra("message"));
        // The tap intent carries only the body as message and has no notificationFor extra, unlike
        // the data-message path.
        assertNull(tap.getStringExtra("notificationFor"));
    }

    @Test
    public void newTokenIsStoredAndSentToTheServer() throws Exception {
        String userId = signUp("Asha", "")[0];
        // The user id is stored before the token arrives because the token is expected to be sent
        // for that user.
        new PreferenceHelper(app).setString(ResponseString.USER_ID, userId);
        // The token embeds the user id, so a token left by another test cannot satisfy the check.
        Robolectric.setupService(FCMMessageReceiverService.class).onNewToken("token-" + userId);
        // Sending is asynchronous, so the server's record is polled until it matches.
        waitFor(() -> ("token-" + userId).equals(server.lastFcmToken(userId)));
        assertEquals("token-" + userId, new PreferenceHelper(app).getString("fcm_token", ""));
    }

    @Test
    public void emptyTokenIsNeitherStoredNorSent() throws Exception {
        String userId = signUp("Asha", "")[0];
        new PreferenceHelper(app).setString(ResponseString.USER_ID, userId);
        Robolectric.setupService(FCMMessageReceiverService.class).onNewToken("");
        // Lets pending work run first; otherwise the absence checks below could pass before any
        // call had a chance to happen.
        settle();
        assertNull(server.lastFcmToken(userId));
        // getString falls back to "", so this holds when the key is missing or stored empty.
        assertFalse(new PreferenceHelper(app).getString("fcm_token", "").length() > 0);
    }
}
