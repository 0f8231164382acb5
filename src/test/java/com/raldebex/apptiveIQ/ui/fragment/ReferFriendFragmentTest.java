/*
 * Checks the refer-a-friend screen opened from the side menu for three users: a referrer with two
 * invitees, a guest, and an offline user. For the referrer it reads the code and the invitee list,
 * then follows the invite button into a share chooser and the copy button into the clipboard, and
 * checks that both carry the same text. For the guest and the offline user it checks the alert
 * shown on opening and that the invite button starts nothing.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 24: Refer a friend from the side menu: code and invitees, share, copy; guest and offline branches. */
public class ReferFriendFragmentTest extends MainHostTestBase {

    @Test
    public void showsCodeAndInviteesSharesAndCopiesTheInvite() throws Exception {
        // Both invitees sign up with the first user's code. The first row is expected to be the
        // first invitee.
        String[] asha = signUp("Asha", "");
        signUp("Bina", asha[1]);
        signUp("Chetan", asha[1]);
        startMain(asha[0], false);
        openFromSideMenu(R.string.menu_refer_friend);
        assertTrue(shown() instanceof ReferFriendFragment);
        // The content becomes visible only after the code and invitees load, so the test polls for
        // it.
        waitFor(() -> view(R.id.rlMain).getVisibility() == View.VISIBLE);

        assertEquals(asha[1], ((TextView) view(R.id.tvCode)).getText().toString());
        RecyclerView invitees = view(R.id.rvReferrals);
        assertEquals(2, invitees.getAdapter().getItemCount());
        View first = invitees.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1. Bina", ((TextView) first.findViewById(R.id.name_txt)).getText().toString());
        // Each invitee earns the referrer 10 pearls, which is where the 20 on the badges screen
        // comes from.
        assertEquals("10", ((TextView) first.findViewById(R.id.num_pearls_txt)).getText().toString());

        view(R.id.btnInvite).performClick();
        // The invite is wrapped in a chooser. The share text is the inner intent's EXTRA_TEXT and
        // must carry the app link with the referrer code, followed by a newline.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String invite = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(invite.contains("id=com.raldebex.apptiveIQ&referrer=" + asha[1] + "\n"));

        view(R.id.llCopyCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the shared text on the clipboard.
        assertEquals(invite, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestIsAskedToLogInInsteadOfSharing() {
        startMain("", true);
        openFromSideMenu(R.string.menu_refer_friend);
        // A guest gets a login alert on opening, and the content stays hidden.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Please login to continue.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, view(R.id.rlMain).getVisibility());

        // The invite button refuses as well, with guest_message, and starts no activity.
        view(R.id.btnInvite).performClick();
        assertEquals(app.getString(R.string.guest_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineTheInviteIsNotSharedWithoutACode() throws Exception {
        String userId = signUp("Asha", "")[0];
        startMain(userId, false);
        // The device goes offline only after MainActivity has started, so only this screen's load
        // meets the missing network.
        goOffline();
        openFromSideMenu(R.string.menu_refer_friend);
        assertEquals(app.getString(R.string.error_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        view(R.id.btnInvite).performClick();
        // With no code loaded, the invite button raises a differently worded internet message and
        // shares nothing.
        assertEquals("Please check your internet connection and try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
