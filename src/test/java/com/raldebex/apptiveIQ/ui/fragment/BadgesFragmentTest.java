/*
 * Walks from the pearls view in MainActivity through BadgesFragment to MyBadgesFragment's list of
 * tiers. It checks the level, badge image, points, tier headings and the locked and unlocked level
 * cells that a user with two invitees sees. A second test makes the badges request fail and checks
 * that the loader closes while the content stays hidden. A third test starts offline and checks
 * that the retry alert loads the badges once the network is back. Screens are reached by real
 * taps, except that host pushes MyBadgesFragment directly.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 22: pearls chip, Achievements, My Badges (BadgesFragment), then the eleven tiers (MyBadgesFragment). */
public class BadgesFragmentTest extends MainHostTestBase {

    /**
     * Tier headings in list order. Adapter row 0 has no heading, so the heading expected at
     * position i is TIERS[i - 1]: ten names for eleven rows.
     */
    private static final String[] TIERS = {"Booster", "Achiever", "Champion", "Influencer", "Game Changer", "Master",
            "Bravo", "Succeeder", "Conquerer", "Invincible"};

    /** A user with two invitees has 20 pearls: level 1 (10 points, Booster) unlocked, level 2 (30) not. */
    private void startReferrer() throws Exception {
        // The first user's own code (asha[1]) is the one both invitees sign up with.
        String[] asha = signUp("Asha", "");
        signUp("Bina", asha[1]);
        signUp("Chetan", asha[1]);
        startMain(asha[0], false);
    }

    /** Opens a screen in R.id.content as the app's openers do. */
    private void host(Fragment fragment) {
        // The class's simple name is both the fragment tag and the back-stack name, the pair
        // ShowListTest checks for screens opened from the menu. onFragmentChange then gets the
        // same tag.
        String tag = fragment.getClass().getSimpleName();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).addToBackStack(tag).commit();
        main.onFragmentChange(tag);
    }

    private static View cell(RecyclerView strip, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers scroll and settle first; a null here throws a NullPointerException.
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean loaderShowing() {
        // Only a ProgressDialog that is still showing counts, so a loader that was shown and then
        // dismissed reads as false.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    @Test
    public void pearlsToMyBadgesShowsTheElevenTiersWithLocksAndLevels() throws Exception {
        startReferrer();
        // Waiting for rvLevel's adapter makes sure the screen reached from the pearls view is
        // populated before My Badges is tapped.
        main.findViewById(R.id.llPearls).performClick();
        waitFor(() -> ((RecyclerView) view(R.id.rvLevel)).getAdapter() != null);
        view(R.id.tvMyBadges).performClick();
        settle();

        assertTrue(shown() instanceof BadgesFragment);
        // With 20 pearls the user is at level 1, drawn with level_copper. getCreatedFromResId
        // compares the drawable's resource id.
        assertEquals("1", ((TextView) view(R.id.levelnotxt)).getText().toString());
        assertEquals(R.drawable.level_copper, shadowOf(((ImageView) view(R.id.ivbadge)).getDrawable()).getCreatedFromResId());

        view(R.id.btnEarnReward).performClick();
        settle();
        assertTrue(shown() instanceof MyBadgesFragment);
        waitFor(() -> view(R.id.rlMain).getVisibility() == View.VISIBLE);
        // Visible content with no loader showing means the loader was dismissed after a successful
        // load.
        assertFalse(loaderShowing());
        assertEquals("My Badges", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        // 20 points come from two invitees at 10 each, the figure the refer-a-friend screen shows
        // per invitee.
        assertEquals("20", ((TextView) view(R.id.tvTotalPoints)).getText().toString());
        assertEquals("Booster - Level 1", ((TextView) view(R.id.tvLevelName)).getText().toString());

        RecyclerView tiers = view(R.id.rvBadgesList);
        // Eleven rows: one unheaded first row, then one row for each entry in TIERS.
        assertEquals(11, tiers.getAdapter().getItemCount());
        for (int i = 0; i < 11; i++) {
            // Each row is scrolled into view and laid out before it is read, since off-screen
            // positions have no view holder.
            tiers.scrollToPosition(i);
            settle();
            View row = tiers.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(R.id.tvLevel);
            if (i == 0) assertEquals(View.GONE, title.getVisibility());
            else {
                // A row reused from the first one shows its heading again.
                assertEquals(View.VISIBLE, title.getVisibility());
                assertTrue(title.getText().toString(), title.getText().toString().startsWith(TIERS[i - 1] + "("));
            }
            // Every row, the unheaded one included, must hold a non-empty nested rvLevel list of
            // level cells.
            assertTrue(((RecyclerView) row.findViewById(R.id.rvLevel)).getAdapter().getItemCount() > 0);
        }
        tiers.scrollToPosition(1);
        settle();
        View boosterRow = tiers.findViewHolderForAdapterPosition(1).itemView;
        // Booster spans 10 to 30 points. Cell 0 is level 1, reached with 20 points, so its lock is
        // hidden. Cell 1 is level 2, which needs 30 points, so its lock shows.
        assertEquals("Booster(10-30)", ((TextView) boosterRow.findViewById(R.id.tvLevel)).getText().toString());
        RecyclerView booster = boosterRow.findViewById(R.id.rvLevel);
        assertEquals("1", ((TextView) cell(booster, 0).findViewById(R.id.levelnotxt)).getText().toString());
        assertEquals(View.GONE, cell(booster, 0).findViewById(R.id.img_lock).getVisibility());
        assertEquals("2", ((TextView) cell(booster, 1).findViewById(R.id.levelnotxt)).getText().toString());
        assertEquals(View.VISIBLE, cell(booster, 1).findViewById(R.id.img_lock).getVisibility());

        // A rotation re-creates Main and every screen on its back stack; Main then goes home.
        main = mainController.recreate().get();
        settle();
        assertTrue(shown() instanceof TestFragment);
    }

    @Test
    public void serverRefusalClosesTheLoaderAndShowsTheMessage() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        // Replacing the stored user id after start makes MyBadgesFragment request badges for that
        // id, which the test expects the server to refuse.
        new PreferenceHelper(app).setString(ResponseString.USER_ID, "999999");
        host(new MyBadgesFragment());
        // The alert appears only when the asynchronous reply arrives, so the test polls until the
        // latest alert carries the session message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Your session has expired. Please login again.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertFalse(loaderShowing());
        // On a refusal the loader is dismissed but the content container stays hidden.
        assertEquals(View.GONE, view(R.id.rlMain).getVisibility());
    }

    @Test
    public void offlineOffersRetryWhichLoadsTheBadges() throws Exception {
        startReferrer();
        // goOffline returns the previous network so that it can be restored before the retry.
        NetworkInfo online = goOffline();

        host(new MyBadgesFragment());
        // Offline, MyBadgesFragment raises the internet-error alert instead of loading.
        settle();
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_internet), shadowOf(retry).getMessage());

        // The network must be restored before the positive button is tapped. The retry then
        // repeats the load, and the content appears with the level name.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> view(R.id.rlMain).getVisibility() == View.VISIBLE);
        assertEquals("Booster - Level 1", ((TextView) view(R.id.tvLevelName)).getText().toString());
    }
}
