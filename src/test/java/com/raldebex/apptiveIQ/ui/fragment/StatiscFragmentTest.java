/*
 * Drives the achievements screen through the main activity that the base class starts. Each test
 * signs users up, starts the main screen for one of them, opens the screen from the pearls chip
 * and waits for the asynchronous replies before it asserts. Results are checked against the app's
 * preferences and against the backend's own getAchievements reply. The cases are a filled screen
 * after one referral, a stored user id the backend no longer knows, and a first load with no
 * network followed by Retry.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.model.achievement_model.AchievementModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Achievements (job 21), opened from the pearls chip of the home toolbar. */
public class StatiscFragmentTest extends MainHostTestBase {

    /**
     * Casts whatever view(id) returns, so an id that is not a TextView fails here with a
     * ClassCastException rather than in an assertion.
     */
    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Calls the backend directly and synchronously on the test thread, through the same Retrofit
     * client and interface the app uses. Retrofit's body() is null for a reply that is not a
     * success.
     */
    private AchievementModel serverAchievements(String userId) throws Exception {
        return ApiClient.getClient().create(ApiInterface.class).getAchievements(ResponseString.AUTHORIZATION,
                body(ResponseString.USER_ID, userId)).execute().body();
    }

    /**
     * The instanceof check runs right after settle(), so the chip must put the screen up without
     * waiting on the network.
     */
    private void openAchievements() {
        main.findViewById(R.id.llPearls).performClick();
        settle();
        assertTrue(shown() instanceof StatiscFragment);
    }

    @Test
    public void showsPearlsRankingTrophyAndLevels() throws Exception {
        // Index 0 of the result goes wherever a user id is needed, and index 1 is handed to Bina's
        // sign-up, which makes Bina the friend Asha invited.
        String[] asha = signUp("Asha", "");
        signUp("Bina", asha[1]);
        startMain(asha[0], false);
        openAchievements();
        waitFor(() -> text(R.id.tvTotalPearls).startsWith("Total Pearls"));
        // one invited friend: 10 app pearls, no quiz pearls, the first Booster badge
        assertEquals("Quiz Pearls: 0", text(R.id.tvQuizPearls));
        assertEquals("App Pearls: 10", text(R.id.tvAppPearls));
        assertEquals("Total Pearls: 10", text(R.id.tvTotalPearls));
        // The level list gets its adapter separately from the pearl counts, so it has its own wait
        // before the trophy and the levels are read.
        waitFor(() -> ((RecyclerView) view(R.id.rvLevel)).getAdapter() != null);
        assertEquals("Booster(10-30)", text(R.id.tvTrophyName));
        assertEquals(View.VISIBLE, view(R.id.tvTrophyName).getVisibility());
        assertTrue(((RecyclerView) view(R.id.rvLevel)).getAdapter().getItemCount() > 0);

        // The first ranked name is taken from the server rather than written as a fixed string, so
        // the check does not depend on whom the backend ranks first.
        AchievementModel server = serverAchievements(asha[0]);
        RecyclerView ranked = view(R.id.rvAchievement);
        assertEquals(3, ranked.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this line
        // relies on the earlier waits having let the list lay out.
        View first = ranked.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(server.getTopThree().get(0).getName(), ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1.", ((TextView) first.findViewById(R.id.tv_sr_no)).getText().toString());
        // With the default 0, the check fails if the screen never writes this preference.
        assertEquals(10, new PreferenceHelper(app).getInt("quiz_pearls_credit", 0));
    }

    @Test
    public void expiredSessionIsClearedAndLoginOpens() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        // No account has this user id, so the achievements requests below come back as an expired
        // session.
        new PreferenceHelper(app).setString(ResponseString.USER_ID, "999999");
        // Closed with Back before the replies come: they find no screen and are dropped.
        main.findViewById(R.id.llPearls).performClick();
        // Commits the fragment transaction at once, so that Back pops the achievements screen
        // while its requests are still in flight.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(shown() instanceof TestFragment);

        openAchievements();
        // String.valueOf keeps a dialog that has no message from throwing while the wait polls.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Your session has expired. Please login again.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The default is true, so this passes only if the flag was actually written as false.
        assertFalse(new PreferenceHelper(app).getBoolean("login_status", true));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void retryAfterNoConnectionLoadsThePearls() throws Exception {
        String[] asha = signUp("Asha", "");
        startMain(asha[0], false);
        // Reads the private field by reflection to reach the same ConnectivityManager the app
        // consults, so that its shadow can switch the network off. Renaming the field breaks this
        // test.
        Field f = AppConnectivityManager.class.getDeclaredField("mConnectivityManager");
        f.setAccessible(true);
        ConnectivityManager cm = (ConnectivityManager) f.get(AppConnectivityManager.getInstance(main));
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        openAchievements();
        // The dialog is read straight after opening, so it must be shown without waiting on any
        // reply.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_internet), shadowOf(alert).getMessage().toString());
        // a friend joins meanwhile; Retry fetches the new total
        signUp("Bina", asha[1]);
        shadowOf(cm).setActiveNetworkInfo(online);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A reply from before Bina's sign-up could not give 10, so this shows that Retry fetched
        // again.
        waitFor(() -> text(R.id.tvTotalPearls).equals("Total Pearls: 10"));
    }
}
