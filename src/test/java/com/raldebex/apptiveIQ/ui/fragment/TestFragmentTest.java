/*
 * Drives the home screen of the main activity. Each test waits until the news text has loaded,
 * taps a view, and then checks either the dialog the tap shows or the Intent of the activity it
 * starts, including its class and extras. nextStarted polls until an activity start is recorded
 * and consumes it, so each tap's Intent is read once and the next call sees only later starts. One
 * test runs on a French locale and also binds the week strip's adapter by hand, to check that
 * rebinding a tile restores its size.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.ui.activity.NewsDisplayActivity;
import com.raldebex.apptiveIQ.ui.activity.QuestionsActivity;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
import com.raldebex.apptiveIQ.ui.adapter.QuizDateAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The home screen (TestFragment in MainActivity): today's question, news sections and categories. */
public class TestFragmentTest extends MainHostTestBase {

    private Intent nextStarted() {
        ShadowActivity shadow = shadowOf(main);
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the Intent it returns. The one-element
        // array carries that Intent out of the lambda, whose captured locals must stay effectively
        // final.
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    private void tapRow(int recycler, int position) {
        // Lets 100 ms of main-looper time pass so the list can lay out its rows. A position with
        // no view holder fails here with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rv = view(recycler);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_item_cat).performClick();
    }

    private void homeLoaded(String userId, boolean guest) {
        startMain(userId, guest);
        // Text in tv_news is taken as the sign that the home data has arrived.
        waitFor(() -> ((TextView) view(R.id.tv_news)).length() > 0);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void todaysQuestionOpensTodaysQuiz() throws Exception {
        homeLoaded(signUp("Asha", "")[0], false);
        view(R.id.tvQuestion).performClick();
        Intent quiz = nextStarted();
        assertEquals(QuestionsActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(4, quiz.getIntExtra("days_id", 0));
        // LocalDate.toString gives the ISO yyyy-MM-dd form.
        assertEquals(LocalDate.now().toString(), quiz.getStringExtra("date"));
        // The -1 default tells an absent extra apart from a real count of 0.
        assertEquals(0, quiz.getIntExtra("no_of_attempted_que", -1));

        // The week strip reads Monday to Sunday from left to right, in English on a French device too.
        RecyclerView week = view(R.id.quiz_week_rv);
        List<View> days = new ArrayList<>();
        for (int i = 0; i < week.getChildCount(); i++) {
            // Only tiles whose date text is visible count as days. Sorting by x then gives
            // left-to-right screen order, whatever the order of the children.
            if (week.getChildAt(i).findViewById(R.id.tvDate).getVisibility() == View.VISIBLE) days.add(week.getChildAt(i));
        }
        days.sort(Comparator.comparing(View::getX));
        assertEquals(7, days.size());
        assertTrue(((TextView) days.get(0).findViewById(R.id.tvDate)).getText().toString().startsWith("Mon"));
        assertTrue(((TextView) days.get(6).findViewById(R.id.tvDate)).getText().toString().startsWith("Sun"));

        // A tile bound again keeps its size: the calendar tile's card is 15 px larger once, and a date
        // bound to the calendar tile's holder gets the card's own size and background, and no card tap.
        QuizDateAdapter strip = (QuizDateAdapter) week.getAdapter();
        // The holder is made outside the list, so the test can bind it directly to any position.
        QuizDateAdapter.QuizDateViewHolder tile = strip.onCreateViewHolder(week, 0);
        int height = tile.getCvMain().getLayoutParams().height;
        Drawable card = tile.getCvMain().getBackground();
        strip.onBindViewHolder(tile, strip.getItemCount() - 1);
        // The holder is bound twice to the last position, so a card of height h must end at h +
        // 15, not h + 30.
        strip.onBindViewHolder(tile, strip.getItemCount() - 1);
        assertEquals(height + 15, tile.getCvMain().getLayoutParams().height);
        // Rebinding the same holder to position 0 must undo the growth, keep the very same
        // background Drawable and leave no click listener.
        strip.onBindViewHolder(tile, 0);
        assertEquals(height, tile.getCvMain().getLayoutParams().height);
        assertSame(card, tile.getCvMain().getBackground());
        assertFalse(tile.getCvMain().hasOnClickListeners());
    }

    @Test
    public void categoryChipOpensItsNewsPage() throws Exception {
        homeLoaded(signUp("Asha", "")[0], false);
        tapRow(R.id.rv_news_and_more, 1);
        Intent page = nextStarted();
        assertEquals(NewsDisplayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("New bridge opens", page.getStringExtra("categoryName"));
        assertEquals("A bridge built by students' parents opened to cyclists.", ((TextView) view(R.id.tv_news)).getText().toString().trim());
    }

    @Test
    public void sectionSwitchResetsTheCategoryToTheFirst() throws Exception {
        homeLoaded(signUp("Asha", "")[0], false);
        tapRow(R.id.rv_news_and_more, 1);
        // Consumes the first page's Intent, so the later nextStarted call returns only the page
        // opened after the refresh.
        nextStarted();
        // Back from the news page, TestFragment.onResume clears the double-tap guard.
        MainActivity.isClicked = false;
        tapRow(R.id.rvNewsSection, 1);
        assertEquals("A comet last seen 70 years ago is visible again at dawn.", ((TextView) view(R.id.tv_news)).getText().toString().trim());
        // The next load of the section list must not reach for the old (second) category.
        main.refreshData();
        settle();
        // After the reload, this tap must open section 1's first category, not the second category
        // chosen earlier.
        view(R.id.tv_news).performClick();
        Intent page = nextStarted();
        assertEquals("A comet returns", page.getStringExtra("categoryName"));
        assertEquals(1, page.getIntExtra("selectedSection", -1));
    }

    @Test
    public void guestGetsTheLoginDialogForTheNewsList() {
        homeLoaded("", true);
        view(R.id.news_and_more).performClick();
        // The dialog is read straight after the tap, so the guest prompt must appear without any
        // wait.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.guest_title), shadowOf(dialog).getTitle().toString());
        // Cancel leaves the screen as it was: the next tap is heard.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.education_and_more).performClick();
        // assertNotSame proves that the second tap built a new dialog, rather than leaving the
        // cancelled one as the latest.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
