/*
 * Tests MainActivity end to end in Robolectric, with the app talking to the local server that
 * AppTestBase starts. Each test signs up a user, opens the home screen with startMain and drives
 * taps, back keys and dialogs. Then it checks the screens started, the preferences written and,
 * through profile, what the server now holds. Checks that MainActivity makes while it starts up
 * are reached by changing preferences, the network or the launch Intent and then building a fresh
 * activity into main. Server answers arrive on the main looper, so the assertions wait through
 * waitFor, settle or nextStarted.
 */
package com.raldebex.apptiveIQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.model.Profile.UserProfile;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.activity.NewsDisplayActivity;
import com.raldebex.apptiveIQ.ui.activity.QuestionsActivity;
import com.raldebex.apptiveIQ.ui.activity.SplashScreenActivity;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
import com.raldebex.apptiveIQ.ui.fragment.MainHostTestBase;
import com.raldebex.apptiveIQ.ui.fragment.StatiscFragment;
import com.raldebex.apptiveIQ.ui.fragment.TestFragment;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** MainActivity (home, back key, logout, delete, notification opt-in, deep link) against the backend stand-in. */
public class MainActivityTest extends MainHostTestBase {

    /**
     * Asks the server directly through the app's ApiInterface, with no screen involved, so a test
     * can check the result of an action; the body carries the app type plus the user id, as built
     * by body.
     */
    private static UserProfile profile(String userId) throws Exception {
        return ApiClient.getClient().create(ApiInterface.class).getProfileData(ResponseString.AUTHORIZATION, body(ResponseString.USER_ID, userId)).execute().body();
    }

    /**
     * A start that follows a server answer happens only once the looper has run, so this polls
     * while idling and fails after ten seconds. It reads main at call time, so after main is
     * reassigned it watches the new activity.
     */
    private Intent nextStarted() {
        ShadowActivity shadow = shadowOf(main);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void homeShowsSectionsTodaysQuestionAndPearls() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        assertTrue(shown() instanceof TestFragment);
        // Both texts are filled from server answers, so the assertions below wait until the news
        // and education text are both non-empty.
        waitFor(() -> ((TextView) view(R.id.tv_news)).length() > 0 && ((TextView) view(R.id.tv_education)).length() > 0);
        assertEquals(View.VISIBLE, view(R.id.refresh_layout).getVisibility());
        assertEquals(2, ((RecyclerView) view(R.id.rvNewsSection)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) view(R.id.rv_news_and_more)).getAdapter().getItemCount());
        assertEquals("Volunteers removed tonnes of plastic from the coast this week.", ((TextView) view(R.id.tv_news)).getText().toString().trim());
        assertEquals("What do plants take in from the air to make food?", ((TextView) view(R.id.tvQuestion)).getText().toString());
        assertTrue(((RecyclerView) view(R.id.quiz_week_rv)).getAdapter().getItemCount() > 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llPearls).getVisibility());
    }

    @Test
    public void offlineHomeOffersRetryThatLoadsItOnceOnline() throws Exception {
        // Creates the connectivity manager for this test's application before the network is
        // altered; AppTestBase clears the static one before each test.
        AppConnectivityManager.getInstance(app);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Keeps the current online network info so it can be restored before the retry.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        startMain(signUp("Asha", "")[0], false);
        // With no active network, a freshly built MainActivity shows the internet error alert and
        // leaves the shimmer placeholder visible.
        network.setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.error_internet), shadowOf(alert).getMessage().toString());
        assertEquals(View.VISIBLE, view(R.id.shimmer_view).getVisibility());

        // Connectivity is restored before the retry tap, because the retry checks the network
        // again before loading.
        network.setActiveNetworkInfo(online);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((TextView) view(R.id.tv_news)).length() > 0);
        assertEquals(View.GONE, view(R.id.shimmer_view).getVisibility());
    }

    @Test
    public void backPopsTheStackThenAsksToExit() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        main.findViewById(R.id.llPearls).performClick();
        settle();
        assertTrue(shown() instanceof StatiscFragment);
        // The first back pops the fragment that Pearls pushed; the second, on the root
        // TestFragment, shows the exit dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shown() instanceof TestFragment);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Rate Us opens the app's store page and stays; Exit leaves.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted().getDataString());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so the finish started by the Exit button takes effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        openFromSideMenu(R.string.menu_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        PreferenceHelper prefs = new PreferenceHelper(app);
        // The default passed is true, so this passes only if logout explicitly stored false.
        assertFalse(prefs.getBoolean("login_status", true));
        assertEquals("", prefs.getString(ResponseString.USER_ID, ""));
        assertTrue(main.isFinishing());
    }

    @Test
    public void deleteAccountRemovesTheUserOnTheServer() throws Exception {
        String userId = signUp("Asha", "")[0];
        startMain(userId, false);
        openFromSideMenu(R.string.menu_delete_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        // The delete is a server round trip, so the test waits for the toast, and then the profile
        // lookup for the removed id must report an error.
        waitFor(() -> "Your account has been deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(profile(userId).getError());
    }

    @Test
    public void notificationOptInTellsTheServer() throws Exception {
        String userId = signUp("Asha", "")[0];
        // Sets the server's status to 0 first, so reading 1 at the end proves that the opt-in sent
        // the update.
        ApiClient.getClient().create(ApiInterface.class).updateNotificationStatus(ResponseString.AUTHORIZATION,
                body(ResponseString.USER_ID, userId, "notification_status", "0")).execute();
        startMain(userId, false);
        // The flag is cleared and a fresh activity is built, because the opt-in prompt is decided
        // while MainActivity starts.
        new PreferenceHelper(app).setBoolean("notificationPermission", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.notification_dialog_title), shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The flag turns true only after the server answers, hence the wait.
        waitFor(() -> new PreferenceHelper(app).getBoolean("notificationPermission", false));
        assertEquals("Notification is enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, profile(userId).getData().getNotification_status());
    }

    @Test
    public void notNowKeepsTheFlagOffAndDatesTheRefusal() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        PreferenceHelper prefs = new PreferenceHelper(app);
        prefs.setBoolean("notificationPermission", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.notification_dialog_title), shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // A default of true means only a stored false passes. The refusal date must equal the
        // currentDate of the activity built just above.
        assertFalse(prefs.getBoolean("notificationPermission", true));
        assertEquals(main.currentDate, prefs.getString("notificationAlertDate", null));
        // Within five days of the refusal the prompt does not come back.
        ShadowAlertDialog.reset();
        // This activity is not kept in main, since only the dialogs matter; a refusal dated today
        // is within the five days, so the latest dialog must not be the opt-in prompt.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(latest == null || !main.getString(R.string.notification_dialog_title).equals(String.valueOf(shadowOf(latest).getTitle())));
    }

    @Test
    public void quizNotificationAtColdStartOpensThatDaysQuiz() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        // The extras match what a tapped quiz notification carries: the id "4" arrives as the int
        // days_id 4, and today's timestamp sends the user straight to that day's quiz.
        Intent tap = new Intent(app, MainActivity.class).putExtra("notificationFor", "Quiz").putExtra("id", "4")
                .putExtra("timestamp", LocalDate.now() + " 09:00:00");
        main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent quiz = nextStarted();
        assertEquals(QuestionsActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(4, quiz.getIntExtra("days_id", 0));
        assertEquals(LocalDate.now().toString(), quiz.getStringExtra("date"));
    }

    @Test
    public void pastDayQuizNotificationPassesTheAttemptedCount() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        Intent tap = new Intent(app, MainActivity.class).putExtra("notificationFor", "Quiz").putExtra("id", "4")
                .putExtra("timestamp", LocalDate.now().minusDays(1) + " 09:00:00");
        main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Old quiz".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(nextStarted().hasExtra("no_of_attempted_que"));
    }

    @Test
    public void deepLinkOpensThatNewsItemOnce() throws Exception {
        // Setting the flag true keeps the opt-in prompt from being the path taken when main opens.
        new PreferenceHelper(app).setBoolean("notificationPermission", true);
        SignedUpUser.create(server, true).signIn(app);
        // The manifest routes this link to SplashScreenActivity, which the next assertion checks
        // through package resolution.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/app/index.php/news/103"));
        assertEquals(SplashScreenActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The splash screen stores the link as preferences, here uriReceived true, postType "news"
        // and postId 103, and then starts MainActivity.
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreenActivity.class, link).setup().get());
        Intent[] toMain = new Intent[1];
        waitFor(() -> (toMain[0] = splash.getNextStartedActivity()) != null);
        PreferenceHelper prefs = new PreferenceHelper(app);
        assertTrue(prefs.getBoolean("uriReceived", false));
        assertEquals("news", prefs.getString("postType", null));
        assertEquals(103, prefs.getInt("postId", -1));

        // Built with the splash screen's Intent, MainActivity reads those preferences and opens
        // the news item. It then resets uriReceived, so the item is opened only once.
        main = Robolectric.buildActivity(MainActivity.class, toMain[0]).setup().get();
        Intent page = nextStarted();
        assertEquals(NewsDisplayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("A comet returns", page.getStringExtra("categoryName"));
        assertEquals(1, page.getIntExtra("selectedSection", -1));
        assertFalse(prefs.getBoolean("uriReceived", true));
    }
}
