/*
 * Runs one timed quiz sitting of at most five questions for a day, read from the local database.
 * Logged-in users first fetch lifeline counts from the server, and a successful reply calls init;
 * guests go straight to init and are stopped after two questions with a login prompt. listLoad
 * shows the question at currentIndex and starts a fresh CounterClass. An option tap, a typed
 * submit, a skip lifeline or the timer's onCheckListener then stores the answer, posts it for
 * logged-in users, and either advances currentIndex and calls listLoad again or opens
 * ResultActivity. currentIndex, usersAttempted, correct, wrong, questionSize and counterClass are
 * shared by all these paths.
 */
package com.raldebex.apptiveIQ.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.customView.CustomToast;
import com.raldebex.apptiveIQ.dialogs.ImageDialog;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.AttemptedAsGuest;
import com.raldebex.apptiveIQ.model.AttemptedQues;
import com.raldebex.apptiveIQ.model.ConsumedLifeLine;
import com.raldebex.apptiveIQ.model.exercise_models.PostQuizAttemptModel;
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray22;
import com.raldebex.apptiveIQ.model.life_line_model.LifeLineModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.CounterClass;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
import com.raldebex.apptiveIQ.ui.adapter.Options_Adapter;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three listener interfaces so that each CounterClass, the views and the retry dialogs
 * can all call back into this same instance.
 */
public class QuestionsActivity extends AppCompatActivity implements CounterClass.TimeUpCheckListener, View.OnClickListener, InternetRetryListener {

    TextView questionNo, tvLifeLineSkip;
    ListView optionsListView;
    ShowDialog mShowDialog;
    /**
     * Filled by init from the database for dayId and possibly reordered there. Every handler reads
     * the current question as questionList.get(currentIndex), so the list must hold an element at
     * that index before listLoad or any tap runs.
     */
    List<QuestArray22> questionList;
    ShapeableImageView imgQuestion;
    TextView tvQuestion, tvSubHeading, tvHeading;
    /**
     * Rebuilt in listLoad for each question from that question's answer choices. The 50-50 handler
     * calls notifyDataSetChanged on it after shrinking the choices.
     */
    Options_Adapter optionsAdapter;
    private ProgressBar progressBar;
    /**
     * Replaced by a new instance on every listLoad. Each path that leaves a question cancels it
     * first, so only one timer runs at a time, and onDestroy cancels the last one.
     */
    public CounterClass counterClass;
    /**
     * Set to this activity in onCreate and handed to every CounterClass, which reports time-up
     * through onCheckListener.
     */
    public CounterClass.TimeUpCheckListener mTimeUpCheckListener;
    /**
     * Passed to CounterClass together with timer on every listLoad, so each question restarts with
     * the same full time.
     */
    long totalTime = 61000; // total time for counter
    LinearLayout lifeLineButton, lifeLineOptions, btnLifeLine5050, btnLifeLineSkip;
    /**
     * Read from preferences in onCreate and overwritten after a successful lifeline fetch. Each
     * use decrements the count and writes it back under the same preference key.
     */
    int noOfLifeLines5050 = 0, noOfLifeLinesSkip = 0;
    RequestOptions requestOptions;
    TextView tvLifeLine5050;
    ImageView LifelineImageRotate;
    /**
     * Running tallies for this sitting only. They are reset in onCreate, do not include answers
     * resumed from the intent, and are passed to ResultActivity or to the guest login dialog.
     */
    private int correct = 0;
    private int wrong = 0;
    private final int timer = 1000;
    /**
     * Set in listLoad to the size of the whole day's question list, not to the five-question
     * limit. For example, a day with 8 questions sends total 8.
     */
    private int total = 0;
    /**
     * currentIndex indexes questionList. usersAttempted counts answered or timed-out questions,
     * including those resumed from the intent, and is compared with MAX_ATTEMPT_QUES to end the
     * sitting. The skip lifeline moves currentIndex without touching usersAttempted.
     */
    int currentIndex = 0, usersAttempted = 0;
    /**
     * Assigned only in listLoad, so it stays 0 until the first question is shown; onRetry relies
     * on that 0 to tell that nothing has loaded yet.
     */
    int questionSize;
    String answer;
    /**
     * Static, so the value outlives this instance. When the intent carries no days_id, the id from
     * an earlier launch (or -1 at first) is used for the database queries, the timeout record and
     * the guest replay.
     */
    private static int dayId = -1;
    RelativeLayout rlTimer;
    private boolean isReAttempt = false;
    /**
     * Read from preferences in onCreate and again in onRestart, because a login elsewhere can
     * change it while this screen is in the background.
     */
    private boolean isGuest;
    /**
     * Serves as the progress bar's maximum and as the denominator of the question label.
     */
    private final int MAX_ATTEMPT_QUES = 5;
    ImageButton imgBtnBack;
    private final String TAG = "Activity_Question";
    private PreferenceHelper pHelper;
    private CommonUtils mCommonUtils;
    private AppConnectivityManager mAppConnectivityManager;
    private TextView mTextViewTimeUp;
    private DataBaseHelper dbHelper;
    /**
     * Static and created in init only while still null, so one list is kept for the life of the
     * process.
     */
    private static ArrayList<AttemptedAsGuest> listOfAttempted;
    private String selectedDay = "";
    /**
     * Counts successful replayed posts after a guest logs in; reaching 2 opens the results.
     */
    private int countGuestAttempts = 0;
    /**
     * Public static flag set to true each time this screen is created, so other classes can read
     * it without an instance.
     */
    public static Boolean hasAttemptedQuiz = false;
    /**
     * Blocks a second 50-50 on the same question; listLoad clears it for every new question.
     */
    private boolean lifeLine5050Applied = false;

    EditText etTypeAnswer;
    Button submit;
    LinearLayout typingLayout;

    /**
     * The only request code handled in onActivityResult, for the login screen's result.
     */
    public static final int LOGIN_REQUEST_CODE = 101;

    /**
     * Sets up views and state and reads the intent, then either starts the lifeline fetch or calls
     * init directly. No question is shown until init runs.
     */
    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonUtils = new CommonUtils(this);
        mCommonUtils.screenCaptureFLAGSECURE();
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_questions);
        // Pads the root view by the system bar insets, because EdgeToEdge lets content draw under
        // the bars. Without this, the header and timer could sit beneath the status or navigation
        // bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        questionList = new ArrayList<>();
        pHelper = new PreferenceHelper(this);
        dbHelper = new DataBaseHelper(this);
        // Read before anything branches on it. It decides below whether the lifeline fetch runs,
        // and later it gates the lifelines and the two-question guest limit.
        isGuest = pHelper.getBoolean("is_guest", false);
        mShowDialog = new ShowDialog(this);
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.loader);
        requestOptions.error(R.drawable.rounded_grey_bg);

        // Counters are reset on every creation so a recreated screen starts the sitting from zero,
        // before the resume count from the intent is applied.
        countGuestAttempts = 0;
        correct = 0;
        wrong = 0;
        currentIndex = 0;
        usersAttempted = 0;
        hasAttemptedQuiz = true;

        // Locally stored counts are shown at once. For logged-in users, the server fetch replaces
        // them once it succeeds.
        noOfLifeLines5050 = pHelper.getInt("lifeLine5050", 0);
        noOfLifeLinesSkip = pHelper.getInt("lifeLineSkip", 0);
        imgBtnBack = findViewById(R.id.imgBtnBack);
        mTextViewTimeUp = findViewById(R.id.mTextViewTimeUp);
        questionNo = findViewById(R.id.questin_no);
        etTypeAnswer = findViewById(R.id.et_type_ans);
        submit = findViewById(R.id.submit);
        typingLayout = findViewById(R.id.typing_layout);
        rlTimer = findViewById(R.id.timer);
        lifeLineButton = findViewById(R.id.llLifeLineButton);
        lifeLineOptions = findViewById(R.id.lifeLineOptions);
        btnLifeLine5050 = findViewById(R.id.ll_lifeline_5050);
        btnLifeLineSkip = findViewById(R.id.ll_lifeline_skip);
        tvLifeLine5050 = findViewById(R.id.tv_lifeline_5050);
        tvLifeLineSkip = findViewById(R.id.tv_lifeline_skip);
        progressBar = findViewById(R.id.pb_que222);
        LifelineImageRotate = findViewById(R.id.LifelineImageRotate);
        mAppConnectivityManager = AppConnectivityManager.getInstance(getApplicationContext());
        // Built before any network call. Each request method below goes ahead only while
        // AppWeakReferenceManager.mWeakReference.get() is non-null.
        new AppWeakReferenceManager(getApplicationContext());
        tvQuestion = findViewById(R.id.tvque);
        imgQuestion = findViewById(R.id.qtn_img);
        tvHeading = findViewById(R.id.head);
        tvSubHeading = findViewById(R.id.sub_heading);
        optionsListView = findViewById(R.id.mRecyclerView);

        tvLifeLine5050.setText(String.valueOf(noOfLifeLines5050));
        tvLifeLineSkip.setText(String.valueOf(noOfLifeLinesSkip));


        mTimeUpCheckListener = this;
        // Progress runs from 1 to 5, set to currentIndex + 1 for each question.
        progressBar.setMax(MAX_ATTEMPT_QUES);
        progressBar.setProgress(1);
        Intent intent = getIntent();

        if (intent.hasExtra("days_id"))
            dayId = intent.getIntExtra("days_id", -1);
        // selectedDay is only forwarded to ResultActivity; it keeps its empty default when the
        // extra is missing.
        if (intent.hasExtra("date"))
            selectedDay = intent.getStringExtra("date");

        // A re-attempt blocks both lifelines in the lifeline button handler, and the flag is also
        // forwarded to ResultActivity.
        if (intent.hasExtra("is_re_attempt")) {
            isReAttempt = intent.getBooleanExtra("is_re_attempt", false);
        } else {
            isReAttempt = false;
        }


        // Guests always start at index 0 and skip the server fetch. For logged-in users, init runs
        // only from a successful lifeline response, so no question appears until that call
        // succeeds or is retried.
        if (!isGuest) {
            if (intent.hasExtra("no_of_attempted_que")) {
                currentIndex = intent.getIntExtra("no_of_attempted_que", 0);
                // The resume index is capped at five, the number of questions one sitting allows
                // (MAX_ATTEMPT_QUES), so a larger count from the caller cannot push currentIndex past the
                // quiz limit.
                currentIndex = Math.min(currentIndex, MAX_ATTEMPT_QUES);
                // Resumed answers count toward the limit and the label. A count of 3 gives
                // usersAttempted 3, shows question 4 and allows two more answers before the
                // results.
                if (currentIndex > 0) {
                    usersAttempted = currentIndex;
                }
            }


            getLifeLineDataFromServer();
        } else {
            init();
        }
    }

    /**
     * Loads the day's questions, reorders them for a resume, shows the first pending question when
     * the limit allows, and attaches all listeners. It is called from onCreate for guests and from
     * a successful lifeline response otherwise.
     */
    @SuppressLint("SetTextI18n")
    private void init() {
        // Replaces the empty list created in onCreate. The reorder below depends on the attempt
        // status stored with each question.
        questionList = dbHelper.getQuestionList(dayId);

        // When resuming a partly done quiz, this pass moves every question whose attempt status is
        // set to the front, so indices 0..currentIndex-1 hold the attempted ones and currentIndex points at the
        // first unanswered one. Example: statuses [F,T,F,T] become [T,F,F,T] at i=0, then
        // [T,T,F,F] at i=1. It runs only when the intent gave a count above zero.
        if (currentIndex > 0) {
            for (int i = 0; i < questionList.size() - 1; i++) {

                if (!questionList.get(i).getAttempt_status()) {
                    for (int j = i + 1; j < questionList.size(); j++) {
                        if (questionList.get(j).getAttempt_status()) {
                            QuestArray22 temp = questionList.get(i);
                            questionList.set(i, questionList.get(j));
                            questionList.set(j, temp);
                            break;
                        }
                    }
                }

            }
        }
        // With a resume count of 5, usersAttempted is 5, so no question or timer is shown. The
        // same happens when the list holds no element at currentIndex. The listeners below are
        // still attached in both cases.
        if (questionList.size() > currentIndex && usersAttempted < MAX_ATTEMPT_QUES) {
            listLoad();
        }

        if (listOfAttempted == null) {
            listOfAttempted = new ArrayList<>();
        }
        clickListeners();
    }

    /**
     * Every answer path follows the same order: count the attempt, score it and cancel the timer
     * at once, then after one second hide the lifeline panel, save the answer, and either advance
     * or finish.
     */
    @SuppressLint("CutPasteId")
    private void clickListeners() {
        // The back arrow and the hardware back key in onKeyDown both open the same warning dialog
        // instead of leaving directly.
        imgBtnBack.setOnClickListener(v -> mShowDialog.mWarningApp(QuestionsActivity.this));

        // Guests get the login prompt, re-attempts get a toast, and only then does the panel
        // toggle. The arrow turns to -180 degrees when the panel is open and back to 0 when
        // closed, matching the resets done after each answer.
        lifeLineButton.setOnClickListener(view -> {

            if (isGuest) {
                mShowDialog.showDialogWhenUserIsGuest(true);
            } else {

                if (isReAttempt) {
                    new CustomToast().Show_Toast(getApplicationContext(), "Lifeline can not be used in case of Re-attempt and Old Quizzes");
                } else {
                    if (lifeLineOptions.getVisibility() == View.GONE) {
                        lifeLineOptions.setVisibility(View.VISIBLE);
                        LifelineImageRotate.animate().rotation(-180).start();
                    } else {
                        lifeLineOptions.setVisibility(View.GONE);
                        LifelineImageRotate.animate().rotation(0).start();
                    }
                }
            }
        });

        // currentIndex is read on each tap, so the dialog always shows the current question's image.
        imgQuestion.setOnClickListener(view -> ImageDialog.ByteImageDisplay(QuestionsActivity.this, questionList.get(currentIndex).getQue_id(),
                questionList.get(currentIndex).getDayId(), dbHelper, questionList.get(currentIndex).getImageUrl(), requestOptions));


        submit.setOnClickListener(v -> {
            LoginActivity.hideKeyboard(QuestionsActivity.this);
            // Blank or whitespace-only input is rejected without touching the counters or the
            // timer.
            if (!etTypeAnswer.getText().toString().trim().isEmpty()) {
                ++usersAttempted;
                // Disabling submit keeps a second tap during the one-second delay from counting
                // the same answer twice; listLoad enables it again.
                submit.setEnabled(false);

                // The comparison is exact: case and surrounding spaces count, since only the
                // emptiness check trims. For example, "paris" against a stored "Paris" takes the
                // wrong branch.
                if (etTypeAnswer.getText().toString().equals(questionList.get(currentIndex).getCorrectAnswer())) {
                    correct++;
                    // Continues only while a next question exists and fewer than five answers are
                    // counted. Example: questionSize 8, currentIndex 3 and usersAttempted just
                    // raised to 5 give false, so this answer ends the sitting.
                    if (currentIndex < (questionSize - 1) && usersAttempted < MAX_ATTEMPT_QUES) {
                        mTextViewTimeUp.setTextColor(getResources().getColor(R.color.black));
                        // The one-second delay leaves the answer feedback on screen before the
                        // next question replaces it. currentIndex is read when the runnable runs, so
                        // nothing may change it in between.
                        new Handler().postDelayed(() -> {
                            if (lifeLineOptions.getVisibility() == View.VISIBLE) {
                                lifeLineOptions.setVisibility(View.GONE);
                                LifelineImageRotate.animate().rotation(0).start();
                            }

                            // The answer is saved and posted against the question at currentIndex
                            // before the index advances. Swapping these steps would record it
                            // under the next question.
                            saveDataInDB(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), etTypeAnswer.getText().toString(), 1, "CORRECT", true);
                            currentIndex++;
                            listLoad();
                        }, 1000);
                    } else {
                        new Handler().postDelayed(() -> {
                            if (lifeLineOptions.getVisibility() == View.VISIBLE) {
                                lifeLineOptions.setVisibility(View.GONE);
                                LifelineImageRotate.animate().rotation(0).start();
                            }

                            // On the last answer, saveDataInDB does not post, because
                            // moveToResultActivity posts the same answer with postToServer true.
                            // Guests post nothing and get the login dialog of type 2 instead.
                            saveDataInDB(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), etTypeAnswer.getText().toString(), 1, "CORRECT", false);
                            if (isGuest) {
                                mShowDialog.showDialogToGuestToLogin(2, correct, wrong, total);
                            } else {
                                moveToResultActivity(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), etTypeAnswer.getText().toString(), 1, true);
                            }
                        }, 1000);
                    }
                } else {
                    // Same flow as the correct branch, with result code 0 and status WRONG.
                    wrong++;
                    if (currentIndex < (questionSize - 1) && usersAttempted < MAX_ATTEMPT_QUES) {
                        mTextViewTimeUp.setTextColor(getResources().getColor(R.color.black));
                        new Handler().postDelayed(() -> {
                            if (lifeLineOptions.getVisibility() == View.VISIBLE) {
                                lifeLineOptions.setVisibility(View.GONE);
                                LifelineImageRotate.animate().rotation(0).start();
                            }
                            saveDataInDB(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), etTypeAnswer.getText().toString(), 0, "WRONG", true);
                            currentIndex++;
                            listLoad();
                        }, 1000);
                    } else {
                        new Handler().postDelayed(() -> {
                            if (lifeLineOptions.getVisibility() == View.VISIBLE) {
                                lifeLineOptions.setVisibility(View.GONE);
                                LifelineImageRotate.animate().rotation(0).start();
                            }
                            saveDataInDB(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), etTypeAnswer.getText().toString(), 0, "WRONG", false);

                            if (isGuest) {
                                mShowDialog.showDialogToGuestToLogin(2, correct, wrong, total);
                            } else {
                                moveToResultActivity(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), etTypeAnswer.getText().toString(), 0, true);
                            }
                        }, 1000);
                    }
                }

                // The timer is cancelled right away so it cannot fire onCheckListener during the
                // one-second delay. Firing then would store an auto-skip and advance currentIndex a second
                // time.
                counterClass.cancel();
            } else {
                etTypeAnswer.setText("");
                Toast.makeText(QuestionsActivity.this, "Please write answer", Toast.LENGTH_SHORT).show();
            }
        });


        optionsListView.setOnItemClickListener((parent, view, position, id) -> {
            // Taps are ignored while the adapter class's static animationStopped flag is false.
            if (Options_Adapter.animationStopped) {
                // disable options till loading next screen
                optionsListView.setEnabled(false);
                imgQuestion.setEnabled(false);

                // Counted at once, before the delayed save, so the limit check below already
                // includes this answer.
                ++usersAttempted;
                // The tapped row is fetched so its background and result box can be painted right
                // away.
                View mView = getViewByPosition(position, optionsListView);
                ImageView img = mView.findViewById(R.id.mImageViewResultBox);
                LinearLayout mOptions = mView.findViewById(R.id.mLinearLayoutOption);
                mOptions.setBackgroundResource(R.drawable.selected_option_bg);

                // The chosen text is compared exactly with the stored correct answer. After a
                // 50-50, position refers to the reduced two-item list.
                if (questionList.get(currentIndex).getAnswerChoices().get(position).equals(questionList.get(currentIndex).getCorrectAnswer())) {
                    img.setBackgroundResource(R.drawable.right_box);
                    correct++;
                    if (currentIndex < (questionSize - 1) && usersAttempted < MAX_ATTEMPT_QUES) {
                        mTextViewTimeUp.setTextColor(getResources().getColor(R.color.black));
                        new Handler().postDelayed(() -> {
                            if (lifeLineOptions.getVisibility() == View.VISIBLE) {
                                lifeLineOptions.setVisibility(View.GONE);
                                LifelineImageRotate.animate().rotation(0).start();
                            }
                            saveDataInDB(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), questionList.get(currentIndex).getAnswerChoices().get(position), 1, "CORRECT", true);
                            currentIndex++;
                            listLoad();

                        }, 1000);
                    } else {
                        new Handler().postDelayed(() -> {
                            if (lifeLineOptions.getVisibility() == View.VISIBLE) {
                                lifeLineOptions.setVisibility(View.GONE);
                                LifelineImageRotate.animate().rotation(0).start();
                            }
                            saveDataInDB(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), questionList.get(currentIndex).getAnswerChoices().get(position), 1, "CORRECT", false);
                            if (isGuest) {
                                mShowDialog.showDialogToGuestToLogin(2, correct, wrong, total);
                            } else {
                                moveToResultActivity(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), questionList.get(currentIndex).getAnswerChoices().get(position), 1, true);
                            }
                        }, 1000);
                    }


                } else {
                    // Only the tapped row is marked here; the branch otherwise mirrors the correct
                    // case with code 0.
                    img.setBackgroundResource(R.drawable.wrong_box);
                    wrong++;
                    if (currentIndex < (questionSize - 1) && usersAttempted < MAX_ATTEMPT_QUES) {
                        mTextViewTimeUp.setTextColor(getResources().getColor(R.color.black));
                        new Handler().postDelayed(() -> {
                            if (lifeLineOptions.getVisibility() == View.VISIBLE) {
                                lifeLineOptions.setVisibility(View.GONE);
                                LifelineImageRotate.animate().rotation(0).start();
                            }
                            saveDataInDB(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), questionList.get(currentIndex).getAnswerChoices().get(position), 0, "WRONG", true);
                            currentIndex++;
                            listLoad();

                        }, 1000);

                    } else {
                        new Handler().postDelayed(() -> {
                            if (lifeLineOptions.getVisibility() == View.VISIBLE) {
                                lifeLineOptions.setVisibility(View.GONE);
                                LifelineImageRotate.animate().rotation(0).start();
                            }
                            saveDataInDB(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), questionList.get(currentIndex).getAnswerChoices().get(position), 0, "WRONG", false);
                            if (isGuest) {
                                mShowDialog.showDialogToGuestToLogin(2, correct, wrong, total);
                            } else {
                                moveToResultActivity(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), questionList.get(currentIndex).getAnswerChoices().get(position), 0, true);
                            }
                        }, 1000);
                    }
                }

                // Cancelled at once for the same reason as in the submit handler, so the timer
                // stays quiet during the delay.
                counterClass.cancel();
            }
        });

        btnLifeLine5050.setOnClickListener(v -> {
            // An answer waiting for its one-second delay keeps the lifelines shut until listLoad.
            if (!optionsListView.isEnabled() || !submit.isEnabled()) return;
            if (noOfLifeLines5050 > 0) {
                if (!lifeLine5050Applied) {
                    String correctAnswer = questionList.get(currentIndex).getCorrectAnswer();
                    List<String> answerChoices = questionList.get(currentIndex).getAnswerChoices();

                    // The choices shrink in place to the correct answer and the second remaining
                    // wrong one. Example: [A,B,C,D] with correct C gives correctIndex 2 and leaves
                    // [A,B,D], so wrongAnswer is B. The list needs at least three choices for
                    // get(1).
                    int correctIndex = answerChoices.indexOf(correctAnswer);
                    answerChoices.remove(correctAnswer);
                    String wrongAnswer = answerChoices.get(1);
                    answerChoices.clear();

                    // randomIndex is 0, 1 or 2, and the correct answer goes first when randomIndex
                    // is at least correctIndex. With correctIndex 2, one draw in three gives [C,B]
                    // and the rest give [B,C]. With correctIndex 0 the correct answer is always
                    // first; with 3 it is always second.
                    int randomIndex = (int) (Math.random() * 3.0);
                    if (randomIndex >= correctIndex) {
                        answerChoices.add(correctAnswer);
                        answerChoices.add(wrongAnswer);
                    } else {
                        answerChoices.add(wrongAnswer);
                        answerChoices.add(correctAnswer);
                    }
                    // List.set returns the element it replaced, which is the same question, so
                    // this stores the reduced list on the current question for the rest of this
                    // sitting in memory.
                    questionList.set(currentIndex, questionList.get(currentIndex)).setAnswerChoices(answerChoices);
                    optionsAdapter.notifyDataSetChanged();
                    // The count is lowered and saved locally right away, so the shown number does
                    // not wait for the network post below.
                    noOfLifeLines5050--;
                    pHelper.setInt("lifeLine5050", noOfLifeLines5050);
                    tvLifeLine5050.setText(String.valueOf(noOfLifeLines5050));
                    lifeLineOptions.setVisibility(View.GONE);
                    LifelineImageRotate.animate().rotation(0).start();

                    // call api to post lifeline consume
                    postLifeLineConsumed(pHelper.getInt("LIFELINE_50_50id", 0));
                    lifeLine5050Applied = true;
                } else {
                    new CustomToast().Show_Toast(getApplicationContext(), "50-50 Lifeline already applied");
                }
            } else {
                new CustomToast().Show_Toast(getApplicationContext(), "You have already consumed your lifeline.");
            }
        });

        btnLifeLineSkip.setOnClickListener(v -> {
            // Same guard as the 50-50 button: no skip while an answer waits for its delay.
            if (!optionsListView.isEnabled() || !submit.isEnabled()) return;
            if (noOfLifeLinesSkip > 0) {
                // postToServer is false, so saveDataInDB posts nothing here. The skip is posted below
                // once currentIndex has moved on, hence currentIndex - 1, or by moveToResultActivity on the last
                // question.
                saveDataInDB(questionList.get(currentIndex).getDayId(), questionList.get(currentIndex).getQuizId(), questionList.get(currentIndex).getQue_id(), "Skip", 2, "SKIP", false);

                // Example: on the last of 6 questions, currentIndex goes from 5 to 6, which equals
                // questionSize, so the sitting ends. Because usersAttempted is unchanged, a skip
                // neither changes the shown number nor counts toward the five.
                currentIndex++;
                if (currentIndex < questionSize) {
                    mTextViewTimeUp.setTextColor(getResources().getColor(R.color.black));
                    // The old timer is cancelled before listLoad builds a new one, so it cannot
                    // fire onCheckListener for the next question.
                    counterClass.cancel();
                    listLoad();
                    if (!isGuest) {
                        postQuizAttempt(questionList.get(currentIndex - 1).getDayId(), questionList.get(currentIndex - 1).getQuizId(), questionList.get(currentIndex - 1).getQue_id(), "Skip", 2, false);
                    }
                } else {
                    if (counterClass != null) {
                        counterClass.cancel();
                    }
                    if (isGuest) {
                        mShowDialog.showDialogToGuestToLogin(2, correct, wrong, total);
                    } else {
                        moveToResultActivity(questionList.get(currentIndex - 1).getDayId(), questionList.get(currentIndex - 1).getQuizId(), questionList.get(currentIndex - 1).getQue_id(), "Skip", 2, true);
                    }
                }
                // These lines run in both branches, even after moveToResultActivity has called
                // finish, so the use is still counted and posted.
                noOfLifeLinesSkip--;
                pHelper.setInt("lifeLineSkip", noOfLifeLinesSkip);
                tvLifeLineSkip.setText(String.valueOf(noOfLifeLinesSkip));
                lifeLineOptions.setVisibility(View.GONE);
                LifelineImageRotate.animate().rotation(0).start();

                // call api to post lifeline consume
                postLifeLineConsumed(pHelper.getInt("lifeLineSkipid", 0));
            } else {
                new CustomToast().Show_Toast(getApplicationContext(), "You have already consumed your lifeline.");
            }

        });
    }

    /**
     * Every answer is always stored locally with its status; postToServer also posts it for logged-in
     * users. Callers pass false when they post the answer another way.
     */
    private void saveDataInDB(int dayId, int quizId, int que_id, String ans, int isAttempted, String statusType, boolean postToServer) {
        // Result codes used in this class: 1 correct, 0 wrong, 2 skip. onCheckListener writes 3
        // for a timeout directly through dbHelper.
        dbHelper.insertAttemptedQue(que_id, quizId, isAttempted, statusType, 1, ans, dayId);
        if (postToServer) {
            if (!isGuest) {
                postQuizAttempt(dayId, quizId, que_id, ans, isAttempted, false);
            }
        }
    }

    /**
     * postToServer posts the final attempt before leaving. After a guest logs in, callers pass false
     * because the replayed answers were posted already. finish() runs before startActivity, so
     * this screen is not left under the results.
     */
    private void moveToResultActivity(int dayId, int quizId, int que_id, String ans, int isCorrect, boolean postToServer) {
        if (postToServer) {
            // The post starts on its own thread and is not awaited, so it is sent while this
            // screen finishes.
            postQuizAttempt(dayId, quizId, que_id, ans, isCorrect, false);
        }
        Intent intent = new Intent(QuestionsActivity.this, ResultActivity.class);
        // Extras read by ResultActivity: correct and wrong are this sitting's tallies, and total
        // is the full list size set in listLoad.
        intent.putExtra("day_id", dayId);
        intent.putExtra("is_re_attempt", isReAttempt);
        intent.putExtra("correct", correct);
        intent.putExtra("wrong", wrong);
        intent.putExtra("total", total);
        intent.putExtra("date", selectedDay);
        // SINGLE_TOP makes Android reuse a ResultActivity that is already on top instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        finish();
        startActivity(intent);
    }


    //post consumed api
    private void postLifeLineConsumed(int lifelineId) {
        // When offline, the retry alert gets this activity as listener. onRetry then re-fetches
        // lifelines or re-posts attempts, not this lifeline call.
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    // The loading dialog stays up until a callback or the catch below dismisses
                    // it.
                    mCommonUtils.showLoading(this, "Please wait");
                    HashMap<String, String> request = new HashMap<>();
                    request.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, ""));
                    request.put("lifeline_id", String.valueOf(lifelineId));

                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<ConsumedLifeLine> mCall = apiService.getConsumedLifeLines(ResponseString.AUTHORIZATION, request);

                    // Retrofit runs the call asynchronously and, on Android, delivers the
                    // callbacks on the main thread, so the dialogs below can touch the UI
                    // directly.
                    mCall.enqueue(new Callback<ConsumedLifeLine>() {
                        @Override
                        public void onResponse(@NonNull Call<ConsumedLifeLine> call, @NonNull Response<ConsumedLifeLine> response) {
                            mCommonUtils.dismissDialog();
                            if (response.body() != null) {
                                // Only a body with status 200 is inspected, and success only logs.
                                // A body with another status leads to no action.
                                if (response.code() == 200) {
                                    if (response.body().getError().equals(false) && response.body().getCode() == 200) {
                                        Log.e("consumed:", response.body().getMessage());
                                    } else {
                                        ShowDialog.showAlert(QuestionsActivity.this, response.body().getMessage());
                                    }
                                }
                            } else {
                                if (response.errorBody() != null) {
                                    ShowDialog.showAlert(QuestionsActivity.this, response.message());
                                }
                            }
                            Log.e("response consumed:", response.toString());
                        }

                        @Override
                        public void onFailure(@NonNull Call<ConsumedLifeLine> call, @NonNull Throwable t) {
                            mCommonUtils.dismissDialog();
                            ShowDialog.showAlert(QuestionsActivity.this, "Something went wrong");
                        }
                    });

                } catch (Exception e) {
                    mCommonUtils.dismissDialog();
                    e.printStackTrace();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(QuestionsActivity.this, getResources().getString(R.string.error_internet), this);
            mCommonUtils.dismissDialog();
        }
    }


    /**
     * Maps a heading to two color resources: index 0 tints the heading and index 1 the sub
     * heading. The match is exact and case-sensitive, so any other heading, for example "science",
     * gets light_grey for both.
     */
    int[] getColors(String heading) {
        int bgColor;
        switch (heading) {
            case "Science":
                bgColor = R.color.head_1;
                int subHeadingColor = R.color.head_2;
                return new int[]{bgColor, subHeadingColor};
            case "English":
                bgColor = R.color.head_3;
                subHeadingColor = R.color.head_4;
                return new int[]{bgColor, subHeadingColor};
            case "Compute":
                bgColor = R.color.head_5;
                subHeadingColor = R.color.head_6;
                return new int[]{bgColor, subHeadingColor};
            case "Trivia":
                bgColor = R.color.head_7;
                subHeadingColor = R.color.head_8;
                return new int[]{bgColor, subHeadingColor};
            default:
                bgColor = R.color.light_grey;
                subHeadingColor = R.color.light_grey;
                return new int[]{bgColor, subHeadingColor};
        }
    }

    /**
     * Called by CounterClass when time runs out; the position argument is not used. A timeout
     * counts as an answer, since usersAttempted rises, and is stored with code 3, status AUTO_SKIP
     * and an empty answer.
     */
    @Override
    public void onCheckListener(int position) {

        ++usersAttempted;
        // Writes directly rather than through saveDataInDB, using the static dayId instead of the
        // question's own day id. The post below is the only server record of the timeout.
        dbHelper.insertAttemptedQue(questionList.get(currentIndex).getQue_id(), questionList.get(currentIndex).getQuizId(), 3, "AUTO_SKIP", 1, "", dayId);
        currentIndex++;
        if (lifeLineOptions.getVisibility() == View.VISIBLE) {
            lifeLineOptions.setVisibility(View.GONE);
            LifelineImageRotate.animate().rotation(0).start();
        }
        // Example: when usersAttempted goes from 4 to 5, the sitting ends and the results open
        // even if questions remain.
        if (currentIndex < questionSize && usersAttempted < MAX_ATTEMPT_QUES) {
            mTextViewTimeUp.setTextColor(getResources().getColor(R.color.black));
            // Cancels the timer that has just expired before listLoad replaces the reference.
            counterClass.cancel();
            listLoad();
            // currentIndex has already advanced, so the timed-out question is at currentIndex - 1.
            if (!isGuest) {
                postQuizAttempt(questionList.get(currentIndex - 1).getDayId(), questionList.get(currentIndex - 1).getQuizId(), questionList.get(currentIndex - 1).getQue_id(), "", 3, false);
            }

        } else {
            if (counterClass != null) {
                counterClass.cancel();
            }
            if (isGuest) {
                mShowDialog.showDialogToGuestToLogin(2, correct, wrong, total);
            } else {
                // The timed-out last question is posted here with code 3, since nothing above
                // posted it.
                moveToResultActivity(questionList.get(currentIndex - 1).getDayId(), questionList.get(currentIndex - 1).getQuizId(), questionList.get(currentIndex - 1).getQue_id(), "", 3, true);
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart Method");
    }

    @Override
    protected void onRestart() {
        // The preference is re-read before the check, because the user may have logged in on
        // another screen meanwhile.
        isGuest = pHelper.getBoolean("is_guest", false);
        if (isGuest) {
            // A guest still logged out after two answers is closed on return instead of resuming.
            if (usersAttempted == 2) {
                finish();
            }
        }
        super.onRestart();
        Log.i(TAG, "onReStart Method");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume Method");
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so it cannot call onCheckListener after this screen is gone.
        super.onDestroy();

        if (counterClass != null) {
            counterClass.cancel();
        }
    }

    /**
     * Empty body that satisfies View.OnClickListener; the lambdas set in clickListeners handle the
     * taps.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the question at currentIndex and restarts the timer. Callers advance currentIndex
     * first and must keep it below the list size.
     */
    @SuppressLint("SetTextI18n")
    public void listLoad() {

        // A guest who reaches index 2 gets the login dialog of type 1, and no timer starts. This
        // is where the two-question guest limit is enforced, not in the answer handlers.
        if (isGuest) {
            if (currentIndex >= 2) {
                mShowDialog.showDialogToGuestToLogin(1, correct, wrong, total);
                return;
            }
        }

        ImageDialog.checkOpenDialog();
        // Re-enables the controls that the answer handlers disabled, and clears the typed answer.
        optionsListView.setEnabled(true);
        imgQuestion.setEnabled(true);
        submit.setEnabled(true);
        etTypeAnswer.setText("");
        // A new adapter for each question keeps 50-50 changes and row highlights from carrying
        // over.
        optionsAdapter = new Options_Adapter(questionList.get(currentIndex).getAnswerChoices(), this);
        progressBar.setProgress(currentIndex + 1);
        optionsListView.setAdapter(optionsAdapter);

        // A question of type "typing", in any case, shows the text field and hides both the option
        // list and the 50-50 button, because 50-50 works on choices.
        if (questionList.get(currentIndex).getQuestion_type().equalsIgnoreCase("typing")) {
            typingLayout.setVisibility(View.VISIBLE);
            optionsListView.setVisibility(View.GONE);
            btnLifeLine5050.setVisibility(View.GONE);
        } else {
            optionsListView.setVisibility(View.VISIBLE);
            typingLayout.setVisibility(View.GONE);
            btnLifeLine5050.setVisibility(View.VISIBLE);
        }

        // Stays {0,0} when there is no heading, and the zero check below then leaves the sub
        // heading tint unchanged.
        int[] colors = new int[2];
        if (questionList.get(currentIndex).getHead() != null && questionList.get(currentIndex).getHead().length() > 0) {
            tvHeading.setText(questionList.get(currentIndex).getHead());
            colors = getColors(questionList.get(currentIndex).getHead());
            tvHeading.setVisibility(View.VISIBLE);
            tvHeading.setBackgroundTintList(ContextCompat.getColorStateList(QuestionsActivity.this, colors[0]));
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
            tvHeading.startAnimation(animation);
        } else {
            tvHeading.setVisibility(View.GONE);
        }

        if (questionList.get(currentIndex).getSubHeading() != null && questionList.get(currentIndex).getSubHeading().length() > 0) {
            tvSubHeading.setText(questionList.get(currentIndex).getSubHeading());
            tvSubHeading.setVisibility(View.VISIBLE);
            if (colors[1] != 0) {
                tvSubHeading.setBackgroundTintList(ContextCompat.getColorStateList(QuestionsActivity.this, colors[1]));
            }
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
            tvSubHeading.startAnimation(animation);
        } else {
            tvSubHeading.setVisibility(View.GONE);
        }

        if (questionList.get(currentIndex).getQuestion() != null && questionList.get(currentIndex).getQuestion().length() > 0) {
            tvQuestion.setText(questionList.get(currentIndex).getQuestion());
            tvQuestion.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
            tvQuestion.startAnimation(animation);
        } else {
            tvQuestion.setVisibility(View.GONE);
        }

        // Any type containing "image", in any case, shows a picture. Other types make the view
        // INVISIBLE, so it keeps its space in the layout.
        if (questionList.get(currentIndex).getQuestion_type().toLowerCase().contains("image")) {
            // Image bytes stored locally take precedence. Null or an empty array means none were
            // saved, so the URL is loaded with the placeholder and error drawables.
            byte[] image = dbHelper.getQuestionImage(questionList.get(currentIndex).getQue_id(), questionList.get(currentIndex).getDayId());
            String imgUrl;
            if (image == null || image.length == 0) {
                imgUrl = questionList.get(currentIndex).getImageUrl();
                Glide.with(this).setDefaultRequestOptions(requestOptions).load(imgUrl).fitCenter().into(imgQuestion);

            } else {
                // Glide gets a target size of 4096 by 4096 pixels and fits the image inside the
                // view.
                Glide.with(this).load(image).override(4096, 4096).fitCenter().into(imgQuestion);
            }
            imgQuestion.setVisibility(View.VISIBLE);
        } else {
            imgQuestion.setVisibility(View.INVISIBLE);
        }

        // Refreshed here so the bounds checks in the handlers use the current list size.
        questionSize = questionList.size();

        answer = questionList.get(currentIndex).getCorrectAnswer();
        mCommonUtils.dismissDialog();
        // A fresh timer is built for every question; the caller must already have cancelled the
        // previous one.
        counterClass = new CounterClass(0, mTimeUpCheckListener, totalTime, timer, mTextViewTimeUp);
        counterClass.start();
        // Built from usersAttempted + 1 rather than currentIndex, so after a skip the shown number
        // stays the same.
        questionNo.setText(getString(R.string.question_no, (usersAttempted + 1), MAX_ATTEMPT_QUES));
        total = questionList.size();
        lifeLine5050Applied = false;
    }

    //get lifeline api called
    private void getLifeLineDataFromServer() {
        // When offline, the retry alert leads to onRetry, which calls this method again because
        // questionSize is still 0.
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                mCommonUtils.showLoading(this);
                try {
                    HashMap<String, String> request = new HashMap<>();
                    request.put("user_id", pHelper.getString(ResponseString.USER_ID, ""));
                    request.put("app_type", ResponseString.APP_CODE);
                    request.put("devicename", Utils.getDeviceName());
                    request.put("device_version", mCommonUtils.getAndroidApiVersion());
                    request.put("app_version", mCommonUtils.versionName);
                    request.put("latitude", "168.1245452");
                    request.put("longitude", "168.1245452");

                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<LifeLineModel> mCall = apiService.getLifeLines(ResponseString.AUTHORIZATION, request);

                    mCall.enqueue(new Callback<LifeLineModel>() {
                        @Override
                        public void onResponse(@NonNull Call<LifeLineModel> call, @NonNull Response<LifeLineModel> response) {
                            mCommonUtils.dismissDialog();
                            LifeLineModel body = response.body();
                            if (body != null) {
                                // Success needs error false, code 200 and status "Active"; then
                                // the counts are stored and init loads the questions. "In-Active"
                                // goes to userExpired, anything else shows the server message, and
                                // in both cases the questions stay unloaded.
                                if (body.getError().equals(false) && body.getCode() == 200 && body.getIsActive().equals("Active")) {
                                    if (body.getExercise() != null) {
                                        // An entry named "FiftyFifty" sets the 50-50 count and id.
                                        // Any other name is treated as the skip lifeline, so if
                                        // there are several such entries the last one wins.
                                        for (int i = 0; i < body.getExercise().size(); i++) {

                                            if (body.getExercise().get(i).getLifelineName().equals("FiftyFifty")) {
                                                pHelper.setInt("lifeLine5050", body.getExercise().get(i).getLifelineCount());
                                                pHelper.setInt("LIFELINE_50_50id", body.getExercise().get(i).getLifelineId());
                                            } else {

                                                pHelper.setInt("lifeLineSkipid", body.getExercise().get(i).getLifelineId());
                                                pHelper.setInt("lifeLineSkip", body.getExercise().get(i).getLifelineCount());
                                            }
                                        }
                                    }
                                    // Read back from preferences, so a lifeline missing from the
                                    // response keeps its stored count.
                                    noOfLifeLines5050 = pHelper.getInt("lifeLine5050", 0);
                                    noOfLifeLinesSkip = pHelper.getInt("lifeLineSkip", 0);
                                    tvLifeLine5050.setText(String.valueOf(noOfLifeLines5050));
                                    tvLifeLineSkip.setText(String.valueOf(noOfLifeLinesSkip));
                                    init();
                                } else if (body.getIsActive().equals("In-Active")) {
                                    new ShowDialog(QuestionsActivity.this).userExpired(body.getMessage(), pHelper, dbHelper);
                                } else {
                                    ShowDialog.showAlert(QuestionsActivity.this, body.getMessage());
                                }
                            } else {
                                if (response.errorBody() != null) {
                                    ShowDialog.showAlert(QuestionsActivity.this, response.message());
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<LifeLineModel> call, @NonNull Throwable t) {
                            mCommonUtils.dismissDialog();
                            mShowDialog.showApiFailureAlert(QuestionsActivity.this, "Something went wrong");
                        }
                    });

                } catch (Exception e) {
                    mCommonUtils.dismissDialog();
                    e.printStackTrace();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(QuestionsActivity.this, getResources().getString(R.string.error_internet), this);
            mCommonUtils.dismissDialog();
        }
    }

    /**
     * Overload used by the answer handlers and by onRetry. Each call builds the request and checks
     * connectivity on a new thread, and enqueue returns at once.
     */
    public void postQuizAttempt(int day_id, int quiz_id, int que_id, String answers, int is_correct, boolean isCallAfterGuestLogin) {
        new Thread(() -> {
            if (mAppConnectivityManager.isConnected()) {
                if (AppWeakReferenceManager.mWeakReference.get() != null) {
                    try {
                        HashMap<String, String> request = new HashMap<>();
                        request.put(ResponseString.USER_MOBILE, pHelper.getString(ResponseString.USER_MOBILE, ""));
                        request.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                        request.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(QuestionsActivity.this));
                        request.put(ResponseString.REG_DEVICE_NAME, Utils.getDeviceName());
                        request.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                        // Integer fields are formatted through the int_value string resource, so
                        // every value in the map is sent as text.
                        request.put("day_id", getString(R.string.int_value, day_id));
                        request.put("quiz_id", getString(R.string.int_value, quiz_id));
                        request.put("user_id", pHelper.getString(ResponseString.USER_ID, ""));
                        request.put("question_id", getString(R.string.int_value, que_id));
                        request.put("answers", answers);
                        request.put("is_correct", getString(R.string.int_value, is_correct));
                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                        Call<PostQuizAttemptModel> mCall = apiService.postQuizAttempt(ResponseString.AUTHORIZATION, request);

                        mCall.enqueue(new Callback<PostQuizAttemptModel>() {
                            @Override
                            public void onResponse(@NonNull Call<PostQuizAttemptModel> call, @NonNull Response<PostQuizAttemptModel> response) {
                                if (response.code() == 200) {
                                    PostQuizAttemptModel body = response.body();

                                    if (body != null) {
                                        // Success needs error false and code 200; any other body
                                        // shows its message.
                                        if (body.getError().equals(false) && body.getCode().equals(200)) {
                                            if (isCallAfterGuestLogin) {
                                                // When the flag is set, each success counts toward
                                                // the two replayed answers on the main looper, under
                                                // the same rule as the five-argument overload.
                                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                                Runnable myRunnable = () -> {
                                                    countGuestAttempts++;
                                                    if (countGuestAttempts == 2) {
                                                        moveToResultActivity(dayId, 0, 0, "", 0, false);
                                                    }
                                                };
                                                mainHandler.post(myRunnable);
                                            }
                                            // Only this exact message marks the question as posted
                                            // in the database; any other success message leaves it
                                            // unmarked.
                                            if (body.getMessage().equals("Quiz attempt saved successfully.")) {
                                                dbHelper.updatePostStatus(que_id);
                                            }
                                        } else {
                                            ShowDialog.showAlert(QuestionsActivity.this, body.getMessage());
                                        }
                                    }

                                } else {
                                    ShowDialog.showAlert(QuestionsActivity.this, response.message());
                                }

                            }

                            @Override
                            public void onFailure(@NonNull Call<PostQuizAttemptModel> call, @NonNull Throwable t) {
                                Log.i("tag", t.toString());
                                ShowDialog.showAlert(QuestionsActivity.this, "Something went wrong");
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // This code runs on the worker thread, so the alert is sent to the UI thread.
                runOnUiThread(() -> ShowDialog.showInternetAlertWithRetry(QuestionsActivity.this, getResources().getString(R.string.error_internet), this));
            }
        }).start();
    }

    /**
     * Used by onActivityResult after a guest logs in. It runs on the caller's thread and counts
     * successes in countGuestAttempts.
     */
    public void postQuizAttempt(int day_id, int quiz_id, int que_id, String answers, int is_correct) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    HashMap<String, String> request = new HashMap<>();
                    request.put(ResponseString.USER_MOBILE, pHelper.getString(ResponseString.USER_MOBILE, ""));
                    request.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    request.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(QuestionsActivity.this));
                    request.put(ResponseString.REG_DEVICE_NAME, Utils.getDeviceName());
                    request.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                    request.put("day_id", getString(R.string.int_value, day_id));
                    request.put("quiz_id", getString(R.string.int_value, quiz_id));
                    request.put("user_id", pHelper.getString(ResponseString.USER_ID, ""));
                    request.put("question_id", getString(R.string.int_value, que_id));
                    request.put("answers", answers);
                    request.put("is_correct", getString(R.string.int_value, is_correct));
                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<PostQuizAttemptModel> mCall = apiService.postQuizAttempt(ResponseString.AUTHORIZATION, request);

                    mCall.enqueue(new Callback<PostQuizAttemptModel>() {
                        @Override
                        public void onResponse(@NonNull Call<PostQuizAttemptModel> call, @NonNull Response<PostQuizAttemptModel> response) {
                            // The loading dialog closes on the response that would bring the count
                            // to 2, whether or not that response succeeds.
                            if (countGuestAttempts + 1 == 2) {
                                mCommonUtils.dismissDialog();
                            }
                            if (response.code() == 200) {
                                PostQuizAttemptModel body = response.body();

                                if (body != null) {
                                    if (body.getError().equals(false) && body.getCode().equals(200)) {
                                        // Example: with two stored answers, the first success sets
                                        // the count to 1 and the second sets it to 2 and opens the
                                        // results with postToServer false, since the answers were
                                        // just posted. With fewer than two successes the screen
                                        // stays.
                                        countGuestAttempts++;
                                        if (countGuestAttempts == 2) {
                                            moveToResultActivity(dayId, 0, 0, "", 0, false);
                                        }
                                        if (body.getMessage().equals("Quiz attempt saved successfully.")) {
                                            dbHelper.updatePostStatus(que_id);
                                        }
                                    } else {
                                        ShowDialog.showAlert(QuestionsActivity.this, body.getMessage());
                                    }
                                }

                            } else {
                                ShowDialog.showAlert(QuestionsActivity.this, response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<PostQuizAttemptModel> call, @NonNull Throwable t) {
                            mCommonUtils.dismissDialog();
                            Log.i("tag", t.toString());
                            ShowDialog.showAlert(QuestionsActivity.this, "Something went wrong");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    mCommonUtils.dismissDialog();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(QuestionsActivity.this, getResources().getString(R.string.error_internet), this);
            mCommonUtils.dismissDialog();
        }
    }

    /**
     * Returns the row view for a list position. Example: first visible position 2 with 3 children
     * covers 2 to 4, so position 3 is child 1. An off-screen position gets a new view from the
     * adapter that is not attached to the list, so styling it changes nothing visible.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key shows the leave warning. super.onKeyDown is never called, and false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mShowDialog.mWarningApp(QuestionsActivity.this);
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result with this request code is handled.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            int dType = 0;
            if (data != null) {
                dType = data.getIntExtra("dType", 0);
            }
            // dType 2 replays every attempt stored for dayId to the server, and the five-argument
            // postQuizAttempt opens the results after two successes. Any other dType closes the
            // screen.
            if (dType == 2) {
                ArrayList<AttemptedQues> attemptedQuestions = dbHelper.getAttemptedQuestionsList(dayId);
                // The loading dialog opened here is dismissed by the replay responses or failures.
                mCommonUtils.showLoading(this, "Please wait");
                for (AttemptedQues ques : attemptedQuestions
                ) {
                    postQuizAttempt(dayId, ques.getQuizID(), ques.getQueID(), ques.getAttemptedAns(), ques.getIsAttempted());
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onRetry() {
        // Nothing loaded yet: fetch again. Otherwise re-post the answers stored for this day.
        if (questionSize == 0) {
            getLifeLineDataFromServer();
        } else {
            for (AttemptedQues q : dbHelper.getAttemptedQuestionsList(dayId)) {
                // The six-argument overload with false never changes countGuestAttempts, so a
                // retry cannot open the results through the guest path.
                postQuizAttempt(dayId, q.getQuizID(), q.getQueID(), q.getAttemptedAns(), q.getIsAttempted(), false);
            }
        }
    }
}
