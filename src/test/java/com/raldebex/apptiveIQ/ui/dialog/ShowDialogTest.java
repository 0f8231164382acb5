package com.raldebex.apptiveIQ.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.ui.activity.QuestionsActivity;
import com.raldebex.apptiveIQ.ui.activity.WebViewActivity;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * ShowDialog's choices and what each opens, shown over WebViewActivity (itself checked first).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowDialogTest {

    private WebViewActivity host;
    private ShadowActivity shadowHost;
    private ShowDialog showDialog;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra("link", "https://store.example").putExtra("title", "purchase");
        host = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowHost = shadowOf(host);
        showDialog = new ShowDialog(host);
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webViewShowsTitleAndLoadsLink() {
        assertEquals("purchase", ((TextView) host.findViewById(R.id.tvWebTitle)).getText().toString());
        assertEquals("https://store.example", shadowOf((WebView) host.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void retryCallsOnRetryAndBackCallsOnBackPressed() {
        int[] calls = new int[2];
        InternetRetryListener listener = new InternetRetryListener() {
            public void onRetry() { calls[0]++; }
            public void onBackPressed() { calls[1]++; }
        };
        ShowDialog.showInternetAlertWithRetry(host, "offline", listener);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);

        ShowDialog.showInternetAlertWithRetry(host, "offline", listener);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void userExpiredClearsSessionAndOpensLogin() {
        PreferenceHelper pHelper = new PreferenceHelper(host);
        pHelper.setBoolean("login_status", true);
        pHelper.setString(ResponseString.USER_ID, "42");
        showDialog.userExpired("Your account is inactive", pHelper, new DataBaseHelper(host));
        assertEquals("none", pHelper.getString(ResponseString.USER_ID, "none"));
        assertFalse(pHelper.getBoolean("login_status", true));

        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowHost.getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void guestToLoginAsksLoginForResultAndCancelLeaves() {
        showDialog.showDialogToGuestToLogin(2, 1, 1, 2);
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult login = shadowHost.getNextStartedActivityForResult();
        assertEquals(QuestionsActivity.LOGIN_REQUEST_CODE, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(login.intent.getBooleanExtra("isForResult", false));
        assertEquals(2, login.intent.getIntExtra("dType", 0));
        assertFalse(host.isFinishing());

        showDialog.showDialogToGuestToLogin(1, 2, 0, 2);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(host.isFinishing());
    }

    @Test
    public void reAttemptAndOldQuizOpenQuestionsWithTheirExtras() {
        showDialog.showDialogToReAttempt(7, false, "2024-07-10");
        click(AlertDialog.BUTTON_POSITIVE);
        Intent quiz = shadowHost.getNextStartedActivity();
        assertEquals(QuestionsActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(7, quiz.getIntExtra("days_id", -1));
        assertEquals("2024-07-10", quiz.getStringExtra("date"));
        assertTrue(quiz.getBooleanExtra("is_re_attempt", false));
        assertFalse(quiz.hasExtra("no_of_attempted_que"));

        showDialog.showDialogToAttemptOldQuiz(8, false, 3, "2024-07-09");
        click(AlertDialog.BUTTON_POSITIVE);
        quiz = shadowHost.getNextStartedActivity();
        assertEquals(8, quiz.getIntExtra("days_id", -1));
        assertEquals(3, quiz.getIntExtra("no_of_attempted_que", 0));
        assertTrue(quiz.getBooleanExtra("is_re_attempt", false));

        // A guest gets no count; No opens nothing.
        showDialog.showDialogToAttemptOldQuiz(8, true, 3, "2024-07-09");
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(shadowHost.getNextStartedActivity().hasExtra("no_of_attempted_que"));
        showDialog.showDialogToReAttempt(7, false, "2024-07-10");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(null, shadowHost.getNextStartedActivity());
    }

    @Test
    public void quizLeaveWarningFinishesOnlyOnYes() {
        showDialog.mWarningApp(host);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(host.isFinishing());
        showDialog.mWarningApp(host);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(host.isFinishing());
    }

    @Test
    public void exitDialogRatesOrExits() {
        showDialog.mExitApp(host, true);
        click(AlertDialog.BUTTON_NEUTRAL);
        Intent store = shadowHost.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
        assertFalse(host.isFinishing());
        showDialog.mExitApp(host, true);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(host.isFinishing());
    }

    @Test
    public void guestDialogOffersLogin() {
        showDialog.showDialogWhenUserIsGuest(true);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowHost.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerFiltersAndReportsTheChoiceForItsField() {
        View field = new View(host);
        Object[] chosen = new Object[3];
        showDialog.mFillSimpleSpinner(host, field, "Goa", new ArrayList<>(Arrays.asList("Goa", "Kerala", "Karnataka")), "State",
                (section, param, position) -> { chosen[0] = section; chosen[1] = param; chosen[2] = position; });
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("State", ((TextView) picker.findViewById(R.id.tvSearchTitle)).getText().toString());
        ((EditText) picker.findViewById(R.id.etSearch)).setText("kar");
        RecyclerView list = picker.findViewById(R.id.rvSearchList);
        // The filter runs on its own thread and publishes on the main looper.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spinnerText).performClick();
        assertEquals(field, chosen[0]);
        assertEquals("Karnataka", chosen[1]);
        assertFalse(picker.isShowing());
    }
}
