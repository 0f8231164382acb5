/*
 * Drives the daily quiz in QuestionsActivity through its result and review screens against the
 * server the tests run against. Each test signs in or marks a guest, stores the day's calendar row
 * and some of its questions in SQLite, and then starts the quiz. Answers are given by tapping list
 * options or typing text, with the main looper idled past each animation and screen change. The
 * outcome is checked both on the screens and through the API's records of answers and lifelines.
 * The helpers share userId, which signIn sets and which every later request body carries, so
 * signIn must run before storeDay or reviewed.
 */
package com.raldebex.apptiveIQ.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;
import com.raldebex.apptiveIQ.AppTestBase;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.SignedUpUser;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.model.QueAns;
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.adapter.ReviewAnswerAdapter;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The day's quiz, its result and the review of its answers, against the backend stand-in. Day 4 of
 * its data is today: Carbon dioxide (choice), children (typed), 42 (choice), Square (image), 366 (choice).
 */
public class QuizTest extends AppTestBase {

    /**
     * The day whose questions, calendar row, review and result every test uses; it goes into
     * intent extras and request bodies alike.
     */
    private static final int DAY = 4;
    /**
     * Application context for the preferences, the database and system services.
     */
    private Context app;
    /**
     * Retrofit interface used to fetch the day's questions and to read back what the quiz posted.
     */
    private ApiInterface api;
    /**
     * Empty until signIn runs; guest tests never set it, so their requests go out with an empty
     * user id until they sign in.
     */
    private String userId = "";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = ApiClient.getClient().create(ApiInterface.class);
        // Created by MainActivity, which is always under the quiz in the app.
        MainActivity.achievementModelLiveData = new MutableLiveData<>();
    }

    /**
     * Correct answers are Carbon dioxide and 366, wrong ones are Children and 32, and the image
     * question is skipped, which gives 2 correct and 2 wrong out of 5.
     */
    @Test
    public void quizPlayedToResultAndReviewed() throws Exception {
        signIn();
        storeDay(5);
        QuestionsActivity quiz = startQuiz();
        choose(quiz, "Carbon dioxide");
        // An empty answer is refused and is no attempt.
        type(quiz, " ");
        // Typed answers are judged exactly, here and on the result.
        type(quiz, "Children");
        choose(quiz, "32");
        // The image question has no stored image; its time runs out.
        assertEquals("What is the shape in the picture called?", text(quiz, R.id.tvque));
        // Idles past the question's time limit, so it counts as not attempted and the quiz moves
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        choose(quiz, "366");

        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("correct", -1));
        assertEquals(2, result.getIntExtra("wrong", -1));
        // Each answer is posted as it is given, so all five reach the server, the timed-out one
        // included.
        waitFor(() -> reviewed().size() == 5);

        ResultActivity resultScreen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // The score loads asynchronously, so the test waits for it rather than reading it straight
        // after setup.
        waitFor(() -> text(resultScreen, R.id.correct).equals("2/5"));
        assertEquals("2/5", text(resultScreen, R.id.wrong));
        // Review is opened for the same day, carried as day_id.
        resultScreen.findViewById(R.id.btn_review_answer).performClick();
        Intent review = shadowOf(resultScreen).getNextStartedActivity();
        assertEquals(DAY, review.getIntExtra("day_id", -1));

        ReviewAnswerActivity reviewScreen = Robolectric.buildActivity(ReviewAnswerActivity.class, review).setup().get();
        PieChart pie = reviewScreen.findViewById(R.id.pieChart);
        waitFor(() -> pie.getData() != null);
        PieDataSet slices = pie.getData().getDataSet();
        // Wrong, skipped (timed out) and correct, as shares of the five answers.
        assertEquals(Arrays.asList(Color.parseColor("#D33C3C"), Color.parseColor("#FEDB65"), Color.parseColor("#34A853")), slices.getColors());
        // Two wrong out of five gives 0.4, one skipped gives 0.2, and two correct give 0.4.
        assertEquals(0.4f, slices.getEntryForIndex(0).getValue(), 1e-6);
        assertEquals(0.2f, slices.getEntryForIndex(1).getValue(), 1e-6);
        assertEquals(0.4f, slices.getEntryForIndex(2).getValue(), 1e-6);
        // The slice label is the count, not the share: 0.4 of 5 answers is shown as 2.
        assertEquals("2", slices.getValueFormatter().getFormattedValue(0.4f));
        RecyclerView answers = reviewScreen.findViewById(R.id.rv_que_ans);
        assertEquals(5, answers.getAdapter().getItemCount());
        // Only the rows laid out on screen are read; for five rows these are expected to fit.
        String shown = rowTexts(answers);
        assertTrue(shown, shown.contains("Your Answer: Children"));
        assertTrue(shown, shown.contains("Your Answer: 32") && shown.contains("Correct Answer: 42"));
        // The skipped question shows its correct answer marked as not attempted.
        assertTrue(shown, shown.contains("Correct Answer: Square (Non-attempted)"));
    }

    /**
     * One question is enough, because only the lifeline and the back dialog are exercised.
     */
    @Test
    public void fiftyFiftyLeavesTwoOptionsAndItsCountFalls() throws Exception {
        signIn();
        storeDay(1);
        QuestionsActivity quiz = startQuiz();
        // Three 50/50 lifelines are held at the start; one use leaves two, both in preferences and
        // on the server.
        assertEquals("3", text(quiz, R.id.tv_lifeline_5050));
        // The lifeline panel has to be opened before its 50/50 button can be tapped.
        quiz.findViewById(R.id.llLifeLineButton).performClick();
        quiz.findViewById(R.id.ll_lifeline_5050).performClick();

        ListView options = quiz.findViewById(R.id.mRecyclerView);
        assertEquals(2, options.getAdapter().getCount());
        // The correct option is always one of the two kept.
        assertTrue(options(options).contains("Carbon dioxide"));
        assertEquals("2", text(quiz, R.id.tv_lifeline_5050));
        assertEquals(2, new PreferenceHelper(app).getInt("lifeLine5050", -1));
        // The server updates after the screen does, so the count there is polled.
        waitFor(() -> lifelinesLeft("FiftyFifty") == 2);
        // A second tap on the same question changes nothing.
        quiz.findViewById(R.id.ll_lifeline_5050).performClick();
        assertEquals(2, options.getAdapter().getCount());
        assertEquals("2", text(quiz, R.id.tv_lifeline_5050));

        // Leaving is asked first: No stays, Yes leaves.
        quiz.findViewById(R.id.imgBtnBack).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quiz.isFinishing());
        quiz.findViewById(R.id.imgBtnBack).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void skipTappedWhileAnAnswerWaitsIsIgnored() throws Exception {
        // Five questions are stored so that moving on after the first answer still lands on a real
        // question.
        signIn();
        storeDay(5);
        QuestionsActivity quiz = startQuiz();
        String skips = text(quiz, R.id.tv_lifeline_skip);
        // Waits out the option animation, because a tap during it is not taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = quiz.findViewById(R.id.mRecyclerView);
        // The answer is tapped, and the skip follows before the one-second move to the next
        // question has run.
        list.performItemClick(list.getChildAt(0), 0, 0);
        quiz.findViewById(R.id.llLifeLineButton).performClick();
        quiz.findViewById(R.id.ll_lifeline_skip).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The quiz moves on once, not twice, and no skip is used.
        assertEquals("Question 2 of 5", text(quiz, R.id.questin_no));
        assertEquals(skips, text(quiz, R.id.tv_lifeline_skip));
    }

    @Test
    public void guestMeetsLoginDialogOnTheThirdQuestion() throws Exception {
        // Guest mode is set in preferences with no sign-in, so userId stays empty.
        new PreferenceHelper(app).setBoolean("is_guest", true);
        storeDay(5);
        QuestionsActivity quiz = startQuiz();
        // Oxygen is wrong and children is right, since the typed answer is judged exactly and in
        // lower case here.
        choose(quiz, "Oxygen");
        type(quiz, "children");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.guest_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.guest_login_more, 1, 2), shadowOf(dialog).getMessage().toString());
        // The login dialog comes on moving to the third question, while the second is still shown.
        assertEquals("Question 2 of 5", text(quiz, R.id.questin_no));
        // Cancel closes the quiz.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void guestWhoFinishesLogsInAndTheStoredAnswersArePosted() throws Exception {
        new PreferenceHelper(app).setBoolean("is_guest", true);
        // With only two questions, the second answer ends the quiz and the dialog offers login
        // with the score.
        storeDay(2);
        QuestionsActivity quiz = startQuiz();
        choose(quiz, "Oxygen");
        type(quiz, "children");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.guest_login_score, 1, 1, 2), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Login is started for a result, and its returned extras must carry the same dType back.
        Intent login = shadowOf(quiz).getNextStartedActivityForResult().intent;
        // The user signs in before the result arrives, so the quiz then has a userId to post the
        // stored guest answers under.
        signIn();
        shadowOf(quiz).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("dType", login.getIntExtra("dType", 0)));
        waitFor(() -> reviewed().size() == 2);
    }

    @Test
    public void answerPostedOfflineIsSentAgainOnRetry() throws Exception {
        signIn();
        storeDay(2);
        QuestionsActivity quiz = startQuiz();
        // The active network is kept so it can be restored before the retry.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the connectivity check report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        choose(quiz, "Carbon dioxide");
        // The post runs on a worker thread; its alert comes on the main thread.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_internet_title), shadowOf(alert).getTitle().toString());
        // Nothing reaches the server while offline.
        assertEquals(0, reviewed().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Retry posts the same answer again now that the network is back.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> reviewed().size() == 1);
    }

    @Test
    public void resultRetryLoadsTheScoreAfterOffline() throws Exception {
        signIn();
        // The calendar only, with no questions and no answers, so the loaded score is empty.
        storeCalendar();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, ResultActivity.class).putExtra("day_id", DAY).putExtra("date", today());
        ResultActivity resultScreen = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // With no network the alert shows during setup, before any load.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_internet_title), shadowOf(alert).getTitle().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // No answers exist for the day, so both counts read 0 out of 0.
        waitFor(() -> text(resultScreen, R.id.correct).equals("0/0"));
    }

    @Test
    public void dayTappedOnTheResultGetsItsQuestionImageStored() throws Exception {
        // Static, so it keeps whatever an earlier test in the same JVM left; it is set to false
        // before the tap.
        MainActivity.isClicked = false;
        signIn();
        storeCalendar();
        Intent intent = new Intent(app, ResultActivity.class).putExtra("day_id", DAY).putExtra("date", today());
        ResultActivity resultScreen = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        RecyclerView week = resultScreen.findViewById(R.id.quiz_date_rv);
        // Position 0 of the week strip is the only stored day, today.
        week.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDate).performClick();
        // Day 4's fourth question is the image one; it is first stored without its image.
        QuestArray image = api.getQuizType(ResponseString.AUTHORIZATION, body("day_id", String.valueOf(DAY), "user_id", userId))
                .execute().body().getExercise().get(0).getQuestArray().get(3);
        // The image download runs asynchronously, so the test polls until non-empty bytes are
        // stored for that question and day.
        waitFor(() -> {
            byte[] stored = new DataBaseHelper(app).getQuestionImage(image.getQue_id(), DAY);
            return stored != null && stored.length > 0;
        });
    }

    @Test
    public void reusedReviewRowShowsYourAnswerAgain() {
        ReviewAnswerAdapter adapter = new ReviewAnswerAdapter(app, Arrays.asList(
                new QueAns("Q1", "42", 1, "42"), new QueAns("Q2", "", 2, "Square")));
        ReviewAnswerAdapter.RA_ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 0);
        assertEquals(android.view.View.VISIBLE, row.getTvAnswer().getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** A new user signed up at the stand-in and stored as the session. */
    private void signIn() throws Exception {
        userId = SignedUpUser.create(server, true).signIn(app).id;
    }

    /** Today in the stored calendar (the week strip of the result needs it), as the splash stores it. */
    private void storeCalendar() {
        String[] ymd = today().split("-");
        new DataBaseHelper(app).insertCalendarData(DAY, ymd[0], ymd[1], ymd[2], today(), "What do plants take in?", "#FFAA00");
    }

    /** The first questions of the day, stored with no image bytes. */
    private void storeDay(int count) throws Exception {
        storeCalendar();
        List<QuestArray> questions = api.getQuizType(ResponseString.AUTHORIZATION, body("day_id", String.valueOf(DAY), "user_id", userId))
                .execute().body().getExercise().get(0).getQuestArray();
        DataBaseHelper db = new DataBaseHelper(app);
        // subList throws if count exceeds the day's question count; the tests use 1, 2 and 5.
        for (QuestArray q : questions.subList(0, count)) {
            db.insertQuizQuestionImage(q.getQue_id(), q.getQuizId(), q.getDayId(), q.getHead(), q.getQuestion(), q.getQuestion_type(),
                    new Gson().toJson(q.getAnswerChoices()), q.getCorrectAnswer(), q.getImageUrl(), null, q.getSubHeading(), q.getStatus(), 0);
        }
    }

    private QuestionsActivity startQuiz() {
        // The quiz reads the day from days_id, which is not the day_id key the result screen uses.
        Intent intent = new Intent(app, QuestionsActivity.class).putExtra("days_id", DAY).putExtra("date", today());
        QuestionsActivity quiz = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
        // Returns only once the first question is on screen, so the option list has been filled.
        waitFor(() -> text(quiz, R.id.tvque).startsWith("What do plants"));
        return quiz;
    }

    /** Taps the option with this text once its animation is over, then waits for the next screen. */
    private static void choose(QuestionsActivity quiz, String option) {
        // Lets the option animation finish first; a tap before that is not taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = quiz.findViewById(R.id.mRecyclerView);
        // The option must be listed; otherwise indexOf gives -1 and getChildAt returns null.
        int position = options(list).indexOf(option);
        // Position and child are both passed, so the list's click listener gets a real row.
        list.performItemClick(list.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void type(QuestionsActivity quiz, String answer) {
        ((EditText) quiz.findViewById(R.id.et_type_ans)).setText(answer);
        quiz.findViewById(R.id.submit).performClick();
        // One second is enough for the answer to be judged and the next question shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> options(ListView list) {
        List<String> out = new ArrayList<>();
        // Assumes the adapter's items are the option strings.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add((String) list.getAdapter().getItem(i));
        return out;
    }

    /**
     * Every view read this way must be a TextView, or the cast throws.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowTexts(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Walks attached children, not adapter items, so rows scrolled off screen are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            for (int id : new int[]{R.id.tv_que, R.id.tv_ans, R.id.tv_correct_answer}) {
                out.append(((TextView) row.itemView.findViewById(id)).getText()).append('\n');
            }
        }
        return out.toString();
    }

    /** The answers the stand-in has recorded for this user and day. */
    private List<?> reviewed() {
        // Checked exceptions are turned into AssertionError so this can be called inside waitFor's
        // lambda.
        try {
            return api.getReviewAnswerList(ResponseString.AUTHORIZATION, body("user_id", userId, "day_id", String.valueOf(DAY)))
                    .execute().body().getExercise();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private int lifelinesLeft(String name) {
        try {
            for (com.raldebex.apptiveIQ.model.life_line_model.Exercise l : api.getLifeLines(ResponseString.AUTHORIZATION,
                    body("user_id", userId)).execute().body().getExercise()) {
                if (l.getLifelineName().equals(name)) return l.getLifelineCount();
            }
            // Returns -1 when the server lists no lifeline by that name.
            return -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String today() {
        // A fixed US locale keeps the digits ASCII and the form the same as the stored calendar
        // date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
