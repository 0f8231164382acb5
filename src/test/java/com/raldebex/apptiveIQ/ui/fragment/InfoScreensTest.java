/*
 * Opens the information screens from the side menu and checks each one's text, which parts of a
 * shared layout it shows, and the toolbar colour it sets. toolbarColor reads that colour from the
 * toolbar's background. texts flattens a view tree into newline-separated text, so content can be
 * found without knowing which view holds it. The About screens also check the invite link and the
 * behaviour after a rotation.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;

import org.junit.Test;

/** Job 25: About us, About the app, Plans, Choose plan and Certificates opened from MainActivity's side menu. */
public class InfoScreensTest extends MainHostTestBase {

    /**
     * The background is cast to ColorDrawable, so a screen that sets any other kind of background
     * makes this throw a ClassCastException instead of failing an assertion.
     */
    private int toolbarColor() {
        return ((ColorDrawable) main.findViewById(R.id.toolbar_main).getBackground()).getColor();
    }

    /**
     * Depth-first walk that returns the text of every TextView under v, each followed by a
     * newline. For example, a list laid out with rows Sports and History yields
     * "Sports\nHistory\n". A TextView's own children are not visited, and views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void aboutUsShowsTheCompanyAndInvitesToReferAFriend() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        openFromSideMenu(R.string.menu_about_us);
        assertTrue(shown() instanceof AboutUsFragment);
        // About us sets a white toolbar, unlike the blue that Plans and Certificates set below.
        assertEquals(Color.WHITE, toolbarColor());
        // The about text is matched by its opening words only, so wording further in can change
        // without breaking this check.
        assertTrue(((TextView) view(R.id.tvAboutUs)).getText().toString().startsWith("Silverleaf Books is"));
        // Both About screens use the same views. About us hides the app-description pair, and
        // About the app hides the about-us pair.
        assertEquals(View.VISIBLE, view(R.id.tvAboutUsHeading).getVisibility());
        assertEquals(View.GONE, view(R.id.tvAppDesc).getVisibility());
        assertEquals(View.GONE, view(R.id.tvAppDescHeading).getVisibility());

        // The invite button on About us leads to ReferFriendFragment.
        view(R.id.btnAboutUsInviteFriends).performClick();
        settle();
        assertTrue(shown() instanceof ReferFriendFragment);
        // A rotation re-creates Main and every screen on its back stack; Main then goes home.
        main = mainController.recreate().get();
        settle();
        assertTrue(shown() instanceof TestFragment);
    }

    @Test
    public void aboutTheAppShowsTheAppDescriptionOnly() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        openFromSideMenu(R.string.menu_about_app);
        assertTrue(shown() instanceof AboutTheAppFragment);
        assertTrue(((TextView) view(R.id.tvAppDesc)).getText().toString().startsWith("The 'Apptive IQ' app"));
        assertEquals(View.VISIBLE, view(R.id.tvAppDescHeading).getVisibility());
        assertEquals(View.GONE, view(R.id.tvAboutUs).getVisibility());
        assertEquals(View.GONE, view(R.id.tvAboutUsHeading).getVisibility());
        main = mainController.recreate().get();
        settle();
        assertTrue(shown() instanceof TestFragment);
    }

    @Test
    public void plansChoosePlanAndCertificatesOpenWithTheirContent() throws Exception {
        startMain(signUp("Asha", "")[0], false);
        // The blue is resolved from its colour resource, so a change of palette does not break the
        // comparison.
        int blue = ContextCompat.getColor(app, R.color.app_blue_color);

        openFromSideMenu(R.string.menu_plans);
        assertTrue(shown() instanceof PlansFragment);
        // The plans text may sit in any TextView, so it is searched for in the flattened text of
        // the whole screen.
        assertTrue(texts(shown().requireView()).contains(app.getString(R.string.plans_text)));
        assertEquals(blue, toolbarColor());

        openFromSideMenu(R.string.menu_choose_plan);
        assertTrue(shown() instanceof ChoosePlanFragment);
        RecyclerView titles = view(R.id.rvtitle);
        // The adapter holds five plan titles. Only the first three are checked by name and order,
        // through the newline-joined text of the laid-out rows.
        assertEquals(5, titles.getAdapter().getItemCount());
        assertTrue(texts(titles).startsWith("Sports\nHistory\nAnimals\n"));

        openFromSideMenu(R.string.menu_certificates);
        assertTrue(shown() instanceof CertificatesFragment);
        assertTrue(texts(shown().requireView()).contains(app.getString(R.string.certificates_text)));
        assertEquals(blue, toolbarColor());
    }
}
