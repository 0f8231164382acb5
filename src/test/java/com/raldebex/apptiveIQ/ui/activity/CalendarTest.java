/*
 * Tests the calendar: CalenderMainActivity shows a year grid of month cards, and
 * CalenderMonthActivity shows a pager of month pages. Most tests call launchApp so the splash
 * fills the SQLite Calendar table from the StubServer; one writes the table directly. Helpers find
 * a day cell by scrolling the month list and matching a visible day number, read a CardView's
 * colour, and build the pager intent a month card would send. The checks cover cell colours,
 * navigation to QuestionsActivity with days_id and date, the future-day toast, and the offline
 * dialog's retry.
 */
package com.raldebex.apptiveIQ.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptiveIQ.AppTestBase;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.model.DayModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/** Calendar (job 17): year grid from the stand-in's calendar, month pager, a tapped day. */
public class CalendarTest extends AppTestBase {

    private Application app;
    /**
     * Every date expectation is relative to the device date taken when the test object is built.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The calendar as the app stores it at launch: the splash fetches it from the stand-in into SQLite. */
    private void launchApp() {
        // Granted beforehand so the splash is not held at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        var splash = shadowOf(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        // The tests take the splash's move to its next activity as the point at which the calendar
        // has been stored.
        waitFor(() -> splash.getNextStartedActivity() != null);
    }

    private DayModel day(LocalDate date) {
        // Linear scan of the stored days matched by ISO text, since LocalDate.toString gives
        // yyyy-MM-dd. Each call reads the table afresh; the result is null when the date is
        // missing, and callers then fail with a NullPointerException.
        for (DayModel d : new DataBaseHelper(app).getDateList()) if (d.getDate().equals(date.toString())) return d;
        return null;
    }

    private static String monthName(LocalDate date) {
        // The locale is fixed to English so the names match the card texts regardless of the
        // device's default locale.
        return date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** The year grid's card of a month, scrolled into view. */
    private RecyclerView.ViewHolder monthCard(CalenderMainActivity a, String name) {
        RecyclerView months = a.findViewById(R.id.months_rv);
        for (int i = 0; i < months.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows near the viewport, so each position is scrolled to and
            // laid out before its holder is asked for; off-screen positions return null.
            months.scrollToPosition(i);
            settleLayout();
            RecyclerView.ViewHolder h = months.findViewHolderForAdapterPosition(i);
            if (h != null && name.equals(((TextView) h.itemView.findViewById(R.id.all_months_tv)).getText().toString())) return h;
        }
        return null;
    }

    private static void settleLayout() {
        // Runs every task queued on the main looper, including the layout passes a scroll
        // schedules.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The cell of a day of the month inside a grid whose cells hold text view textId in card cardId. */
    private static View cell(RecyclerView grid, int textId, int dayOfMonth) {
        // Only attached children are searched. Matching the visible text skips padding cells that
        // are hidden or belong to a neighbouring month, so day 1 matches the cell showing "1" and
        // no other.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            TextView t = c.findViewById(textId);
            if (t.getVisibility() == View.VISIBLE && String.valueOf(dayOfMonth).equals(t.getText().toString())) return c;
        }
        return null;
    }

    private static int colour(View cell, int cardId) {
        // The card's background is a ColorStateList; its default colour is the one shown in the
        // normal state.
        return ((CardView) cell.findViewById(cardId)).getCardBackgroundColor().getDefaultColor();
    }

    /** Opens the month pager on the month of a date, the way a tapped month card does. */
    private ActivityController<CalenderMonthActivity> openMonth(LocalDate date) {
        Intent i = new Intent(app, CalenderMonthActivity.class)
                .putExtra("POSITION", 0).putExtra("year", date.getYear()).putExtra("MONTH_NAME", monthName(date));
        return Robolectric.buildActivity(CalenderMonthActivity.class, i).setup();
    }

    private static View currentPage(CalenderMonthActivity a) {
        ViewPager pager = a.findViewById(R.id.calendar_view_pager);
        // The test relies on instantiateItem returning the fragment already shown at the current
        // position, so getView is the live page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static View dayCell(CalenderMonthActivity a, LocalDate date) {
        // Month pages hold day numbers in date2, while the year grid uses date.
        return cell(currentPage(a).findViewById(R.id.calender_rv), R.id.date2, date.getDayOfMonth());
    }

    @Test
    public void yearGridShowsQuizDaysInTheQuizColourAndTodayInOrange() {
        launchApp();
        CalenderMainActivity a = Robolectric.buildActivity(CalenderMainActivity.class).setup().get();
        assertEquals(String.valueOf(today.getYear()), ((TextView) a.findViewById(R.id.tvYear)).getText().toString());
        // Today is expected in dark_orange and tomorrow in bluish_grey, whatever the server sent
        // for those days.
        assertEquals(ContextCompat.getColor(app, R.color.dark_orange), colour(gridCell(a, today), R.id.date_card_view));
        assertEquals(ContextCompat.getColor(app, R.color.bluish_grey), colour(gridCell(a, today.plusDays(1)), R.id.date_card_view));
        // a past day with a quiz shows the colour the stand-in sent
        LocalDate past = today.minusDays(2);
        DayModel pastDay = day(past);
        // Precondition: the day two days back must have a question, or the colour check below
        // would test the no-quiz case instead.
        assertTrue(!"N/A".equals(pastDay.getQuestion()));
        assertEquals(Color.parseColor(pastDay.getQuizColor()), colour(gridCell(a, past), R.id.date_card_view));
    }

    /** The cell of a date in its month's card, the date's year picked first where another is shown. */
    private View gridCell(CalenderMainActivity a, LocalDate date) {
        // Switches the grid to the date's year when another year is shown. For example, on 31
        // December, tomorrow's cell needs next year's grid.
        if (!String.valueOf(date.getYear()).equals(((TextView) a.findViewById(R.id.tvYear)).getText().toString())) {
            a.findViewById(R.id.llYear).performClick();
            a.onYearSelected(date.getYear());
        }
        RecyclerView.ViewHolder card = monthCard(a, monthName(date));
        assertNotNull("no card for " + monthName(date), card);
        return cell(card.itemView.findViewById(R.id.all_months_calender_rv), R.id.date, date.getDayOfMonth());
    }

    @Test
    public void tappingAMonthOpensThatMonth() {
        launchApp();
        CalenderMainActivity a = Robolectric.buildActivity(CalenderMainActivity.class).setup().get();
        // The tap starts the next activity synchronously, so the shadow holds it without waiting.
        monthCard(a, monthName(today)).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CalenderMonthActivity.class.getName(), next.getComponent().getClassName());
        CalenderMonthActivity month = Robolectric.buildActivity(CalenderMonthActivity.class, next).setup().get();
        // The page title is the month name and year, for example "March 2025".
        assertEquals(monthName(today) + " " + today.getYear(),
                ((TextView) currentPage(month).findViewById(R.id.monthName_tv)).getText().toString());
    }

    /** An entry that runs April to March (stored under the April's year) ending on a lone 1 April. */
    @Test
    public void aYearThatStartsInAprilListsItsMonthsInOrderAndOpensTheTappedOne() {
        int y = today.getYear();
        // launchApp is not called here, so these rows are the only calendar the activity reads.
        SQLiteDatabase db = new DataBaseHelper(app).getWritableDatabase();
        // All inserts share one transaction; setTransactionSuccessful must come before
        // endTransaction, or the rows are rolled back.
        db.beginTransaction();
        int id = 1;
        // Runs from 1 April of y to 1 April of y+1 inclusive: 365 or 366 days through March, plus
        // the closing 1 April.
        for (LocalDate d = LocalDate.of(y, 4, 1); !d.isAfter(LocalDate.of(y + 1, 4, 1)); d = d.plusDays(1)) {
            ContentValues row = new ContentValues();
            row.put("days_id", id++);
            // Rows before the final 1 April are stored under y; that last row alone carries y+1.
            row.put("quiz_year", d.isBefore(LocalDate.of(y + 1, 4, 1)) ? y : y + 1);
            row.put("quiz_date", d.toString());
            row.put("question", "N/A");
            row.put("quiz_color", "#FFAA00");
            db.insert("Calendar", null, row);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        CalenderMainActivity a = Robolectric.buildActivity(CalenderMainActivity.class).setup().get();
        RecyclerView months = a.findViewById(R.id.months_rv);
        // Year y's grid runs April to March, twelve cards in all.
        assertEquals(12, months.getAdapter().getItemCount());
        RecyclerView.ViewHolder feb = monthCard(a, "February");
        assertNotNull(feb);
        // Counting from April at 0 gives May 1 through January 9, so February is at position 10.
        assertEquals(10, feb.getAdapterPosition());
        feb.itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        CalenderMonthActivity month = Robolectric.buildActivity(CalenderMonthActivity.class, next).setup().get();
        ViewPager pager = month.findViewById(R.id.calendar_view_pager);
        // April to March, and the lone 1 April that ends the list
        assertEquals(13, pager.getAdapter().getCount());
        // February of this entry falls in y+1, so the title carries the following year.
        assertEquals("February " + (y + 1), ((TextView) currentPage(month).findViewById(R.id.monthName_tv)).getText().toString());
    }

    @Test
    public void tappingTodayOpensTheQuiz() {
        launchApp();
        // A rotation re-creates the shown month's page from what it kept.
        CalenderMonthActivity month = openMonth(today).recreate().get();
        dayCell(month, today).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(month).getNextStartedActivity()) != null);
        assertEquals(QuestionsActivity.class.getName(), next[0].getComponent().getClassName());
        // The quiz is opened with the database id of today's row, read back from SQLite.
        assertEquals((int) day(today).getId(), next[0].getIntExtra("days_id", -1));
        assertEquals(today.toString(), next[0].getStringExtra("date"));
    }

    @Test
    public void aFutureDayShowsItsToast() {
        launchApp();
        LocalDate tomorrow = today.plusDays(1);
        CalenderMonthActivity month = openMonth(tomorrow).get();
        dayCell(month, tomorrow).performClick();
        assertEquals("You can't access a future quiz", ShadowToast.getTextOfLatestToast());
        // The toast is the only effect; no activity is started for a future day.
        assertTrue(shadowOf(month).getNextStartedActivity() == null);
    }

    @Test
    public void retryAfterNoConnectionOpensTheQuiz() throws Exception {
        launchApp();
        CalenderMonthActivity month = openMonth(today).get();
        // Reflection reaches the private ConnectivityManager held by the instance getInstance
        // returns. Clearing the active network through its shadow makes the app see no connection.
        Field f = AppConnectivityManager.class.getDeclaredField("mConnectivityManager");
        f.setAccessible(true);
        ConnectivityManager cm = (ConnectivityManager) f.get(AppConnectivityManager.getInstance(month));
        // Kept so the connection can be restored before the retry is pressed.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        dayCell(month, today).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_internet), shadowOf(alert).getMessage().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The dialog's positive button retries the tap; with the network back, the quiz opens.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(month).getNextStartedActivity()) != null);
        assertEquals(QuestionsActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
