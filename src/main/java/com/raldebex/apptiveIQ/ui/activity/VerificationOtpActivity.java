/*
 * Verifies a four-digit one-time code for the phone number or email passed in by the launching
 * intent, then sends the user on according to the "type" extra. onStart registers an SMS Retriever
 * receiver whose callback fills the pin view, and onStop unregisters it. A 60 second countdown
 * starts in onCreate, and when it finishes it reveals the resend link. Tapping verify posts the
 * code. On success the activity either returns the user's details as a result ("1"), opens
 * password reset ("2"), or stores the login in preferences and, unless isForResult is set, fetches
 * the FCM token, sends it to the server and opens the main screen.
 */
package com.raldebex.apptiveIQ.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.chaos.view.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.firebase.messaging.FirebaseMessaging;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.LoginByOtp;
import com.raldebex.apptiveIQ.model.ResendOtpModel;
import com.raldebex.apptiveIQ.model.Verifyotp;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.services.SmsReceiver;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationOtpActivity extends AppCompatActivity implements View.OnClickListener, SmsReceiver.SmsListener {

    TextView tvTimer, tvReSendOtp;
    TextView tvVerification;
    /**
     * Comes from the "isForResult" extra and is read only on the default login branch. There, true
     * marks the user as not a guest and sets RESULT_OK instead of opening the main screen and
     * registering the FCM token.
     */
    private Boolean isForResult = false;
    private PreferenceHelper pHelper;
    private AppConnectivityManager mAppConnectivityManager;
    private CommonUtils mCommonUtils;
    Button btnVerifyOtp;
    private PinView pinView;
    /**
     * typeSignup chooses the path after verification: "1" hands data back to the caller, "2" opens
     * password reset, and anything else (including the empty default) logs the user in. phone and
     * email start as "" so the later isEmpty checks never see null.
     */
    String typeSignup = "", phone = "", email = "";
    Intent intent;
    /**
     * One receiver instance is reused across every onStart and onStop pair, and its listener is
     * set back to this activity on each start.
     */
    private final SmsReceiver smsReceiver = new SmsReceiver();
    /**
     * Holds the most recently started countdown. startTimer replaces it on each call, and
     * onDestroy cancels what it holds.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonUtils(this).screenCaptureFLAGSECURE();
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_verificationotp);
        // Pads the root view by the system bar insets so content stays clear of the bars after
        // edge-to-edge drawing is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        btnVerifyOtp = findViewById(R.id.btnVerifyOtp);
        tvReSendOtp = findViewById(R.id.tvReSendOtp);
        pinView = findViewById(R.id.pinView);
        tvVerification = findViewById(R.id.text_verification);

        intent = getIntent();
        if (intent.hasExtra("type")) {
            typeSignup = intent.getStringExtra("type");
        }
        if (getIntent().hasExtra("isForResult")) {
            isForResult = getIntent().getBooleanExtra("isForResult", false);
        }
        // A missing phone or email extra becomes "", so phone.isEmpty() in verifyOtp and the
        // BY_EMAIL flag need no null check. With no extras at all, both fields keep their ""
        // defaults.
        if (getIntent().getExtras() != null) {
            String phoneExtra = intent.getStringExtra("phone");
            String emailExtra = intent.getStringExtra("email");
            phone = phoneExtra == null ? "" : phoneExtra;
            email = emailExtra == null ? "" : emailExtra;
        }

        mAppConnectivityManager = AppConnectivityManager.getInstance(this);
        // The new instance is not kept. verifyOtp, resendOTP and addUpdateFcmToken go ahead only
        // while AppWeakReferenceManager.mWeakReference.get() is non-null.
        new AppWeakReferenceManager(VerificationOtpActivity.this);
        pHelper = new PreferenceHelper(VerificationOtpActivity.this);
        mCommonUtils = new CommonUtils(VerificationOtpActivity.this);
        btnVerifyOtp.setOnClickListener(this);
        tvReSendOtp.setOnClickListener(this);
        // The countdown begins at once, and only its onFinish shows the resend link.
        startTimer();

    }

    @Override
    public void onClick(View v) {
        // Only input of exactly four characters is sent. For example, "123" turns the pin line red
        // and shows the error text without any network call.
        if (v == btnVerifyOtp) {
            // Throws at once if the pin view returns null text, rather than failing later in
            // length().
            String otp = Objects.requireNonNull(pinView.getText()).toString();
            if (otp.length() != 4) {
                pinView.setLineColor(Color.RED);
                tvVerification.setText("X Incorrect OTP");
                tvVerification.setTextColor(Color.RED);
            } else {
                verifyOtp(phone, otp, email);
            }
        } else if (v == tvReSendOtp) {
            // Clears the entry and asks for a new OTP. Only a confirmed resend swaps the link for
            // the timer text, so a failed one leaves the link to try again.
            pinView.setText("");
            resendOTP();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is set before registration so the first retrieved SMS reaches
        // onSMSReceived.
        smsReceiver.setListener(this);
        // The receiver accepts SMS_RETRIEVED broadcasts only from senders holding
        // SmsRetriever.SEND_PERMISSION. It is exported because the broadcast comes from Google
        // Play services, outside this app. startSmsRetriever then begins a retrieval session.
        ContextCompat.registerReceiver(this, smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED);
        SmsRetriever.getClient(this).startSmsRetriever();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the receiver is registered only between start
        // and stop.
        unregisterReceiver(smsReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer touch the views of a destroyed
        // activity.
        countDownTimer.cancel();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Only fills the pin view with the code that SmsReceiver extracted. The user still taps verify
     * to submit it.
     */
    public void onSMSReceived(String code) {
        pinView.setText(code);
    }

    @Override
    public void onTimeOut() {

    }

    /**
     * Runs a 60 s countdown that ticks once per second. Each call creates a new timer and binds tvTimer
     * to the timer view.
     */
    private void startTimer() {
        // tvTimer is looked up again on each call. That makes it non-null before the first tick
        // and before resendOTP touches it.
        tvTimer = findViewById(R.id.timer);
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates. For example, 9400 ms left gives 9 and "00:09 Sec",
                // and 45000 ms gives "00:45 Sec".
                long seconds = millisUntilFinished / 1000;
                String mytime;
                if (seconds < 10) {
                    mytime = "00:0" + seconds + " Sec";
                } else {
                    mytime = "00:" + seconds + " Sec";
                }
                tvTimer.setText(mytime);
                // Above 5 seconds the text uses the correct colour. At 5 and below it switches to
                // the wrong colour.
                if (5 < seconds) {
                    tvTimer.setTextColor(getResources()
                            .getColor(R.color.correct));
                } else {
                    tvTimer.setTextColor(getResources()
                            .getColor(R.color.wrong));
                }
            }

            public void onFinish() {
                // INVISIBLE keeps the timer's space in the layout, so showing the resend link does
                // not shift the timer's slot.
                tvTimer.setVisibility(View.INVISIBLE);
                tvReSendOtp.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void verifyOtp(final String phone, String otp, final String email) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                mCommonUtils.showLoading(VerificationOtpActivity.this, "Please Wait...");
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // The phone number takes priority. The email is sent only when phone is empty,
                    // so the request carries exactly one identifier.
                    if (phone == null || phone.isEmpty()) {
                        params.put(ResponseString.REG_EMAIL, email);
                    } else {
                        params.put(ResponseString.REG_MOBILE, phone);
                    }
                    params.put(ResponseString.OTP, otp);
                    params.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    Call<Verifyotp> otpCall = ApiClient.getClient().create(ApiInterface.class).verifyOtp(ResponseString.AUTHORIZATION, params);
                    // Disabled while the request is in flight so repeated taps cannot send
                    // duplicates. The response, failure and exception paths each re-enable it.
                    btnVerifyOtp.setEnabled(false);
                    otpCall.enqueue(new Callback<Verifyotp>() {
                        @Override
                        public void onResponse(Call<Verifyotp> call, Response<Verifyotp> response) {
                            mCommonUtils.dismissDialog();
                            btnVerifyOtp.setEnabled(true);
                            Verifyotp otpModel = response.body();
                            if (otpModel != null) {
                                // Success needs both error == false and code 200 in the body. A
                                // body failing either check shows the server's message in an
                                // alert.
                                if (otpModel.getError().equals(false) && otpModel.getCode().equals(200)) {
                                    pinView.setLineColor(Color.GREEN);
                                    hideKeyboard(VerificationOtpActivity.this);
                                    PreferenceHelper.setbookbillinglistBlank();
                                    if (typeSignup.equals("1")) {
                                        Intent intent = new Intent();
                                        intent.putExtra("sclass", otpModel.getClass_());
                                        intent.putExtra(ResponseString.USER_MOBILE, otpModel.getUserMobile());
                                        intent.putExtra(ResponseString.MCM_CODE, otpModel.getMcmCode());
                                        intent.putExtra(ResponseString.USER_ID, otpModel.getUserId());
                                        intent.putExtra(ResponseString.USER_EMAIL, otpModel.getUser_email());
                                        // The caller receives the user's class, mobile, MCM code,
                                        // id and email through the result intent. This branch does
                                        // not write them to preferences.
                                        setResult(Activity.RESULT_OK, intent);
                                    } else if (typeSignup.equals("2")) {
                                        Intent intent = new Intent(VerificationOtpActivity.this, ResetPasswordActivity.class);
                                        intent.putExtra("type", "2");
                                        intent.putExtra("email", email);
                                        startActivity(intent);
                                    } else {
                                        pHelper.setBoolean("login_status", true);
                                        pHelper.setString("sclass", otpModel.getClass_());
                                        pHelper.setString(ResponseString.USER_MOBILE, otpModel.getUserMobile());
                                        pHelper.setString(ResponseString.MCM_CODE, otpModel.getMcmCode());
                                        pHelper.setString(ResponseString.USER_ID, otpModel.getUserId());
                                        pHelper.setString(ResponseString.USER_EMAIL, otpModel.getUser_email());
                                        // Preferences are written above before this split, so the
                                        // login state is saved whether or not the activity was
                                        // started for a result.
                                        if (isForResult) {
                                            pHelper.setBoolean("is_guest", false);
                                            setResult(Activity.RESULT_OK);
                                        } else {
                                            // The token request is asynchronous. MainActivity
                                            // starts and this activity finishes without waiting,
                                            // and saving and uploading the token happen later in
                                            // the success listener.
                                            FirebaseMessaging.getInstance().getToken()
                                                    .addOnCompleteListener(task -> System.out.println("fcm token id   : " + (task.isSuccessful() ? task.getResult() : task.getException())))
                                                    .addOnFailureListener(e -> System.out.println("fcm token id   Ex: " + e.getMessage()))
                                                    .addOnCanceledListener(() -> System.out.println("fcm token id  Cancelled"))
                                                    .addOnSuccessListener(s -> {
                                                        System.out.println("fcm token id   S: " + s);
                                                        pHelper.setString("fcm_token", s);
                                                        addUpdateFcmToken(s);
                                                    });
                                            // BY_EMAIL is true when verification used the email,
                                            // that is, when phone is empty.
                                            pHelper.setBoolean(ResponseString.BY_EMAIL, phone.isEmpty());
                                            Intent intent = new Intent(VerificationOtpActivity.this, MainActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                    // Runs after each of the three success branches, including "2"
                                    // after the reset screen has been started.
                                    finish();
                                } else {
                                    ShowDialog.showAlert(VerificationOtpActivity.this, otpModel.getMessage());
                                }
                            } else {
                                // A null body, which Retrofit returns for a non-2xx status, shows
                                // the HTTP status message as a toast.
                                Toast.makeText(VerificationOtpActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Verifyotp> call, Throwable t) {
                            mCommonUtils.dismissDialog();
                            btnVerifyOtp.setEnabled(true);
                            ShowDialog.showAlert(VerificationOtpActivity.this, "Something went wrong");

                        }
                    });
                } catch (Exception ex) {
                    // Nothing was enqueued, so no callback will dismiss the loader or re-enable
                    // the button; both are done here instead.
                    mCommonUtils.dismissDialog();
                    ex.printStackTrace();
                    btnVerifyOtp.setEnabled(true);
                }
            }
        } else
            ShowDialog.showAlert(this, getResources().getString(R.string.error_internet));
    }

    private void resendOTP() {
        // Resend needs either a phone number accepted by Utils.mobileValidator or an email
        // matching the platform email pattern. If neither is valid, a toast asks for details.
        if (Utils.mobileValidator(phone) || Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            if (mAppConnectivityManager.isConnected()) {
                if (AppWeakReferenceManager.mWeakReference.get() != null) {
                    try {
                        tvReSendOtp.setEnabled(true);
                        mCommonUtils.showLoading(VerificationOtpActivity.this, "Sending OTP");
                        HashMap<String, String> params = new HashMap<>();
                        params.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                        params.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                        params.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                        // Unlike verifyOtp, both identifiers are sent together, one of them
                        // possibly "".
                        params.put(ResponseString.REG_MOBILE, phone);
                        params.put(ResponseString.REG_EMAIL, email);

                        params.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);

                        ApiClient.getClient().create(ApiInterface.class).ResendByOtp(ResponseString.AUTHORIZATION, params).enqueue(new Callback<ResendOtpModel>() {
                            @Override
                            public void onResponse(Call<ResendOtpModel> call, Response<ResendOtpModel> response) {
                                mCommonUtils.dismissDialog();
                                tvReSendOtp.setEnabled(true);
                                if (response.body() != null) {
                                    // On a confirmed resend the verify button and timer become
                                    // visible and the link is removed from the layout.
                                    if (response.body().getError().equals(false) && response.body().getCode().equals(200)) {
                                        btnVerifyOtp.setVisibility(View.VISIBLE);
                                        tvTimer.setVisibility(View.VISIBLE);
                                        tvReSendOtp.setVisibility(View.GONE);
                                        // Replaces countDownTimer with a fresh 60 second
                                        // countdown.
                                        startTimer();
                                        hideKeyboard(VerificationOtpActivity.this);

                                    } else {
                                        ShowDialog.showAlert(VerificationOtpActivity.this, response.body().getMessage());
                                    }
                                } else {
                                    Toast.makeText(VerificationOtpActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResendOtpModel> call, Throwable t) {
                                mCommonUtils.dismissDialog();
                                tvReSendOtp.setEnabled(true);
                                ShowDialog.showAlert(VerificationOtpActivity.this, "Something went wrong");
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mCommonUtils.dismissDialog();
                        tvReSendOtp.setEnabled(true);
                    }
                }
            } else
                ShowDialog.showAlert(this, getResources().getString(R.string.error_internet));
        } else
            Toast.makeText(this, "Please enter the details", Toast.LENGTH_SHORT).show();
    }


    /**
     * Hides the soft keyboard using the window token of the activity's content view. Exceptions
     * are printed rather than thrown, so a failure never interrupts the success flows that call
     * it.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.findViewById(android.R.id.content);
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                        INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For every type except "1", the back key opens the login screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!typeSignup.equals("1")) {
                Intent intent = new Intent(VerificationOtpActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK clears the whole task, including this activity, before
                // the login screen starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
        // Returns false for every key, so the method reports no key event as handled.
        return false;
    }

    /**
     * Registers the FCM token with the server along with the user id, device id, app version and
     * API version. Both the response and a failure are ignored.
     */
    private void addUpdateFcmToken(String tokenFCM) {
        if (mAppConnectivityManager.isConnected())
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // verifyOtp saves USER_ID to preferences before requesting the token, so it is
                    // available here on the login path.
                    params.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, ""));
                    params.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    params.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(getApplicationContext()));
                    params.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                    params.put(ResponseString.DEVICE_VERSION, mCommonUtils.getAndroidApiVersion());
                    System.out.println("FCM Token : " + tokenFCM);
                    params.put("fcm_token", tokenFCM);
                    pHelper.setString("fcm_token", tokenFCM);

                    Call<LoginByOtp> addUpdate = ApiClient.getClient().create(ApiInterface.class).addUpdateFcmToken(ResponseString.AUTHORIZATION, params);
                    addUpdate.enqueue(new Callback<LoginByOtp>() {
                        @Override
                        public void onResponse(Call<LoginByOtp> call, Response<LoginByOtp> response) {

                        }

                        @Override
                        public void onFailure(Call<LoginByOtp> call, Throwable t) {

                        }
                    });
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
    }
}
