/*
 * Runs the app's main screen: a toolbar, a fragment container that starts on TestFragment, and
 * Retrofit requests for news, education, achievements and, for a pending quiz notification,
 * calendar data. News, education and achievement responses go into static LiveData holders that
 * other screens can observe, and a news or education response can open NewsDisplayActivity when a
 * notification id or a stored deep-link id matches one of its items. Notification extras are read
 * in onCreate and onNewIntent, and notificationFor is cleared once handled. The activity also runs
 * the in-app review prompt, notification-permission prompts, FCM token upload, logout and account
 * deletion, sharing state through PreferenceHelper keys and the fields selectedFragment, toRefresh
 * and goToSettings.
 */
package com.raldebex.apptiveIQ;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.interfaces.OnLogoutAndDeauthorizeClickListener;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;
import com.raldebex.apptiveIQ.interfaces.PermissionListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.LoginByOtp;
import com.raldebex.apptiveIQ.model.NewsAndEducation.Datum;
import com.raldebex.apptiveIQ.model.NewsAndEducation.NewsAndEducation;
import com.raldebex.apptiveIQ.model.NewsAndEducation.SectionDatum;
import com.raldebex.apptiveIQ.model.ResponseCode;
import com.raldebex.apptiveIQ.model.UpdateNotificationStatusModel;
import com.raldebex.apptiveIQ.model.achievement_model.AchievementModel;
import com.raldebex.apptiveIQ.model.calendar.CalendarMainModel;
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray;
import com.raldebex.apptiveIQ.model.exercise_models.TypeModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.activity.NewsDisplayActivity;
import com.raldebex.apptiveIQ.ui.activity.QuestionsActivity;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.ui.fragment.StatiscFragment;
import com.raldebex.apptiveIQ.ui.fragment.TestFragment;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import org.jetbrains.annotations.NotNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements four callback interfaces so fragments and dialogs can reach the activity: toolbar and
 * fragment changes, the retry button of the no-internet alert, the logout/delete choice, and the
 * answer to the app's own notification-consent dialog.
 */
public class MainActivity extends AppCompatActivity implements OnMyFragmentListener, InternetRetryListener, OnLogoutAndDeauthorizeClickListener, PermissionListener {

    Toolbar toolbar;
    TextView tvTitle, tvTotalPearls;
    LinearLayout llPearls;
    /**
     * Tag (simple class name) of the fragment the activity treats as current. It is set on each
     * replace, by onFragmentChange and by back handling, and is passed to the menu dialog;
     * onKeyDown compares it with "TestFragment".
     */
    private String selectedFragment;
    /**
     * Set by refreshData and read by whichever of getNewsAndMore or getEducationAndMore runs
     * first. That call shows the loading dialog and resets the flag, so one refresh shows a single
     * loader.
     */
    private boolean toRefresh;
    private PreferenceHelper pHelper;
    /**
     * Static so other classes can read them without a reference to the activity. They stay null
     * until onCreate assigns them, and each new MainActivity instance replaces them with fresh,
     * empty holders.
     */
    public static MutableLiveData<NewsAndEducation> modelNewsAndMoreLiveData;
    public static MutableLiveData<NewsAndEducation> modelEducationAndMoreLiveData;
    /**
     * Filled by getAchievementsData only when the account is "Active"; onRestart observes it to
     * refresh the pearls counter or react to an expired account.
     */
    public static MutableLiveData<AchievementModel> achievementModelLiveData;
    /**
     * Read from the "is_guest" preference. Guests get no achievements request and no FCM upload,
     * the calendar request sends ResponseString.GUEST_USER as the mobile, and QuestionsActivity
     * gets no attempted-question count.
     */
    private boolean isGuest;
    private AppConnectivityManager mAppConnectivityManager;
    private DataBaseHelper dbHelper;
    private ShowDialog mShowDialog;
    /**
     * Pending notification target ("News", "Quiz" or "Education"). An empty string means nothing
     * is pending, and each handler sets it back to "" once it has acted.
     */
    private String notificationFor = "";
    /**
     * Date text taken from the notification. It is parsed with a yyyy-MM-dd pattern before a quiz
     * is loaded, and the default "" makes that parse fail, so no quiz is loaded.
     */
    private String timestamp = "";
    /**
     * Item or day id from the notification, 0 when the extra is absent. It is used as the
     * news/education item id or as the quiz day id, depending on notificationFor.
     */
    private int id = 0;
    /**
     * Static flag that is reset to false in onRestart.
     */
    public static boolean isClicked = false;
    CommonUtils commonUtils;

    /**
     * Back key handling. On TestFragment, or with an empty back stack, it calls
     * mShowDialog.mExitApp with true. Otherwise it pops one back-stack entry at once and takes the
     * name of the new top entry as selectedFragment. Every path returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectedFragment != null) {
                if (selectedFragment.equals("TestFragment")) {

                    mShowDialog.mExitApp(MainActivity.this, true);

                } else {
                    // Count taken before the pop, so the index used below is relative to the old
                    // size.
                    int count = getSupportFragmentManager().getBackStackEntryCount();

                    if (count == 0) {
                        mShowDialog.mExitApp(MainActivity.this, true);

                    } else {
                        getSupportFragmentManager().popBackStackImmediate();
                        int nCount = getSupportFragmentManager().getBackStackEntryCount();
                        System.out.println("" + nCount);
                        // After popping, the top entry sits at index count - 2. For example, with
                        // three entries the pop leaves two, and the top one is at index 1, which
                        // is 3 - 2.
                        selectedFragment = getSupportFragmentManager().getBackStackEntryAt(count - 2).getName();
                    }

                }
            }


        }

        return false;
    }

    /**
     * Builds the screen, reads notification extras, shows the first fragment, sets up click
     * handlers, then decides on the review prompt, starts the data requests, checks notification
     * permission and uploads the FCM token. The helpers and LiveData holders are created before
     * the fragment transaction and callApis, so callbacks find them set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonUtils(this).screenCaptureFLAGSECURE();
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);

        // EdgeToEdge lets the window draw behind the system bars. This listener pads the root view
        // by the status and navigation bar insets so content is not drawn under them, and it
        // returns the insets unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        dbHelper = new DataBaseHelper(this);
        modelNewsAndMoreLiveData = new MutableLiveData<>();
        modelEducationAndMoreLiveData = new MutableLiveData<>();
        achievementModelLiveData = new MutableLiveData<>();
        pHelper = new PreferenceHelper(this);
        mAppConnectivityManager = AppConnectivityManager.getInstance(this);
        // The instance is not kept. Every network method below skips its request while
        // AppWeakReferenceManager.mWeakReference.get() is null, and this construction comes before
        // callApis.
        new AppWeakReferenceManager(this);
        commonUtils = new CommonUtils(this);
        mShowDialog = new ShowDialog(this);
        toolbar = findViewById(R.id.toolbar_main);
        llPearls = findViewById(R.id.llPearls);
        tvTitle = findViewById(R.id.tvTitle);
        tvTotalPearls = findViewById(R.id.tvTotalPearls);
        // A TextView only scrolls as a marquee when it is single-line, uses MARQUEE ellipsizing
        // and is selected. A repeat limit of -1 scrolls without end, so long titles keep moving
        // instead of being cut off.
        tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvTitle.setFocusableInTouchMode(true);
        tvTitle.setFreezesText(true);
        tvTitle.setSingleLine(true);
        tvTitle.setMarqueeRepeatLimit(-1);
        tvTitle.setFocusable(true);
        tvTitle.setSelected(true);

        isGuest = pHelper.getBoolean("is_guest", false);

        Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            // The id extra arrives as a string. Text that is not a number throws
            // NumberFormatException, and a key present with a null value throws from
            // requireNonNull.
            id = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("id")));

        }
        if (intent.hasExtra("notificationFor")) {
            notificationFor = intent.getStringExtra("notificationFor");

        }
        if (intent.hasExtra("timestamp")) {
            timestamp = intent.getStringExtra("timestamp");

        }

        // Both branches end with TestFragment on top of the back stack under the tag
        // "TestFragment". The guest branch always replaces and pushes. The other branch first
        // tries to return to an existing entry with that name and commits a new one only when none
        // exists.
        if (isGuest) {
            TestFragment fragment = new TestFragment(this);
            selectedFragment = fragment.getClass().getSimpleName();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The back-stack entry gets the same name as the fragment tag, so
            // popBackStackImmediate(name, 0) and getBackStackEntryAt(...).getName() in onKeyDown
            // can find it.
            fragmentTransaction.replace(R.id.content, fragment, selectedFragment).addToBackStack(selectedFragment);
            fragmentTransaction.commit();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            TestFragment fragment = new TestFragment(this);
            selectedFragment = fragment.getClass().getSimpleName();
            // popBackStackImmediate with flags 0 pops down to the named entry and keeps it,
            // returning false when no entry has that name. On a first launch the stack is empty,
            // so the new fragment is committed.
            if (!getSupportFragmentManager().popBackStackImmediate(selectedFragment, 0)) {
                fragmentTransaction.replace(R.id.content, fragment, selectedFragment).addToBackStack(selectedFragment);
                fragmentTransaction.commit();
            }
        }
        toolbar.setNavigationIcon(R.drawable.menu);
        // The menu dialog gets the current guest flag and fragment name, so what it lists can
        // depend on both.
        toolbar.setNavigationOnClickListener(v -> {
            mShowDialog.ShowList(MainActivity.this, isGuest, MainActivity.this, selectedFragment, this);
        });
        // Tapping the pearls counter shows StatiscFragment. It reuses an existing back-stack entry
        // of that name when there is one; otherwise it replaces the container and pushes a new
        // entry.
        llPearls.setOnClickListener(v -> {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            StatiscFragment fragment = new StatiscFragment();
            selectedFragment = fragment.getClass().getSimpleName();
            if (!getSupportFragmentManager().popBackStackImmediate(selectedFragment, 0)) {
                fragmentTransaction.replace(R.id.content, fragment, selectedFragment).addToBackStack(selectedFragment);
                fragmentTransaction.commit();
            }
        });

        // If more than 7 days have passed since the last review prompt, show the in-app review again
        String dateFormat = "yyyy-MM-dd";
        // Both dates are formatted as yyyy-MM-dd. The review flow starts only when
        // getDateDifferenceInDays returns more than 7, so a difference of 8 prompts and 7 does
        // not. The fallback date applies while "Last_Review_Date" has never been written.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // The currentDate field is set here, before showNotificationAlertDialog and the permission
        // callbacks use it as the "today" stamp.
        currentDate = mSimpleDateFormat.format(Calendar.getInstance().getTime());
        // "Last_Review_Date" is written only in the success listener of the review flow, so a
        // failed or cancelled flow leaves the old value and the check passes again on the next
        // onCreate.
        String lastShowDate = pHelper.getString("Last_Review_Date", "2024-07-13");

        long diff = CommonUtils.getDateDifferenceInDays(currentDate, lastShowDate);
        if (diff > 7) {
            initializeInAppReview(currentDate);
        }

        isGuest = pHelper.getBoolean("is_guest", false);

        callApis();

        // On API 33 and later the prompt appears when the runtime POST_NOTIFICATIONS permission is
        // missing or the stored flag is false; earlier versions have no runtime permission to
        // check, so only the flag counts. The flag becomes true only after
        // updateNotificationStatus gets a successful server reply.
        boolean notificationPermission = pHelper.getBoolean("notificationPermission", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (!commonUtils.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS) || !notificationPermission) {
                // A null "notificationAlertDate" means the user has never declined, and
                // showNotificationAlertDialog then shows the dialog at once.
                String notificationAlertDate = pHelper.getString("notificationAlertDate", null);
                showNotificationAlertDialog(notificationAlertDate);
            }

        } else {
            if (!notificationPermission) {
                String notificationAlertDate = pHelper.getString("notificationAlertDate", null);
                showNotificationAlertDialog(notificationAlertDate);
            }
        }
        // Only signed-in users register a push token. The token is fetched asynchronously, and it
        // is uploaded only when it differs from the "fcm_token" preference.
        if (!isGuest) {
            try {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            // The complete listener runs for both success and failure. It logs
                            // only whether a token arrived, never the token itself.
                            String reToken = task.isSuccessful() ? task.getResult() : null;
                            System.out.println("fcm token id   : " + (reToken != null ? "received" : "null"));
                        })

                        .addOnFailureListener(e -> System.out.println("fcm token id   Ex: " + e.getMessage()))
                        .addOnCanceledListener(() -> System.out.println("fcm token id  Cancelled"))
                        .addOnSuccessListener(fcmToken -> {
                            System.out.println("fcm token id Main: " + (fcmToken != null ? "received" : "null"));
                            // "fcm_token" is saved only after the server accepts an upload, so a
                            // failed upload leaves a mismatch and the token is sent again on the
                            // next launch.
                            if (fcmToken != null && !fcmToken.equals(pHelper.getString("fcm_token", ResponseString.BLANK))) {
                                addUpdateFcmToken(pHelper.getString(ResponseString.USER_ID, ResponseString.BLANK), fcmToken);
                            }
                        });

            } catch (Exception ex) {
            }
        }

    }

    /**
     * Sends the user id, app type, Android id, app and OS versions and the token to the server. It
     * does nothing while offline or while the weak reference is cleared.
     */
    private void addUpdateFcmToken(String userId, String tokenFCM) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put(ResponseString.USER_ID, userId);
                    param.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    param.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(getApplicationContext()));
                    param.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    param.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
                    param.put("fcm_token", tokenFCM);

                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<LoginByOtp> call = apiService.addUpdateFcmToken(ResponseString.AUTHORIZATION, param);

                    call.enqueue(new Callback<LoginByOtp>() {
                        @Override
                        public void onResponse(@NotNull Call<LoginByOtp> call, @NotNull Response<LoginByOtp> response) {
                            if (response.isSuccessful()) {
                                // The token is recorded only on an HTTP success; onFailure leaves
                                // the preference unchanged, which lets onCreate retry later.
                                pHelper.setString("fcm_token", tokenFCM);
                            }

                        }

                        @Override
                        public void onFailure(@NotNull Call<LoginByOtp> call, @NotNull Throwable t) {

                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Today's date as yyyy-MM-dd, set in onCreate. The permission code stores it as
     * "notificationAlertDate" whenever the user declines.
     */
    String currentDate;

    /**
     * Decides whether the notification dialog is due. A null date shows it at once. Otherwise it
     * shows only when getDateDifferenceInDays returns 5 or more, so a difference of 5 shows the
     * dialog and 4 does not.
     */
    private void showNotificationAlertDialog(String notificationAlertDate) {
        if (notificationAlertDate != null) {
            long diff = CommonUtils.getDateDifferenceInDays(currentDate, notificationAlertDate);
            if (diff >= 5) {
                mShowDialog.notificationDialog(this);
            }
        } else {
            mShowDialog.notificationDialog(this);
        }
    }

    /**
     * Runs the Play in-app review in two steps: requestReviewFlow obtains a ReviewInfo, and only
     * when that task succeeds does launchReviewFlow show the flow. Failures of either step are
     * only logged.
     */
    private void initializeInAppReview(String currentDate) {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // Uses the currentDate parameter captured by the lambda, and that value becomes
                // the new "Last_Review_Date" in the success listener.
                Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                flow.addOnSuccessListener(result -> {
                    pHelper.setString("Last_Review_Date", currentDate);
                    Log.d("Review flow", "Successful");

                }).addOnFailureListener(e -> Log.d("Review flow", Objects.requireNonNull(e.getMessage()))).addOnCanceledListener(() -> Log.d("Review flow", "Cancelled"));
            } else {
                // There was some problem, log the error.
                Log.d("Review Exception", String.valueOf(task.getException()));
            }
        });
    }

    /**
     * Runs when an existing instance receives a new intent. It reads the same three extras as
     * onCreate and acts on them straight away instead of going through callApis. setIntent is not
     * called, so getIntent() still returns the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.hasExtra("id")) {
            id = Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("id")));

        }
        if (intent.hasExtra("notificationFor")) {
            notificationFor = intent.getStringExtra("notificationFor");
        }

        if (intent.hasExtra("timestamp")) {
            timestamp = intent.getStringExtra("timestamp");

        }
        // An extra missing from the new intent keeps the previous field value. Values other than
        // the three cases fall through and are still cleared below.
        if (!notificationFor.isEmpty()) {
            switch (notificationFor) {
                case "News":
                    // An empty type and an id of 0 turn off the stored deep-link branch in the
                    // news callback, so only the notificationFor check there can lead to
                    // navigation.
                    getNewsAndMore("", 0);
                    break;
                case "Quiz":
                    String pattern = "yyyy-MM-dd";
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat parseFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat outputFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                    try {
                        // The parse and format use the same pattern, so only the date part
                        // survives. SimpleDateFormat.parse(String) stops after the matched prefix,
                        // so text such as a yyyy-MM-dd date followed by a time still parses and is
                        // reduced to the date. The calendar request is skipped here, and the quiz
                        // is loaded directly.
                        String mSqlDate = outputFormat.format(Objects.requireNonNull(parseFormat.parse(timestamp)));
                        loadQuestionItem(id, mSqlDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case "Education":
                    getEducationAndMore("", 0);
                    break;
            }
            // Cleared synchronously right after the switch, before any of the requests it started
            // has answered.
            notificationFor = "";
        }
    }

    /**
     * Starts the screen's data requests and is also reached from refreshData and onRetry. A deep
     * link stored in preferences ("uriReceived", "postType", "postId") is passed to both the news
     * and the education request, and each callback navigates only when the type matches its own
     * ("news" or "edu") and the id is above 0.
     */
    private void callApis() {
        boolean uriReceived = pHelper.getBoolean("uriReceived", false);
        String postType = "";
        int postId = -1;
        if (uriReceived) {
            // postType defaults to null here; the callbacks check for null before comparing it.
            postType = pHelper.getString("postType", null);
            postId = pHelper.getInt("postId", -1);
        }
        // Achievements are only requested for signed-in users.
        if (!isGuest) {
            getAchievementsData();
        }
        getNewsAndMore(postType, postId);
        getEducationAndMore(postType, postId);
        // Calendar data, and through it the quiz for the notified day, is fetched only when a
        // "Quiz" notification is pending.
        if (!notificationFor.isEmpty() && notificationFor.equals("Quiz")) {
            getCalendarData();
        }
    }

    /**
     * Restores the default toolbar color on every resume and, after a trip to system settings,
     * rechecks the notification permission.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // getColor returns the ARGB int, and String.valueOf turns it into signed decimal text; a
        // color of 0xFF2196F3, for example, becomes "-14575885", which onChangeToolbarColor parses
        // back.
        String color = String.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.app_blue_color));
        onChangeToolbarColor(color);

        // below code is to refresh permission when user will come back to app from go to settings page
        if (goToSettings) {
            // The recheck happens only on API 33 and later. The flag is cleared either way, so the
            // check runs once per visit to settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                boolean hasPermission = commonUtils.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS);
                if (hasPermission) {
                    updateNotificationStatus();
                }
            }
            goToSettings = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any loading dialog when the activity stops, so the dialog does not outlive the
        // visible window.
        commonUtils.dismissDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is closed while its window still exists.
        commonUtils.dismissDialog();
        super.onDestroy();
    }

    /**
     * Fetches the quiz calendar, writes every day into the "Calendar" table, then loads the quiz
     * for the notified day id and timestamp and stores the calendar icon. When offline it shows
     * the retry alert, whose retry reaches onRetry and callApis.
     */
    private void getCalendarData() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    // Guests are identified by ResponseString.GUEST_USER instead of a stored
                    // mobile number.
                    if (isGuest) {
                        param.put("mobile", ResponseString.GUEST_USER);
                    } else {
                        param.put("mobile", pHelper.getString(ResponseString.USER_MOBILE, ""));
                    }
                    param.put("app_type", ResponseString.APP_CODE);
                    param.put("devicename", Utils.getDeviceName());
                    param.put("device_version", commonUtils.getAndroidApiVersion());
                    param.put("app_version", commonUtils.versionName);
                    param.put("latitude", "");
                    param.put("longitude", "");

                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<CalendarMainModel> call = apiService.getCalendarList(ResponseString.AUTHORIZATION, param);
                    call.enqueue(new Callback<CalendarMainModel>() {
                        @Override
                        public void onResponse(@NotNull Call<CalendarMainModel> call, @NotNull Response<CalendarMainModel> response) {
                            commonUtils.dismissDialog();
                            CalendarMainModel model = response.body();
                            if (model != null) {
                                // Rows are written only when the body reports no error and code
                                // 200; any other body shows the server message instead.
                                if (model.getError().equals(false) && model.getCode() == 200) {
                                    List<CalendarMainModel.Data> dateList = model.getData();
                                    // A separate helper opens its own writable database, which is
                                    // closed once the batch has been written.
                                    SQLiteDatabase db = new DataBaseHelper(MainActivity.this).getWritableDatabase();
                                    // All rows go in as one transaction. setTransactionSuccessful
                                    // must run before endTransaction; without it endTransaction
                                    // rolls the batch back. CONFLICT_REPLACE overwrites a row that
                                    // clashes on a unique key instead of failing.
                                    db.beginTransaction();
                                    for (int i = 0; i < dateList.size(); i++) {
                                        db.insertWithOnConflict("Calendar", null, getContentValues(dateList, i, model), SQLiteDatabase.CONFLICT_REPLACE);
                                    }
                                    db.setTransactionSuccessful();
                                    db.endTransaction();
                                    db.close();

                                    String pattern = "yyyy-MM-dd";
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat outputFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                                    // The parse uses Locale.ENGLISH and the output uses the
                                    // default locale, both with the same numeric pattern.
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat parseFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                                    try {
                                        String mSqlDate = outputFormat.format(Objects.requireNonNull(parseFormat.parse(timestamp)));
                                        loadQuestionItem(id, mSqlDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // notificationFor is cleared only on this success path, so a
                                    // failed request leaves the "Quiz" notification pending for
                                    // the next callApis.
                                    notificationFor = "";
                                    pHelper.setString("calendar_icon", model.getCalendarIcon());
                                } else {
                                    ShowDialog.showAlert(MainActivity.this, model.getMessage());
                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(MainActivity.this, response.message());
                            }
                            Log.e("responseValues", response.toString());
                        }

                        // Maps one calendar day to a row. quiz_year is the first four characters
                        // of the date, which expects a yyyy-MM-dd string. holiday_status becomes 1
                        // or 0, a null question is stored as "N/A", and quiz_color comes from the
                        // model, so every row gets the same value.
                        private ContentValues getContentValues(List<CalendarMainModel.Data> dateList, int i, CalendarMainModel model) {
                            String date = dateList.get(i).getDate();
                            String question = dateList.get(i).getQuestion();
                            ContentValues values = new ContentValues();
                            values.put("days_id", dateList.get(i).getId());
                            values.put("quiz_year", date.substring(0, 4));
                            values.put("quiz_date", date);
                            values.put("holiday_status", dateList.get(i).getHolidayStatus() ? 1 : 0);
                            values.put("question", question == null ? "N/A" : question);
                            values.put("quiz_color", model.getQuizColor());
                            return values;
                        }

                        @Override
                        public void onFailure(@NotNull Call<CalendarMainModel> call, @NotNull Throwable t) {
                            commonUtils.dismissDialog();
                            // A network or parse failure ends in the generic failure alert instead
                            // of a retry prompt.
                            mShowDialog.showApiFailureAlert(MainActivity.this, "Something went wrong");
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
     * Inflates the search menu and returns true even when inflation fails, so the menu is still
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        try {

            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.search, menu);
        } catch (Exception e) {
            Log.i("tag", e.toString());
        }

        return true;
    }

    @Override
    public void onChangeToolbarSearchIcon(String res) {

    }

    /**
     * A title equal to "home" in any letter case clears the title text and shows the pearls
     * counter to signed-in users only. Any other title is shown as text and hides the counter.
     */
    @Override
    public void onChangeToolbarTitle(String title) {
        // Fragments that the fragment manager re-creates attach before onCreate has looked up the
        // views; each sets the title again in its onResume.
        if (llPearls == null) return;

        if (title.equalsIgnoreCase("home")) {
            if (!isGuest) {
                llPearls.setVisibility(View.VISIBLE);
            } else {
                llPearls.setVisibility(View.GONE);
            }

            tvTitle.setText("");


        } else {
            llPearls.setVisibility(View.GONE);
            tvTitle.setText(title);
        }
    }

    /**
     * res is a drawable resource id written as decimal text; anything that is not a number throws
     * NumberFormatException.
     */
    @Override
    public void onChangeToolbarIcon(String res) {
        toolbar.setNavigationIcon(Integer.parseInt(res));
    }

    @Override
    public void onChangeToolbarColor(String color) {
        // color must be an ARGB int written as a decimal string. As with the title, a re-created
        // fragment may call this before the toolbar is looked up.
        if (toolbar == null) return;
        toolbar.setBackgroundColor(Integer.parseInt(color));
    }

    /**
     * The value "rate" calls mShowDialog.mExitApp with false and leaves selectedFragment
     * unchanged; any other value becomes the current fragment name used by back handling.
     */
    @Override
    public void onFragmentChange(String fragment) {
        if (fragment.equals("rate")) {
            mShowDialog.mExitApp(MainActivity.this, false);
        } else {
            selectedFragment = fragment;
        }
    }

    /**
     * Raises toRefresh before calling callApis, so the first content request it starts shows a
     * loading dialog.
     */
    @Override
    public void refreshData() {
        toRefresh = true;
        callApis();
    }

    /**
     * Set just before the system app-settings screen opens, and read and cleared in onResume when
     * the user comes back.
     */
    private boolean goToSettings = false;

    /**
     * Fetches the news sections, publishes them to modelNewsAndMoreLiveData and, when asked, opens
     * a matching item. A pending "News" notification takes precedence over the stored deep link.
     * When offline it shows the retry alert.
     */
    private void getNewsAndMore(String type, int idFromNotification) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                // callApis calls this method before getEducationAndMore, so a refresh is consumed
                // here and the education call shows no second loader. Each callback dismisses the
                // loader, so it closes with the first response.
                if (toRefresh) {

                    commonUtils.dismissDialog();
                    commonUtils.showLoading(this);
                    toRefresh = false;

                }
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    param.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
                    param.put(ResponseString.USER_DEVICE_NAME, Utils.getDeviceName());
                    // "0" is sent when no mobile number or user id is stored, for example for a
                    // guest.
                    param.put(ResponseString.REG_MOBILE, pHelper.getString(ResponseString.USER_MOBILE, "0"));
                    param.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));
                    param.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    param.put(ResponseString.DEVICE_ID, CommonUtils.getDeviceUUID(this));
                    param.put(ResponseString.IS_LIVE, String.valueOf(ResponseCode.LIVE_OR_TESTING));
                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<NewsAndEducation> call = apiService.getNews(ResponseString.AUTHORIZATION, param);
                    call.enqueue(new Callback<NewsAndEducation>() {
                        @Override
                        public void onResponse(@NotNull Call<NewsAndEducation> call, @NotNull Response<NewsAndEducation> response) {

                            commonUtils.dismissDialog();
                            if (response.body() != null) {
                                // Retrofit gives a body only for 2xx responses; a 2xx other than
                                // 200 passes the null check but is then ignored with no alert.
                                if (response.code() == 200) {

                                    if (response.body().getError().equals(false) && response.body().getCode() == 200) {
                                        NewsAndEducation model = response.body();
                                        // Retrofit delivers callbacks on the Android main thread,
                                        // which setValue requires.
                                        modelNewsAndMoreLiveData.setValue(model);
                                        List<Datum> sections = model.getData();
                                        if (!notificationFor.isEmpty() && notificationFor.equals("News")) {
                                            navigateToWebActivity("news", id, sections);
                                            notificationFor = "";
                                        } else {
                                            // The stored deep link opens an item only for type
                                            // "news" and a positive id; any other combination just
                                            // publishes the data.
                                            if (type != null && !type.isEmpty() && idFromNotification > 0) {
                                                if (type.equals("news")) {
                                                    navigateToWebActivity("news", idFromNotification, sections);
                                                }
                                            }
                                        }

                                    } else {
                                        ShowDialog.showAlert(MainActivity.this, response.body().getMessage());
                                    }

                                }
                            } else if (response.errorBody() != null) {
                                // For a non-2xx response the body is null, so the HTTP status
                                // message is shown instead.
                                ShowDialog.showAlert(MainActivity.this, response.message());
                            }

                        }

                        @Override
                        public void onFailure(@NotNull Call<NewsAndEducation> call, @NotNull Throwable t) {
                            commonUtils.dismissDialog();
                            mShowDialog.showApiFailureAlert(MainActivity.this, "Something went wrong");

                        }

                    });

                } catch (Exception e) {

                    e.printStackTrace();
                    commonUtils.dismissDialog();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(this, getResources().getString(R.string.error_internet), this);
        }
    }

    /**
     * Works like getNewsAndMore for the education sections. It publishes to
     * modelEducationAndMoreLiveData, reacts to an "Education" notification, and opens a stored
     * deep link only when its type is "edu".
     */
    private void getEducationAndMore(String type, int idFromNotification) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {

                if (toRefresh) {
                    commonUtils.dismissDialog();
                    commonUtils.showLoading(this);
                    toRefresh = false;
                }
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    param.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
                    param.put(ResponseString.USER_DEVICE_NAME, Utils.getDeviceName());
                    param.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));
                    param.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    param.put(ResponseString.DEVICE_ID, CommonUtils.getDeviceUUID(this));
                    param.put(ResponseString.IS_LIVE, String.valueOf(ResponseCode.LIVE_OR_TESTING));

                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<NewsAndEducation> call = apiService.getEducation(ResponseString.AUTHORIZATION, param);
                    call.enqueue(new Callback<NewsAndEducation>() {
                        @Override
                        public void onResponse(@NotNull Call<NewsAndEducation> call, @NotNull Response<NewsAndEducation> response) {
                            commonUtils.dismissDialog();
                            if (response.body() != null) {
                                if (response.code() == 200) {

                                    // getError is unboxed directly here, while the news callback
                                    // compares it with equals(false).
                                    if (!response.body().getError() && response.body().getCode() == 200) {
                                        NewsAndEducation model = response.body();
                                        modelEducationAndMoreLiveData.setValue(model);
                                        List<Datum> sections = model.getData();
                                        if (!notificationFor.isEmpty() && notificationFor.equals("Education")) {
                                            navigateToWebActivity("edu", id, sections);
                                            notificationFor = "";
                                        } else {
                                            if (type != null && !type.isEmpty() && idFromNotification > 0) {
                                                if (type.equals("edu")) {
                                                    navigateToWebActivity("edu", idFromNotification, sections);
                                                }
                                            }
                                        }
                                    } else {
                                        ShowDialog.showAlert(MainActivity.this, response.body().getMessage());
                                    }

                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(MainActivity.this, response.message());
                            }

                        }

                        @Override
                        public void onFailure(@NotNull Call<NewsAndEducation> call, @NotNull Throwable t) {
                            commonUtils.dismissDialog();
                            mShowDialog.showApiFailureAlert(MainActivity.this, "Something went wrong");

                        }

                    });

                } catch (Exception e) {

                    e.printStackTrace();
                    commonUtils.dismissDialog();
                }

            }
        } else {
            ShowDialog.showInternetAlertWithRetry(this, getResources().getString(R.string.error_internet), this);
        }
    }

    /**
     * Fetches the user's achievements without a loader. An "Active" account updates the LiveData
     * and the pearls counter, "In-Active" hands off to ShowDialog.userExpired with the preference
     * and database helpers, and any other response shows the server message.
     */
    private void getAchievementsData() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    param.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
                    param.put(ResponseString.USER_DEVICE_NAME, Utils.getDeviceName());
                    param.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    param.put(ResponseString.DEVICE_ID, CommonUtils.getDeviceUUID(this));
                    param.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));

                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<AchievementModel> call = apiService.getAchievements(ResponseString.AUTHORIZATION, param);
                    call.enqueue(new Callback<AchievementModel>() {
                        @Override
                        public void onResponse(@NotNull Call<AchievementModel> call, @NotNull Response<AchievementModel> response) {
                            AchievementModel model = response.body();
                            if (model != null) {
                                if (response.code() == 200) {
                                    // The pearls credit is saved on every HTTP 200 body, before
                                    // the error and account-status checks.
                                    pHelper.setInt("quiz_pearls_credit", model.getPearls_credit());
                                    if (!model.getError() && model.getCode() == 200 && model.getIsActive().equals("Active")) {
                                        achievementModelLiveData.setValue(model);
                                        if (model.getExercise() != null) {
                                            // Without exercise data the counter keeps its previous
                                            // text.
                                            tvTotalPearls.setText(model.getExercise().getTotalPearls().toString());
                                        }
                                    } else {
                                        if (model.getIsActive().equals("In-Active")) {
                                            ShowDialog showDialog = new ShowDialog(MainActivity.this);
                                            showDialog.userExpired(model.getMessage(), pHelper, new DataBaseHelper(MainActivity.this));
                                        } else {
                                            ShowDialog.showAlert(MainActivity.this, model.getMessage());

                                        }
                                    }
                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(MainActivity.this, response.message());
                            }

                        }

                        @Override
                        public void onFailure(@NotNull Call<AchievementModel> call, @NotNull Throwable t) {
                            ShowDialog.showAlert(MainActivity.this, "Something went wrong");
                        }

                    });

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(this, getResources().getString(R.string.error_internet), this);
        }
    }

    /**
     * Searches every section for an item whose id matches and opens the first match in
     * NewsDisplayActivity, then returns. An item with id 42 stored third in the second section,
     * for example, opens with selectedSection 1 and position 2. Without a match nothing opens.
     */
    private void navigateToWebActivity(String type, int idFromNotification, List<Datum> sections) {
        // The stored deep link is cleared before the search, whether or not a match is found, so
        // it is used at most once.
        if (pHelper.getBoolean("uriReceived", false)) {
            pHelper.setBoolean("uriReceived", false);
            pHelper.setInt("postId", -1);
            pHelper.setString("postType", null);
        }
        for (int i = 0; i < sections.size(); i++) {
            List<SectionDatum> sectionData = sections.get(i).getSectionData();
            for (int j = 0; j < sectionData.size(); j++) {
                if (idFromNotification == sectionData.get(j).getId()) {
                    String cateogryLink = sectionData.get(j).getCateogryLink();
                    String categoryName = sectionData.get(j).getCategoryName();
                    Intent intent = new Intent(this, NewsDisplayActivity.class);
                    if (type.equals("edu")) {
                        intent.putExtra("newsOrEducation", "Education");
                    } else {
                        intent.putExtra("newsOrEducation", "News");
                    }
                    intent.putExtra("categoryURL", cateogryLink);
                    intent.putExtra("position", j);
                    intent.putExtra("categoryName", categoryName);
                    intent.putExtra("selectedSection", i);
                    // With SINGLE_TOP, a NewsDisplayActivity already at the top of the task
                    // receives this intent in onNewIntent instead of being stacked again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    return;
                }
            }
        }
    }

    /**
     * The retry button of the no-internet alert reruns every request in callApis, not only the one
     * that failed.
     */
    @Override
    public void onRetry() {
        callApis();
    }

    /**
     * Resets isClicked and registers an observer on achievementModelLiveData. LiveData hands its
     * latest value to a new active observer, so a stored achievement result is applied right away;
     * when nothing has been set yet, the observer waits for the next setValue.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isClicked = false;
        achievementModelLiveData.observe(this, model -> {

            if (!model.getError() && model.getCode() == 200 && model.getIsActive().equals("Active")) {
                if (model.getExercise() != null) {
                    tvTotalPearls.setText(model.getExercise().getTotalPearls().toString());
                }
            } else {
                if (model.getIsActive().equals("In-Active")) {
                    ShowDialog showDialog = new ShowDialog(MainActivity.this);
                    showDialog.userExpired(model.getMessage(), pHelper, new DataBaseHelper(MainActivity.this));
                } else {
                    ShowDialog.showAlert(MainActivity.this, model.getMessage());

                }
            }
        });

    }

    /**
     * Loads the questions for one quiz day behind a "Please wait" loader. On a successful body it
     * passes the first exercise's question list, with the day id and date, to insertDataInDB;
     * otherwise it shows the server or HTTP message. An exception while building the request only
     * closes the loader.
     */
    public void loadQuestionItem(int days_id, String date) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    commonUtils.dismissDialog();
                    commonUtils.showLoading(this, "Please wait");
                    HashMap<String, String> param = new HashMap<>();
                    param.put("day_id", String.valueOf(days_id));
                    param.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, ""));
                    param.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    param.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(this));
                    param.put(ResponseString.REG_DEVICE_NAME, Utils.getDeviceName());
                    param.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
                    param.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<TypeModel> call = apiService.getQuizType(ResponseString.AUTHORIZATION, param);
                    call.enqueue(new Callback<TypeModel>() {
                        @Override
                        public void onResponse(@NotNull Call<TypeModel> call, @NotNull Response<TypeModel> response) {

                            commonUtils.dismissDialog();
                            if (response.body() != null) {
                                if (response.body().getError().equals(false) && response.body().getCode().equals(200)) {
                                    TypeModel typeModel = response.body();
                                    // Only the first entry of the exercise list is used.
                                    insertDataInDB((ArrayList<QuestArray>) typeModel.getExercise().get(0).getQuestArray(), days_id, date);
                                } else {
                                    ShowDialog.showAlert(MainActivity.this, response.body().getMessage());
                                }
                            } else {
                                ShowDialog.showAlert(MainActivity.this, response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<TypeModel> call, @NotNull Throwable t) {
                            commonUtils.dismissDialog();
                            ShowDialog.showAlert(MainActivity.this, "Something went wrong");

                        }

                    });
                } catch (Exception e) {
                    commonUtils.dismissDialog();
                }
            }

        } else {
            ShowDialog.showInternetAlertWithRetry(this, getResources().getString(R.string.error_internet), this);
            commonUtils.dismissDialog();
        }
    }

    /**
     * Saves each question through dbHelper, then chooses between the re-attempt dialog, the
     * old-quiz dialog and QuestionsActivity. Answer choices are stored as JSON text produced by
     * Gson, and an empty byte array is passed for the image bytes.
     */
    void insertDataInDB(ArrayList<QuestArray> quizImageData, int day_id, String selectedDay) {
        if (!quizImageData.isEmpty()) {
            for (int i = 0; i < quizImageData.size(); i++) {
                int que_id = quizImageData.get(i).getQue_id();
                int quizId = quizImageData.get(i).getQuizId();
                int dayId = quizImageData.get(i).getDayId();
                String head = quizImageData.get(i).getHead();
                String subHeading = quizImageData.get(i).getSubHeading();
                String question = quizImageData.get(i).getQuestion();
                String questionType = quizImageData.get(i).getQuestion_type();
                String answerChoices = new Gson().toJson(quizImageData.get(i).getAnswerChoices());
                String correctAnswer = quizImageData.get(i).getCorrectAnswer();
                String imageUrl = quizImageData.get(i).getImageUrl();
                int status = quizImageData.get(i).getStatus();
                boolean attemptStatus = quizImageData.get(i).getAttempt_status();
                int attemptedStatus = attemptStatus ? 1 : 0;

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);


                try {

                    byte[] mByteArray = new byte[0];
                    dbHelper.insertQuizQuestionImage(que_id, quizId, dayId, head, question, questionType, answerChoices, correctAnswer, imageUrl, mByteArray, subHeading, status, attemptedStatus);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Counts questions the server marks as attempted, for comparison with the total below.
        int noOfAttemptedQue = 0;
        for (int i = 0; i < quizImageData.size(); i++) {
            boolean attemptStatus = quizImageData.get(i).getAttempt_status();
            if (attemptStatus) {
                noOfAttemptedQue = noOfAttemptedQue + 1;
            }
        }
        String pattern = "yyyy-MM-dd";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // Today's date uses the same yyyy-MM-dd pattern as selectedDay, so the string comparison
        // below is equal only on the same calendar day.
        String mSqlDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        int totalQuesFromApi;
        if (!quizImageData.isEmpty()) {
            totalQuesFromApi = quizImageData.size();
        } else {
            totalQuesFromApi = 0;
        }
        // Both counts are capped at 5. With 7 questions and 6 attempted, both become 5 and the
        // re-attempt dialog appears. An empty list gives 0 and 0, which also leads to the
        // re-attempt dialog.
        if (totalQuesFromApi >= 0) {
            totalQuesFromApi = Math.min(totalQuesFromApi, 5);
        }
        if (noOfAttemptedQue >= 0) {
            noOfAttemptedQue = Math.min(noOfAttemptedQue, 5);
        }

        // All questions attempted: offer a re-attempt; a past day: offer the old quiz; otherwise open today's quiz.
        if (noOfAttemptedQue == totalQuesFromApi) {
            // With 3 of 5 attempted, a past day leads to the old-quiz dialog, while today's date
            // opens QuestionsActivity with days_id and date.
            mShowDialog.showDialogToReAttempt(day_id, isGuest, selectedDay);
        } else if (mSqlDate.compareTo(selectedDay) != 0) {
            mShowDialog.showDialogToAttemptOldQuiz(day_id, isGuest, noOfAttemptedQue, selectedDay);
        } else {
            if (mSqlDate.compareTo(selectedDay) != 0) {
                mShowDialog.showDialogToAttemptOldQuiz(day_id, isGuest, noOfAttemptedQue, selectedDay);
            } else {
                Intent mIntent = new Intent(this, QuestionsActivity.class);
                mIntent.putExtra("days_id", day_id);
                mIntent.putExtra("date", selectedDay);
                // Guests get no attempted-question extra, so QuestionsActivity falls back to its
                // default for that key.
                if (!isGuest) {
                    mIntent.putExtra("no_of_attempted_que", noOfAttemptedQue);
                }
                startActivity(mIntent);
            }
        }


    }

    /**
     * Receives the action chosen in the menu, "delete" or "logout", and asks for confirmation
     * first.
     */
    @Override
    public void onLogoutAndDeauthorizeClick(String action) {
        showAlert(this, action);
    }

    /**
     * Builds the confirmation popup. "delete" shows the delete texts and any other action shows
     * the logout texts. On confirm, "logout" signs out locally and every other value calls
     * deleteUserAccount.
     */
    private void showAlert(Context context, String action) {

        Dialog dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.delete_account_popup, null);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        dialog.setContentView(view);
        // Not cancelable, so the back key and outside touches do not close it; only the two
        // buttons do.
        dialog.setCancelable(false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvYes = view.findViewById(R.id.tvYes);

        if (action.equals("delete")) {
            tvTitle.setText(R.string.delete_account);
            tvYes.setText(R.string.delete);
            tvMessage.setText(R.string.are_you_sure_you_want_to_delete_your_account);
        } else {
            tvTitle.setText(R.string.logout);
            tvYes.setText(R.string.action_logout);
            tvMessage.setText(context.getResources().getString(R.string.sure_to_logout));
        }
        tvYes.setOnClickListener(v -> {
            dialog.dismiss();


            if (action.equals("logout")) {
                // The preferences are cleared first, and "login_status" and "sclass" are then
                // written so these keys exist after the clear. Local database rows are deleted,
                // and the login screen starts in a new task while finishAffinity closes the
                // activities in this task, so back cannot return here.
                pHelper.clear();
                pHelper.setBoolean("login_status", false);
                pHelper.setString("sclass", "FALSE");
                dbHelper.deleteAllData();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishAffinity();

            } else {
                deleteUserAccount();
            }

        });
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Asks the server to delete the account for the stored user id. On success it shows the server
     * message and calls ActivityManager.clearApplicationUserData, which erases the app's local
     * data and ends its process. Errors show the server or HTTP message; when offline the retry
     * alert appears.
     */
    private void deleteUserAccount() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                commonUtils.showLoading(this);
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("user_id", pHelper.getString(ResponseString.USER_ID, ""));
                    param.put("app_type", ResponseString.APP_CODE);

                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<LoginByOtp> call = apiService.deleteUserAccount(ResponseString.AUTHORIZATION, param);
                    call.enqueue(new Callback<LoginByOtp>() {
                        @Override
                        public void onResponse(@NotNull Call<LoginByOtp> call, @NotNull Response<LoginByOtp> response) {
                            commonUtils.dismissDialog();
                            LoginByOtp model = response.body();
                            if (model != null) {
                                if (model.getError().equals(false) && model.getCode() == 200) {

                                    Toast.makeText(MainActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                                    ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();

                                } else {
                                    ShowDialog.showAlert(MainActivity.this, model.getMessage());

                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(MainActivity.this, response.message());
                            }

                        }

                        @Override
                        public void onFailure(@NotNull Call<LoginByOtp> call, @NotNull Throwable t) {
                            commonUtils.dismissDialog();
                            mShowDialog.showApiFailureAlert(MainActivity.this, "Something went wrong");
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    commonUtils.dismissDialog();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(this, getResources().getString(R.string.error_internet), this);
        }
    }

    //===========================================================================================================
// Permission code below this
//==========================================================================================================

    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        // A denial stamps "notificationAlertDate" with today's date, which restarts the 5-day
        // wait, and offers the system settings screen; a grant reports the new status to the
        // server.
        if (!isGranted) {
            pHelper.setString("notificationAlertDate", currentDate);
            goToAppSettings(this, getResources().getString(R.string.notification_permission_message));
        } else {
            updateNotificationStatus();
        }
    });


    /**
     * Answer from the app's own consent dialog. A yes on API 33 and later requests the runtime
     * permission when it is missing and otherwise reports the status; older versions report at
     * once. A no stores the flag as false and stamps today's date.
     */
    @Override
    public void onPermissionConsent(boolean isGranted) {
        if (isGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                boolean hasPermission = commonUtils.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS);
                if (!hasPermission) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    updateNotificationStatus();
                }
            } else {
                updateNotificationStatus();
            }
        } else {
            pHelper.setBoolean("notificationPermission", false);
            pHelper.setString("notificationAlertDate", currentDate);
        }
    }

    /**
     * Shows a dialog that can open this package's system details page. goToSettings is set before
     * startActivity so onResume rechecks the permission on return. Cancel records a decline the
     * same way onPermissionConsent(false) does.
     */
    public void goToAppSettings(Context context, String message) {
        new AlertDialog.Builder(context).setTitle("Permission denied").setMessage(message).setPositiveButton("Go To Settings", (dialogInterface, i) -> {
            try {
                Intent localIntent = new Intent();
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name is a literal string, so the settings page opened is the one for
                // that exact package.
                localIntent.setData(Uri.fromParts("package", "com.raldebex.apptiveIQ", null));
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goToSettings = true;
                context.startActivity(localIntent);
            } catch (Exception e) {
                Toast.makeText(context, "failed to open Settings\n" + e, Toast.LENGTH_LONG).show();
                Log.d("error", e.toString());
            }
        }).setNegativeButton("Cancel", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            pHelper.setBoolean("notificationPermission", false);
            pHelper.setString("notificationAlertDate", currentDate);
        }).create().show();
    }

    /**
     * Tells the server that notifications are on for the stored user. Only a successful reply sets
     * "notificationPermission" to true, which stops the prompt in onCreate as long as the runtime
     * permission is also granted on API 33 and later.
     */
    private void updateNotificationStatus() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                commonUtils.showLoading(this);
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    param.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));
                    param.put("notification_status", String.valueOf(1));  // 1 means on
                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<UpdateNotificationStatusModel> call = apiService.updateNotificationStatus(ResponseString.AUTHORIZATION, param);
                    call.enqueue(new Callback<UpdateNotificationStatusModel>() {
                        @Override
                        public void onResponse(@NotNull Call<UpdateNotificationStatusModel> call, @NotNull Response<UpdateNotificationStatusModel> response) {

                            commonUtils.dismissDialog();
                            if (response.body() != null) {
                                // Only HTTP 200 is handled here; a body with any other 2xx code is
                                // ignored with no message.
                                if (response.code() == 200) {
                                    if (!response.body().getError() && response.body().getCode() == 200) {
                                        Toast.makeText(MainActivity.this, "Notification is enabled", Toast.LENGTH_SHORT).show();
                                        pHelper.setBoolean("notificationPermission", true);
                                    } else {
                                        ShowDialog.showAlert(MainActivity.this, response.body().getMessage());
                                    }
                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(MainActivity.this, response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<UpdateNotificationStatusModel> call, @NotNull Throwable t) {
                            commonUtils.dismissDialog();
                            ShowDialog.showAlert(MainActivity.this, "Something went wrong");
                        }

                    });

                } catch (Exception e) {
                    commonUtils.dismissDialog();
                    Log.d("Notification Exception:", Objects.requireNonNull(e.getMessage()));
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(this, getResources().getString(R.string.error_internet), this);
        }
    }
}
