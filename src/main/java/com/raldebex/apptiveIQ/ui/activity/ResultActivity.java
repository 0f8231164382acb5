/*
 * Shows the result of one day's quiz: correct and wrong counts, points earned, a motivation image
 * and message, and a strip of the current week's quiz dates. Counts first come from intent extras.
 * For signed-in users, getReviewAnswer then fetches the day's answers from the server, recounts
 * them, and may award points and refresh achievements through getAchievementsData. getResultData
 * fetches motivational messages for the correct count, and onStart rebuilds the week strip through
 * init and findLastWeekDayDate. Tapping a date runs loadQuestionItem, then insertDataInDB, which
 * stores the questions and opens a re-attempt dialog, an old-quiz dialog or QuestionsActivity; the
 * static MainActivity.isClicked flag blocks repeat taps until onResume clears it.
 */
package com.raldebex.apptiveIQ.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.databinding.ActivityResultBinding;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.ResponseCode;
import com.raldebex.apptiveIQ.model.achievement_model.AchievementModel;
import com.raldebex.apptiveIQ.model.calendar.MonthsData;
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray;
import com.raldebex.apptiveIQ.model.exercise_models.TypeModel;
import com.raldebex.apptiveIQ.model.result.ResultMsgModel;
import com.raldebex.apptiveIQ.model.review_answer.Exercise;
import com.raldebex.apptiveIQ.model.review_answer.ReviewAnswerModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.adapter.QuizDateAdapter;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the week strip's click listener, for date and holiday taps, and as the retry listener of
 * the offline alert, whose onRetry repeats the network fetches.
 */
public class ResultActivity extends AppCompatActivity implements OnItemClickListener, InternetRetryListener {

    TextView tv_correct, tv_wrong, tvDayDate;
    private PreferenceHelper pHelper;
    private DataBaseHelper dbHelper;
    /**
     * Six drawables indexed by the number of correct answers; setMotivationText uses index 1 to 5
     * for those counts and index 0 for every other value, including 0 and anything above 5.
     */
    private final int[] motivationImages = {R.drawable.try_again, R.drawable.good_try, R.drawable.great_effort, R.drawable.bravo, R.drawable.almost_there, R.drawable.excellent_work};
    /**
     * Stays -1 until an intent carries "day_id", and is then sent to the server and to other
     * screens as that value.
     */
    private int day_id = -1;
    ActivityResultBinding binding;
    /**
     * Read once in onCreate from preferences and not read again in onNewIntent; it decides guest
     * dialogs, request parameters and which count path is used.
     */
    private Boolean isGuest;
    private OnItemClickListener itemClickListener;
    private ArrayList<MonthsData> lastWeekDayDate;
    private AppConnectivityManager mAppConnectivityManager;
    private ShowDialog mShowDialog;
    private CommonUtils commonUtils;
    /**
     * Position of today's date in lastWeekDayDate, or -1 while today is not in the list;
     * insertDataInDB compares it with quizPosition to tell today's quiz from an older one.
     */
    int selectedIndex = -1;
    /**
     * When true, the points label shows 0 however many answers are correct.
     */
    private boolean isReAttempt = false;
    /**
     * Filled from intent extras and, for signed-in users, overwritten by the server recount in
     * getReviewAnswer; correct also picks the motivation image and is sent to getResultData.
     */
    private int correct, wrong, total;
    private final String TAG = "Activity_Result";
    LinearLayout linearLayout;
    /**
     * Held in yyyy-MM-dd form, the form the header conversion and the dialogs and activities
     * started from here receive.
     */
    private String selectedDate = "";
    /**
     * Adapter index of the most recently tapped date, set before its questions are loaded.
     */
    private int quizPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonUtils(this).screenCaptureFLAGSECURE();
        EdgeToEdge.enable(this);
        binding = ActivityResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Pads the root view by the system bar insets, so content drawn edge to edge stays clear
        // of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        tv_correct = findViewById(R.id.correct);
        tv_wrong = findViewById(R.id.wrong);
        tvDayDate = findViewById(R.id.tv_day_date);
        // Handed to the adapter in init so that taps on the week strip come back to onItemClick
        // and onQuizDateItemClick here.
        itemClickListener = ResultActivity.this;
        pHelper = new PreferenceHelper(this);
        isGuest = pHelper.getBoolean("is_guest", false);
        dbHelper = new DataBaseHelper(this);
        mShowDialog = new ShowDialog(this);
        mAppConnectivityManager = AppConnectivityManager.getInstance(this);
        // Each network method below goes ahead only while AppWeakReferenceManager.mWeakReference
        // yields non-null, and this instance is created before any of them is called.
        new AppWeakReferenceManager(this);
        commonUtils = new CommonUtils(this);
        Intent intent = getIntent();
        // day_id and isReAttempt keep their current values when the extra is missing, while the
        // counts fall back to 0 and the date to an empty string.
        if (intent.hasExtra("day_id")) {
            day_id = intent.getIntExtra("day_id", -1);
        }
        if (intent.hasExtra("is_re_attempt")) {
            isReAttempt = intent.getBooleanExtra("is_re_attempt", false);
        }
        if (intent.hasExtra("correct")) {
            correct = intent.getIntExtra("correct", 0);
        } else {
            correct = 0;
        }
        if (intent.hasExtra("date")) {
            selectedDate = intent.getStringExtra("date");
            if (selectedDate != null && !selectedDate.isEmpty()) {
                // Converts the date from the yyyy-MM-dd pattern into day, short month name and
                // year for the header.
                tvDayDate.setText(CommonUtils.dateFormat(selectedDate, "yyyy-MM-dd", "dd MMM yyyy"));
            }
        } else {
            selectedDate = "";
        }
        if (intent.hasExtra("wrong")) {
            wrong = intent.getIntExtra("wrong", 0);
        } else {
            wrong = 0;
        }
        if (intent.hasExtra("total")) {
            total = intent.getIntExtra("total", 0);
        } else {
            total = 0;
        }
        Log.i(TAG, "isReAttempt   " + isReAttempt);

        // Guests see the extras' counts at once. The denominator is capped at 5, so a total of 8
        // with 3 correct shows 3 over 5. Signed-in users get their labels later, from the server
        // recount.
        if (!isGuest) {
            getReviewAnswer();
        } else {
            if (total > 5) {
                tv_correct.setText(getString(R.string.correct_wrong, correct, 5));    //total correct and wrong that the user has given the correct and wrong answer
                tv_wrong.setText(getString(R.string.correct_wrong, wrong, 5));
            } else {
                tv_correct.setText(getString(R.string.correct_wrong, correct, total));    //total correct and wrong that the user has given the correct and wrong answer
                tv_wrong.setText(getString(R.string.correct_wrong, wrong, total));
            }
        }
        // Runs for both kinds of user. The request is built now, before getReviewAnswer's response
        // arrives, so it sends the correct count taken from the intent.
        getResultData();
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent Method");
        if (intent.hasExtra("day_id")) {
            day_id = intent.getIntExtra("day_id", -1);
        }
        if (intent.hasExtra("date")) {
            selectedDate = intent.getStringExtra("date");
            if (selectedDate != null && !selectedDate.isEmpty()) {
                tvDayDate.setText(CommonUtils.dateFormat(selectedDate, "yyyy-MM-dd", "dd MMM yyyy"));
            }
        } else {
            selectedDate = "";
        }
        if (intent.hasExtra("is_re_attempt")) {
            isReAttempt = intent.getBooleanExtra("is_re_attempt", false);
        }
        if (intent.hasExtra("correct")) {
            correct = intent.getIntExtra("correct", 0);
        } else {
            correct = 0;
        }
        if (intent.hasExtra("wrong")) {
            wrong = intent.getIntExtra("wrong", 0);
        } else {
            wrong = 0;
        }
        if (intent.hasExtra("total")) {
            total = intent.getIntExtra("total", 0);
        } else {
            total = 0;
        }
        Log.i(TAG, "isReAttempt   " + isReAttempt + "      " + day_id);
        if (isGuest) {
            if (total > 5) {
                tv_correct.setText(getString(R.string.correct_wrong, correct, 5));    //total correct and wrong that the user has given the correct and wrong answer
                tv_wrong.setText(getString(R.string.correct_wrong, wrong, 5));
            } else {
                tv_correct.setText(getString(R.string.correct_wrong, correct, total));    //total correct and wrong that the user has given the correct and wrong answer
                tv_wrong.setText(getString(R.string.correct_wrong, wrong, total));
            }
        } else {
            getReviewAnswer();
        }
        getResultData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart Method");
        init();
    }

    private void init() {
        RecyclerView rvLastWeekRecord = binding.quizDateRv;
        linearLayout = binding.main;
        // Get today's date
        lastWeekDayDate = new ArrayList<>();
        // The calendar starts at the current moment, so todayDateStr is today's date in the same
        // yyyy-MM-dd pattern as the list entries, which lets them be compared with equals.
        Calendar calendar = Calendar.getInstance();
        findLastWeekDayDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String todayDateStr = sdf.format(calendar.getTime());

        // Selected week day
        for (int i = 0; i < lastWeekDayDate.size(); i++) {
            if (lastWeekDayDate.get(i).getDate().equals(todayDateStr)) {
                selectedIndex = i;
                break;
            }
        }
        // The adapter receives selectedIndex and isGuest along with the dates, and reports taps
        // through itemClickListener.
        QuizDateAdapter adapter = new QuizDateAdapter(this, lastWeekDayDate, itemClickListener, selectedIndex, isGuest);
        rvLastWeekRecord.setHasFixedSize(true);
        rvLastWeekRecord.setAdapter(adapter);
        rvLastWeekRecord.scrollToPosition(7);

        // Uses correct as it stands when onStart runs; the recount callback in getReviewAnswer
        // does not call this again, so a changed count shows on the next start.
        setMotivationText();

        // All three action buttons show the guest dialog for guests instead of acting.
        binding.btnReviewAnswer.setOnClickListener(view -> {
            if (isGuest) {
                mShowDialog.showDialogWhenUserIsGuest(true);
            } else {
                // ReviewAnswerActivity gets the same day_id and date that this screen used to
                // fetch the answers.
                Intent intent = new Intent(ResultActivity.this, ReviewAnswerActivity.class);
                intent.putExtra("day_id", day_id);
                intent.putExtra("date", selectedDate);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });

        binding.btnReAttempt.setOnClickListener(view -> {
            if (isGuest) {
                mShowDialog.showDialogWhenUserIsGuest(true);
            } else {
                mShowDialog.showDialogToReAttempt(day_id, true, selectedDate);
            }
        });

        binding.btnShareScore.setOnClickListener(view -> {
            if (isGuest) {
                mShowDialog.showDialogWhenUserIsGuest(true);
            } else {
                getScreenShotAndShare();
            }
        });

        binding.imgBtnBack.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * Finds this week's Monday and Sunday, loads the stored days between them from the database,
     * and reverses the list the helper returns.
     */
    private void findLastWeekDayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Get the first day of the week (Monday)
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Because Monday is set as the first day of the week first, setting DAY_OF_WEEK resolves
        // within the Monday-to-Sunday week; on a Sunday it moves back six days to that week's
        // Monday.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        String firstDayOfWeek = sdf.format(calendar.getTime());
        Log.d("firstDayOfWeek", firstDayOfWeek);

        // Get the last day of the week (Sunday)
        String[] currentDate = firstDayOfWeek.split("-");
        // Adds six to the day of month and relies on the lenient Calendar to roll into the next
        // month, so a Monday on the 28th of a 30-day month gives day 34, which becomes the 4th of
        // the following month.
        calendar.set(Integer.parseInt(currentDate[0]), Integer.parseInt(currentDate[1]) - 1, Integer.parseInt(currentDate[2]) + 6);
        String lastDayOfWeek = sdf.format(calendar.getTime());
        Log.d("firstDayOfWeek", lastDayOfWeek);

        // Replaces the empty list created in init with the rows the database returns for the
        // inclusive-looking range passed as strings.
        lastWeekDayDate = dbHelper.getCurrentWeek(firstDayOfWeek, lastDayOfWeek);

        Collections.reverse(lastWeekDayDate);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onReStart Method");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume Method");
        // Clears the shared tap guard, so date and holiday taps work again when the user comes
        // back to this screen.
        MainActivity.isClicked = false;
    }

    /**
     * Asks the server for motivational messages matching the correct count and shows one picked at
     * random; the loading dialog is dismissed in every callback path.
     */
    private void getResultData() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    commonUtils.dismissDialog();
                    commonUtils.showLoading(ResultActivity.this, "Please wait");
                    Map<String, String> param = new HashMap<>();
                    param.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    param.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
                    param.put(ResponseString.USER_DEVICE_NAME, Utils.getDeviceName());

                    if (isGuest) {
                        // Guests send the GUEST_USER marker in place of a registered mobile
                        // number; signed-in users send the stored number, or "0" if none is saved.
                        param.put(ResponseString.REG_MOBILE, ResponseString.GUEST_USER);
                    } else {
                        param.put(ResponseString.REG_MOBILE, pHelper.getString(ResponseString.USER_MOBILE, "0"));
                    }

                    param.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    param.put(ResponseString.DEVICE_ID, CommonUtils.getDeviceUUID(this));
                    param.put("correct_count", String.valueOf(correct));

                    // Retrofit on Android runs enqueue callbacks on the main thread, which is why
                    // the callbacks below touch views directly.
                    Call<ResultMsgModel> call1 = ApiClient.getClient().create(ApiInterface.class).getResultMsg(ResponseString.AUTHORIZATION, param);
                    call1.enqueue(new Callback<ResultMsgModel>() {

                        @Override
                        public void onResponse(@NonNull Call<ResultMsgModel> call, @NonNull Response<ResultMsgModel> response) {
                            commonUtils.dismissDialog();
                            if (response.body() != null) {
                                if (response.code() == 200) {
                                    if (response.body().getError().equals(false) && response.body().getCode() == 200) {

                                        ResultMsgModel model = response.body();

                                        System.out.println("Result MSG: " + response.body());
                                        if (!model.getData().isEmpty()) {
                                            int size = model.getData().size();
                                            // Math.random lies in [0, 1), so the product floored
                                            // by the cast gives an index from 0 to size minus 1;
                                            // with 4 messages it is 0, 1, 2 or 3.
                                            int random = (int) (Math.random() * size);
                                            binding.tvMotivationTxt.setText(model.getData().get(random).getText());
                                        }
                                    } else {
                                        ShowDialog.showAlert(ResultActivity.this, response.body().getMessage());
                                    }
                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(ResultActivity.this, response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResultMsgModel> call, @NonNull Throwable t) {
                            commonUtils.dismissDialog();
                            ShowDialog.showAlert(ResultActivity.this, "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    commonUtils.dismissDialog();
                    e.printStackTrace();
                }
            }
        } else {
            // The alert's retry button calls onRetry on this activity, which repeats the fetches.
            ShowDialog.showInternetAlertWithRetry(this, getResources().getString(R.string.error_internet), this);
            commonUtils.dismissDialog();
        }
    }


    /**
     * Fetches the user's graded answers for day_id, recounts correct, wrong and total from them,
     * updates the labels, and sets the points earned.
     */
    private void getReviewAnswer() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    commonUtils.dismissDialog();
                    commonUtils.showLoading(ResultActivity.this, "Please wait");
                    Map<String, String> param = new HashMap<>();
                    param.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    param.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
                    param.put(ResponseString.USER_DEVICE_NAME, Utils.getDeviceName());
                    param.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    param.put(ResponseString.DEVICE_ID, CommonUtils.getDeviceUUID(this));
                    param.put(ResponseString.REG_MOBILE, pHelper.getString(ResponseString.USER_MOBILE, "0"));
                    param.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));
                    param.put("day_id", String.valueOf(day_id));

                    Call<ReviewAnswerModel> call1 = ApiClient.getClient().create(ApiInterface.class).getReviewAnswerList(ResponseString.AUTHORIZATION, param);
                    call1.enqueue(new Callback<ReviewAnswerModel>() {
                        @Override
                        public void onResponse(Call<ReviewAnswerModel> call, Response<ReviewAnswerModel> response) {
                            commonUtils.dismissDialog();
                            ReviewAnswerModel model = response.body();
                            if (model != null) {
                                if (Boolean.FALSE.equals(model.getError()) && model.getCode() == 200) {
                                    // The counters are reset before tallying. Entries whose
                                    // isCorrect is neither 0 nor 1 count only toward total, so 5
                                    // entries marked 1, 1, 1, 0 and 2 give correct 3, wrong 1 and
                                    // total 5.
                                    correct = 0;
                                    wrong = 0;
                                    total = 0;
                                    for (Exercise data : model.getExercise()) {
                                        if (data.isCorrect() == 0) {
                                            wrong++;
                                        } else if (data.isCorrect() == 1) {
                                            correct++;
                                        }
                                    }
                                    total = model.getExercise().size();

                                    // Only the denominator is capped at 5; the counts themselves
                                    // are shown as tallied.
                                    if (total > 5) {
                                        tv_correct.setText(correct + "/5");    //total correct and wrong that the user has given the correct and wrong answer
                                        tv_wrong.setText(wrong + "/5");
                                    } else {
                                        tv_correct.setText(correct + "/" + total);    //total correct and wrong that the user has given the correct and wrong answer
                                        tv_wrong.setText(wrong + "/" + total);
                                    }

                                    // A re-attempt earns no points, and getAchievementsData is
                                    // skipped.
                                    if (isReAttempt) {
                                        binding.tvPoints.setText("0");
                                    } else {
                                        if (correct > 0) {
                                            // Points are correct times the stored
                                            // "quiz_pearls_credit", defaulting to
                                            // ResponseCode.QUIZ_PEARLS_CREDIT; with a credit of 10
                                            // and 3 correct the label reads 30.
                                            // getAchievementsData then stores a fresh credit for
                                            // the next calculation.
                                            binding.tvPoints.setText("" + (correct * pHelper.getInt("quiz_pearls_credit", ResponseCode.QUIZ_PEARLS_CREDIT)));
                                            getAchievementsData();
                                        } else {
                                            binding.tvPoints.setText("0");
                                        }
                                    }
                                } else {
                                    ShowDialog.showAlert(ResultActivity.this, model.getMessage());
                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(ResultActivity.this, response.message());
                            }

                        }

                        @Override
                        public void onFailure(Call<ReviewAnswerModel> call, Throwable t) {
                            commonUtils.dismissDialog();
                            ShowDialog.showAlert(ResultActivity.this, "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    commonUtils.dismissDialog();
                    e.printStackTrace();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(this, getResources().getString(R.string.error_internet), this);
            commonUtils.dismissDialog();
        }
    }


    /**
     * Refreshes the user's achievements without a loading dialog, stores the pearls credit it
     * reports, and publishes an active model through MainActivity.achievementModelLiveData.
     */
    private void getAchievementsData() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    Map<String, String> param = new HashMap<>();
                    param.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    param.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
                    param.put(ResponseString.USER_DEVICE_NAME, Utils.getDeviceName());
                    param.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    param.put(ResponseString.DEVICE_ID, CommonUtils.getDeviceUUID(this));
                    param.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));

                    Call<AchievementModel> call1 = ApiClient.getClient().create(ApiInterface.class).getAchievements(ResponseString.AUTHORIZATION, param);
                    call1.enqueue(new Callback<AchievementModel>() {
                        @Override
                        public void onResponse(Call<AchievementModel> call, Response<AchievementModel> response) {
                            AchievementModel model = response.body();
                            if (model != null) {
                                // The credit is saved whenever a body is parsed, before the status
                                // code or active state is checked.
                                pHelper.setInt("quiz_pearls_credit", model.getPearls_credit());
                                if (response.code() == 200) {
                                    // setValue must be called on the main thread, which is where
                                    // Retrofit delivers this callback. An "In-Active" state ends
                                    // in the expired-user dialog, and any other state shows the
                                    // server message.
                                    if (!model.getError() && model.getCode() == 200 && model.getIsActive().equals("Active")) {
                                        MainActivity.achievementModelLiveData.setValue(model);
                                    } else if (model.getIsActive().equals("In-Active")) {
                                        new ShowDialog(ResultActivity.this).userExpired(model.getMessage(), pHelper, new DataBaseHelper(ResultActivity.this));
                                    } else {
                                        ShowDialog.showAlert(ResultActivity.this, model.getMessage());
                                    }
                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(ResultActivity.this, response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<AchievementModel> call, Throwable t) {
                            ShowDialog.showAlert(ResultActivity.this, "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(this, getResources().getString(R.string.error_internet), ResultActivity.this);
        }
    }

    private void getScreenShotAndShare() {
        // Copies the drawing cache of the showResult view into a new bitmap, so the cache can be
        // turned off before the image is saved and shared.
        View viewResult = findViewById(R.id.showResult);
        viewResult.setDrawingCacheEnabled(true);
        viewResult.buildDrawingCache();
        Bitmap result_bitmap = Bitmap.createBitmap(viewResult.getDrawingCache());
        viewResult.setDrawingCacheEnabled(false);
        saveTheCapturedImageFileAndShare(result_bitmap);
    }

    private void saveTheCapturedImageFileAndShare(Bitmap image) {
        // Writes into an images folder under the app's external cache; mkdir creates only that one
        // level.
        File imagePath = new File(getExternalCacheDir(), "images");
        if (!imagePath.exists()) {
            imagePath.mkdir();
        }
        FileOutputStream fos = null;
        try {
            // Always writes to the same file name, so each share overwrites the previous
            // screenshot. PNG is lossless, so the quality argument of 100 has no effect.
            fos = new FileOutputStream(imagePath + "/result.png");
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            shareTheResultUsingImagePath(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void shareTheResultUsingImagePath(File imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        File imageTransfer = new File(imagePath, "result.png");
        // The authority must match a FileProvider declared in the manifest as package name plus
        // ".provider", and its path configuration must cover this cache folder, or getUriForFile
        // throws.
        Uri fileWithinMyDir = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageTransfer);
        intent.putExtra(Intent.EXTRA_STREAM, fileWithinMyDir);
        startActivity(Intent.createChooser(intent, "Share screenshot"));
    }

    private void setMotivationText() {
        switch (correct) {
            case 1:
                binding.ivMotivationImg.setImageResource(motivationImages[1]);
                break;
            case 2:
                binding.ivMotivationImg.setImageResource(motivationImages[2]);
                break;
            case 3:
                binding.ivMotivationImg.setImageResource(motivationImages[3]);
                break;
            case 4:
                binding.ivMotivationImg.setImageResource(motivationImages[4]);
                break;
            case 5:
                binding.ivMotivationImg.setImageResource(motivationImages[5]);
                break;
            default:
                binding.ivMotivationImg.setImageResource(motivationImages[0]);
        }
    }

    /**
     * Binary-searches a date list for this week's Monday, then appends up to seven entries from
     * that position to lastWeekDayDate and reverses it. The string comparison only orders
     * correctly when the list is sorted ascending in zero-padded yyyy-MM-dd form.
     */
    private void findDayDateOfLastMonth(ArrayList<MonthsData> lastWeekDayDate, List<MonthsData> currentMonthDayDateList) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Get the first day of the week (Monday)
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        String firstDayOfWeek = sdf.format(calendar.getTime());

        // Binary search for the given date; when it is absent, index keeps the last probed position
        int index, low = 0;
        int high = currentMonthDayDateList.size() - 1;

        index = -1;

        while (low <= high) {
            // When Monday is absent, index keeps the last midpoint probed. For three dates with
            // Monday between the first two, the probes go to index 1, then 0, and stop with index
            // 0.
            index = (low + high) / 2;

            // Compare the date at the middle position with the given date
            int comparison = firstDayOfWeek.compareTo(currentMonthDayDateList.get(index).getDate());

            // If the date is found, stop searching
            if (comparison == 0) {
                break;
            }
            // If the given date is greater than the middle date, search in the right half
            else if (comparison > 0) {
                low = index + 1;
            }
            // If the given date is smaller than the middle date, search in the left half
            else {
                high = index - 1;
            }
        }


        // index stays -1 only when the list is empty, since any non-empty list is probed at least
        // once.
        if (index >= 0) {
            for (int i = 0; i < 7; i++) {
                // Stops at the end of the list, so fewer than seven entries are copied when the
                // match is near the end.
                if (currentMonthDayDateList.size() - 1 >= index + i) {
                    lastWeekDayDate.add(currentMonthDayDateList.get(index + i));
                }
            }
        }
        Collections.reverse(lastWeekDayDate);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home button closes the screen; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(String type, int position, int index) {
        if (!MainActivity.isClicked) {
            MainActivity.isClicked = true;
            if (type.equals("holiday")) {
                mShowDialog.holidayPopup(this, "The quiz is taking a holiday break. Have fun!");
            } else {
                mShowDialog.holidayPopup(this, "Weekends are for fun!");
            }
        }
    }

    @Override
    public void onQuizDateItemClick(int quizId, int dayId, int quiz_index, String selectedDay, boolean isHoliday) {
        if (!MainActivity.isClicked) {
            MainActivity.isClicked = true;
            quizPosition = quiz_index;
            if (this.isGuest) {
                mShowDialog.showDialogWhenUserIsGuest(true);
            } else {
                loadQuestionItem(dayId, selectedDay);
            }
        }
    }

    /**
     * Fetches the quiz for days_id and passes the question list of its first exercise to
     * insertDataInDB; an empty exercise list or a server error shows the server message.
     */
    public void loadQuestionItem(int days_id, String selectedDate) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    commonUtils.dismissDialog();
                    commonUtils.showLoading(ResultActivity.this, "Please wait");
                    Map<String, String> param = new HashMap<>();
                    param.put("day_id", String.valueOf(days_id));
                    param.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, ""));
                    param.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    param.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(this));
                    param.put(ResponseString.REG_DEVICE_NAME, Utils.getDeviceName());
                    param.put(ResponseString.DEVICE_VERSION, commonUtils.versionName);
                    param.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    Call<TypeModel> call1 = ApiClient.getClient().create(ApiInterface.class).getQuizType(ResponseString.AUTHORIZATION, param);
                    call1.enqueue(new Callback<TypeModel>() {
                        @Override
                        public void onResponse(Call<TypeModel> call, Response<TypeModel> response) {
                            commonUtils.dismissDialog();
                            if (response.code() == 200) {
                                TypeModel model = response.body();
                                if (model != null) {
                                    if (!model.getError() && model.getCode() == 200 && !model.getExercise().isEmpty()) {
                                        // The cast needs getQuestArray to hold an ArrayList at
                                        // runtime.
                                        ArrayList<QuestArray> quizImageData = (ArrayList<QuestArray>) model.getExercise().get(0).getQuestArray();

                                        insertDataInDB(quizImageData, days_id, selectedDate);
                                    } else {
                                        ShowDialog.showAlert(ResultActivity.this, model.getMessage());
                                    }
                                }
                            } else {
                                ShowDialog.showAlert(ResultActivity.this, response.message());
                            }

                        }

                        @Override
                        public void onFailure(Call<TypeModel> call, Throwable t) {
                            commonUtils.dismissDialog();
                            ShowDialog.showAlert(ResultActivity.this, "Something went wrong");
                        }
                    });

                } catch (Exception ignored) {
                    commonUtils.dismissDialog();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(this, getResources().getString(R.string.error_internet), ResultActivity.this);
            commonUtils.dismissDialog();
        }

    }

    /**
     * Writes every question of the day to the database straight away, starts the next screen or
     * dialog, and only then starts a background thread that downloads the image of each question
     * still stored without one.
     */
    void insertDataInDB(ArrayList<QuestArray> quizImageData, int day_id, String date) {
        // First pass: each question is written at once with an empty image, so its row exists
        // before the next screen opens.
        if (quizImageData.size() > 0) {
            for (int i = 0; i < quizImageData.size(); i++) {
                int queId = quizImageData.get(i).getQue_id();
                int quizId = quizImageData.get(i).getQuizId();
                int dayId = quizImageData.get(i).getDayId();
                String head = quizImageData.get(i).getHead();
                String subHeading = quizImageData.get(i).getSubHeading();
                String question = quizImageData.get(i).getQuestion();
                String questionType = quizImageData.get(i).getQuestion_type();
                String answerChoices = new Gson().toJson(quizImageData.get(i).getAnswerChoices());
                String answer = quizImageData.get(i).getCorrectAnswer();
                String imageUrl = quizImageData.get(i).getImageUrl();
                int status = quizImageData.get(i).getStatus();
                int attemptStatus = quizImageData.get(i).getAttempt_status() ? 1 : 0;

                // Relaxes StrictMode on the calling thread, which is the main thread when this
                // runs from the Retrofit callback, so the database writes here raise no policy
                // violations.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                try {
                    // Images are stored empty here and downloaded in the background below
                    byte[] byteArray = new byte[0];
                    dbHelper.insertQuizQuestionImage(queId, quizId, dayId, head, question, questionType, answerChoices, answer, imageUrl, byteArray, subHeading, status, attemptStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Counts attempted questions, then caps both counts at 5. With 7 questions of which 5 are
        // attempted, both become 5 and the re-attempt dialog opens; with 5 questions and 3
        // attempted, the quiz is treated as unfinished.
        int attemptedQue = 0;
        for (int i = 0; i < quizImageData.size(); i++) {
            if (quizImageData.get(i).getAttempt_status()) {
                attemptedQue = attemptedQue + 1;
            }
        }
        int quiz_size = quizImageData.size();
        quiz_size = Math.min(quiz_size, 5);
        attemptedQue = Math.min(attemptedQue, 5);
        if (attemptedQue == quiz_size) {
            mShowDialog.showDialogToReAttempt(day_id, isGuest, date);
        } else {
            // An unfinished quiz on a date other than today goes through the old-quiz dialog;
            // today's opens QuestionsActivity directly, with the attempted count added only for
            // non-guests.
            if (quizPosition != selectedIndex) {
                mShowDialog.showDialogToAttemptOldQuiz(day_id, isGuest, attemptedQue, date);
            } else {
                Intent intent = new Intent(ResultActivity.this, QuestionsActivity.class);
                intent.putExtra("days_id", day_id);
                intent.putExtra("date", date);
                if (!isGuest) {
                    intent.putExtra("no_of_attempted_que", attemptedQue);
                }
                startActivity(intent);
            }
        }


        // Second pass on a worker thread, started after navigation. For each question whose stored
        // image is null or empty, it downloads the image and writes the row again with those
        // bytes. A failed download or insert is logged and the loop moves on to the next question.
        new Thread(() -> {
            try {
                if (quizImageData.size() > 0) {
                    for (int i = 0; i < quizImageData.size(); i++) {
                        byte[] storedImage = dbHelper.getQuestionImage(quizImageData.get(i).getQue_id(), quizImageData.get(i).getDayId());
                        if (storedImage == null || storedImage.length == 0) {
                            int queId = quizImageData.get(i).getQue_id();
                            int quizId = quizImageData.get(i).getQuizId();
                            int dayId = quizImageData.get(i).getDayId();
                            String head = quizImageData.get(i).getHead();
                            String subHeading = quizImageData.get(i).getSubHeading();
                            String question = quizImageData.get(i).getQuestion();
                            String questionType = quizImageData.get(i).getQuestion_type();
                            String answerChoices = new Gson().toJson(quizImageData.get(i).getAnswerChoices());
                            String answer = quizImageData.get(i).getCorrectAnswer();
                            String imageUrl = quizImageData.get(i).getImageUrl();
                            int status = quizImageData.get(i).getStatus();
                            int attemptStatus = quizImageData.get(i).getAttempt_status() ? 1 : 0;
                            byte[] byteArray = null;

                            // The policy is set again here because StrictMode thread policy
                            // applies per thread and this worker starts with its own.
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                            StrictMode.setThreadPolicy(policy);
                            try {
                                URL url = new URL(imageUrl);
                                byteArray = Utils.downloadUrl(url);
                                dbHelper.insertQuizQuestionImage(queId, quizId, dayId, head, question, questionType, answerChoices, answer, imageUrl, byteArray, subHeading, status, attemptStatus);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onRetry() {
        if (!isGuest) getReviewAnswer();
        getResultData();
    }
}
