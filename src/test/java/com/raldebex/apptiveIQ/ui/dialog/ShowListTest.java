/*
 * Drives the side menu that MainActivity's toolbar button opens, using MainHostTestBase's helpers.
 * Each test starts MainActivity as a signed-up user or as a guest, taps menu entries by their
 * label and checks what follows. Screen entries are checked by the fragment in R.id.content and by
 * the name of the newest back-stack entry. The rate, delete-account and logout entries are checked
 * by the dialog each one raises. The guest test checks which labels the menu lists.
 */
package com.raldebex.apptiveIQ.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.ui.fragment.AboutTheAppFragment;
import com.raldebex.apptiveIQ.ui.fragment.AboutUsFragment;
import com.raldebex.apptiveIQ.ui.fragment.CertificatesFragment;
import com.raldebex.apptiveIQ.ui.fragment.ChoosePlanFragment;
import com.raldebex.apptiveIQ.ui.fragment.MainHostTestBase;
import com.raldebex.apptiveIQ.ui.fragment.MyAccountFragment;
import com.raldebex.apptiveIQ.ui.fragment.PlansFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The side menu (ShowDialog.ShowList) through MainActivity's own toolbar button and handlers.
 */
public class ShowListTest extends MainHostTestBase {

    /**
     * Opens the entry by its label resource and asserts two things: the fragment in R.id.content
     * is of the given type, and the top back-stack entry is named after the type's simple name. A
     * screen pushed under another tag, or not added to the back stack, therefore fails here. The
     * label text is the assertion message, so it names the failing entry.
     */
    private void assertOpens(int label, Class<? extends Fragment> type) {
        openFromSideMenu(label);
        assertTrue(main.getString(label), type.isInstance(shown()));
        FragmentManager fm = main.getSupportFragmentManager();
        assertEquals(type.getSimpleName(), fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
    }

    @Test
    public void entriesOpenTheirFragmentsRateAndLogout() throws Exception {
        // signUp returns {user id, own referral code}. Only the id is needed to sign in, and false
        // marks a non-guest.
        startMain(signUp("Asha", "")[0], false);
        // The six screens are opened one after another, each from the screen the previous step
        // left, so the menu button is also exercised from every one of them.
        assertOpens(R.string.menu_my_account, MyAccountFragment.class);
        assertOpens(R.string.menu_about_us, AboutUsFragment.class);
        assertOpens(R.string.menu_about_app, AboutTheAppFragment.class);
        assertOpens(R.string.menu_plans, PlansFragment.class);
        assertOpens(R.string.menu_choose_plan, ChoosePlanFragment.class);
        assertOpens(R.string.menu_certificates, CertificatesFragment.class);

        // Rate, delete account and logout push no screen. Each raises a dialog, read back as the
        // latest one that Robolectric recorded.
        openFromSideMenu(R.string.menu_rate);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_message), shadowOf(rate).getMessage().toString());

        openFromSideMenu(R.string.menu_delete_account);
        // Delete account and logout show a custom-layout dialog, so the title is read from its
        // R.id.tvTitle view rather than from an AlertDialog message.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        assertEquals(main.getString(R.string.delete_account), title.getText().toString());
        openFromSideMenu(R.string.menu_logout);
        title = ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        assertEquals(main.getString(R.string.logout), title.getText().toString());

        // Allowing notifications reaches MainActivity.onPermissionConsent, which tells the server.
        new ShowDialog(main).notificationDialog(main);
        // The server call behind the positive button finishes asynchronously, so the test polls
        // for the toast instead of checking it at once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Notification is enabled".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestSeesNoAccountEntries() {
        // An empty user id with guest set to true starts MainActivity as a guest.
        startMain("", true);
        openFromSideMenu(R.string.menu_about_us);
        assertTrue(shown() instanceof AboutUsFragment);
        // The items come from the latest alert dialog, which here is the side menu just used to
        // reach About us.
        List<CharSequence> items = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        assertFalse(items.contains(main.getString(R.string.menu_my_account)));
        assertFalse(items.contains(main.getString(R.string.menu_delete_account)));
        // For a guest the menu keeps Logout but drops the My Account and Delete Account entries.
        assertTrue(items.contains(main.getString(R.string.menu_logout)));
    }
}
