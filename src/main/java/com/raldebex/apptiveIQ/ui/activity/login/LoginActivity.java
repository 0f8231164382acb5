/*
 * Runs the sign-in screen, where one field takes either an email or a mobile number and a text
 * watcher shows the password row only when the text is a valid email. The main button sends a
 * mobile number to loginByOtp, which asks the server for a code and opens VerificationOtpActivity.
 * It sends an email with a password of at least eight characters to loginByEmail. A verified email
 * login stores the user fields in PreferenceHelper and then registers the Firebase messaging token
 * through addUpdateFcmToken, and only that call's success marks the user as logged in. When the
 * screen is started with the isForResult extra, both login routes return RESULT_OK with the
 * incoming dType to the caller instead of opening MainActivity.
 */
package com.raldebex.apptiveIQ.ui.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.LoginByOtp;
import com.raldebex.apptiveIQ.model.Verifyotp;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.activity.ForgetPasswordActivity;
import com.raldebex.apptiveIQ.ui.activity.VerificationOtpActivity;
import com.raldebex.apptiveIQ.ui.activity.signup.SignUpActivity;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvTermsAndPolicy;
    private TextView tvForgotPassword;
    Button btnLetsGo;
    private EditText userEmail, userPassword;
    /**
     * Both values are read from the launching intent in onCreate; isForResult picks between
     * returning a result and starting a new task, and dType is only echoed back in the result
     * intent.
     */
    private boolean isForResult = false;
    private int dType = 0;
    private PreferenceHelper pHelper;
    private AppConnectivityManager mAppConnectivityManager;
    boolean isValid;
    LinearLayout rsLogo, llPasswordView,llMobileView,llEmailView;
    int flag = 0;
    private CommonUtils mCommonUtils;
    /**
     * Stays empty until the Firebase token request in onCreate succeeds; loginByEmail checks it
     * and fetches the token again if it has not arrived yet.
     */
    String  fcmToken="";

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the activity is started. When verification reports RESULT_OK, this screen passes its own
     * dType back to its caller and closes, so the result goes through two activities.
     */
    ActivityResultLauncher<Intent> verificationActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra("dType", dType);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the CommonUtils window setting is in place before
        // any content is drawn.
        new CommonUtils(LoginActivity.this).screenCaptureFLAGSECURE();
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_login);
        // With edge-to-edge enabled, the root view is padded by the system bar insets so the form
        // is not drawn under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        tvTermsAndPolicy = findViewById(R.id.tv_terms_policy_text);
        tvForgotPassword = findViewById(R.id.tv_forgot_pass);
        Button btnGuestUser = findViewById(R.id.btn_guest_user);

        userEmail = findViewById(R.id.userEmail);
        llPasswordView = findViewById(R.id.ll_password);
        userPassword = findViewById(R.id.userPasswrd);
        btnLetsGo = findViewById(R.id.btnLetsGo);
        LinearLayout llSignup = findViewById(R.id.llSignup);
        llMobileView =  findViewById(R.id.ll_mobile);
        llEmailView =  findViewById(R.id.ll_email);
        rsLogo =  findViewById(R.id.rsLogo);
        rsLogo.setVisibility(View.VISIBLE);

        isValid = true;

        pHelper = new PreferenceHelper(LoginActivity.this);
        mCommonUtils = new CommonUtils(LoginActivity.this);
        // The span offsets below index this exact text. Indices 0–16 are "Terms of Service", 17–21
        // are "and " (coloured white), and 21–35 are "Privacy Policy". Any change to the wording
        // has to move all three ranges.
        SpannableString ss = new SpannableString("Terms of Service and Privacy Policy");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        ss.setSpan(foregroundColorSpan, 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTermsAndPolicy.setText(ss);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Returning false from onCreateActionMode stops the paste popup from opening at the
            // cursor. The method exists only from API 23, hence the version check.
            userEmail.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                }
            });
        }
        // Fetches the messaging token early so an email login can register it at once. Success
        // both saves it under fcm_token and fills the fcmToken field.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task-> {
                    if (task.isSuccessful()) {
                        System.out.println("fcm token id   : " + task.getResult());
                    }
                })
                .addOnFailureListener(e-> System.out.println("fcm token id   Ex: "+e.getMessage()))
                .addOnCanceledListener(()-> System.out.println("fcm token id  Cancelled"))
                .addOnSuccessListener(token-> {
                    System.out.println("fcm token id   S: " + token);
                    pHelper.setString("fcm_token",token);
                    fcmToken=token;
                });
        // Same blocking for text selection: returning false means no cut/copy/paste toolbar
        // appears over the email field on any API level.
        userEmail.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                menu.close();
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                readFromAssets("PrivacyPolicy.pdf");
            }
        };
        // The same SpannableString is set again after each span is added, so the TextView shows
        // both clickable ranges. LinkMovementMethod is what lets taps reach the ClickableSpans.
        ss.setSpan(privacyPolicySpan, 21, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTermsAndPolicy.setText(ss);
        tvTermsAndPolicy.setTextColor(Color.BLUE);
        tvTermsAndPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        ClickableSpan termsOfServiceSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                readFromAssets("TermsOfService.pdf");
            }
        };
        ss.setSpan(termsOfServiceSpan, 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTermsAndPolicy.setText(ss);
        tvTermsAndPolicy.setTextColor(Color.BLUE);
        tvTermsAndPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        flag = 2;
        // hasExtra is checked first so that the field defaults (false and 0) stay unless the
        // caller passed a value.
        if (getIntent().hasExtra("isForResult")) {
            isForResult = getIntent().getBooleanExtra("isForResult", false);
        }

        if (getIntent().hasExtra("dType")) {
            dType = getIntent().getIntExtra("dType", 0);
        }

        mAppConnectivityManager = AppConnectivityManager.getInstance(this);
        // The network methods only proceed while AppWeakReferenceManager.mWeakReference holds a
        // value; when it is empty they return without a dialog or message.
        new AppWeakReferenceManager(this);
        btnLetsGo.setOnClickListener(this);
        llSignup.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(view ->
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class)));

        // Guest entry ignores isForResult and always opens MainActivity, then finishes so Back
        // does not return to this screen.
        btnGuestUser.setOnClickListener(view -> {
            pHelper.setBoolean("is_guest",true);
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        });

        /* Email Id TextChangeListener
        Shows the password field for an email and hides it for a mobile number
        */
        userEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    if (Utils.emailValidator(editable.toString())) {
                        userPassword.setText("");
                        llPasswordView.setVisibility(View.VISIBLE);
                        tvForgotPassword.setVisibility(View.VISIBLE);
                        userEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    } else if (Utils.mobileValidator(editable.toString())) {
                        userPassword.setText("");
                        llPasswordView.setVisibility(View.GONE);
                        tvForgotPassword.setVisibility(View.GONE);
                        userEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                } else {
                    userPassword.setText("");
                    llPasswordView.setVisibility(View.GONE);
                    tvForgotPassword.setVisibility(View.GONE);
                    userEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers this activity with AppWeakReferenceManager again when it comes back from the
        // stopped state, matching the call in onCreate that the login methods rely on.
        new AppWeakReferenceManager(LoginActivity.this);
    }

    /**
     * Copies the named asset into internal storage under the same name, overwriting any earlier
     * copy, and then asks another app to show it as a PDF. Copy errors are only logged, and the
     * viewer is still launched with whatever file already exists there.
     */
    public void readFromAssets(String fileName) {
        AssetManager assetManager = getAssets();
        File fileToBeOpened = new File(getFilesDir(), fileName);
        try {
            InputStream inputStream = assetManager.open(fileName);
            OutputStream outputStream = LoginActivity.this.openFileOutput(fileToBeOpened.getName(), MODE_PRIVATE);
            copyFile(inputStream, outputStream);
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.e("tag", "" + e.getMessage());
        }
        Uri fileUri;
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(LoginActivity.this, "com.raldebex.apptiveIQ.provider", fileToBeOpened);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.parse("file://" + getFilesDir() + "/" + fileName);
        }
        pdfIntent.setDataAndType(fileUri, "application/pdf");
        try {
            startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app found to open the PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only acts for the password_image view. The check compares against the shared
     * PasswordTransformationMethod instance, so a hidden field becomes plain text and any other
     * method switches back to hidden.
     */
    public void ShowHidePass(View view) {
        if (view.getId() == R.id.password_image) {
            if (userPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                ((ImageView) (view)).setImageResource(R.drawable.ic_visibility_off_grey_900_24dp);

                //Show Password
                userPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                userPassword.setSelection(userPassword.getText().length());
            } else {
                ((ImageView) (view)).setImageResource(R.drawable.ic_visibility_grey_900_24dp);


                //Hide Password
                userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                userPassword.setSelection(userPassword.getText().length());
            }
        }
    }

    /*
     * Handle onclick event
     * */

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLetsGo) {
            pHelper.setBoolean("is_guest",false);
            // The +91 prefix is removed before validation, so "+911234567890" is checked as
            // "1234567890". A mobile match wins over an email match. The password length is
            // counted after trimming, so eight spaces fail.
            String email_mobile = userEmail.getText().toString().trim();
            if (email_mobile.startsWith("+91")) {
                email_mobile = email_mobile.substring(3);
            }
            if (Utils.mobileValidator(email_mobile)) {
                System.out.println(email_mobile);
                // loginByOtp reads and strips the field again itself instead of taking the value
                // checked here.
                loginByOtp();
            } else if (Utils.emailValidator(email_mobile)) {
                String password = userPassword.getText().toString().trim();
                if (password.length() >= 8) {
                    loginByEmail(email_mobile, password);
                } else {
                    userPassword.setError("Please enter valid password");
                }
            } else {
                userEmail.setError("Please enter valid Email or Mobile");
            }
        } else if (view.getId() == R.id.llSignup) {
            pHelper.setBoolean("is_guest",false);
            startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
        }
    }


    /**
     * Requires a connection and a non-empty AppWeakReferenceManager reference. The request sends
     * the number and the app type; the loading dialog is shown before the enqueue and dismissed in
     * each callback and in the catch.
     */
    private void loginByOtp() {

        String email_mobile = userEmail.getText().toString().trim();
        if (email_mobile.startsWith("+91")) {
            email_mobile = email_mobile.substring(3);
        }
        // A final copy is needed because the callback below captures the number to pass to the
        // verification screen.
        final String finalEmail_mobile = email_mobile;

        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                mCommonUtils.showLoading(this, "Please Wait...");
                try {
                    HashMap<String, String> request_post = new HashMap<>();
                    request_post.put(ResponseString.REG_MOBILE, finalEmail_mobile);
                    request_post.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);

                    ApiInterface mApiService = ApiClient.getClient().create(ApiInterface.class);

                    Call<LoginByOtp> login_mobile = mApiService.LoginByOtp(ResponseString.AUTHORIZATION, request_post);
                    login_mobile.enqueue(new Callback<LoginByOtp>() {

                        @Override
                        public void onResponse(@NonNull Call<LoginByOtp> call, @NonNull Response<LoginByOtp> response) {

                            mCommonUtils.dismissDialog();
                            LoginByOtp mobile_response = response.body();
                            if (mobile_response != null) {

                                // All three conditions must hold: error is false, code is 200, and
                                // status is exactly "Active". Anything else shows the server's
                                // message. A null body only dismisses the loading dialog and shows
                                // nothing.
                                if (mobile_response.getError().equals(false) && mobile_response.getCode().equals(200) && mobile_response.getIsActive().equals("Active")) {
                                    llMobileView.setVisibility(View.GONE);
                                    Intent intent = new Intent(LoginActivity.this, VerificationOtpActivity.class);

                                    intent.putExtra("check", "phone");
                                    intent.putExtra("phone", finalEmail_mobile);

                                    // In result mode the verification screen is started through
                                    // the launcher so its RESULT_OK reaches this screen. Otherwise
                                    // NEW_TASK with CLEAR_TASK empties the task so Back cannot
                                    // return to login.
                                    if (isForResult) {
                                        intent.putExtra("isForResult", true);
                                        verificationActivityResultLauncher.launch(intent);
                                    } else {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                    hideKeyboard(LoginActivity.this);
                                }else {
                                    ShowDialog.showAlert(LoginActivity.this, mobile_response.getMessage());
                                }

                            }
                        }

                        @SuppressLint("LogNotTimber")
                        @Override
                        public void onFailure(@NonNull Call<LoginByOtp> call, @NonNull Throwable t) {
                            mCommonUtils.dismissDialog();
                            ShowDialog.showAlert(LoginActivity.this, "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mCommonUtils.dismissDialog();
                }
            }
        } else {
            ShowDialog.showAlert(this, getResources().getString(R.string.error_internet));
        }
    }


    /**
     * The keyboard is hidden before the connectivity check, so it closes even when the offline
     * alert appears.
     */
    private void loginByEmail(String email, String password) {

        hideKeyboard(LoginActivity.this);
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                mCommonUtils.showLoading(this, "Please Wait...");

                try {
                    HashMap<String, String> request_post = new HashMap<>();
                    request_post.put(ResponseString.REG_EMAIL, email);
                    request_post.put(ResponseString.REG_PASSWORD, password);
                    request_post.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);

                    ApiInterface mApiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<Verifyotp> login_email = mApiService.loginByEmail(ResponseString.AUTHORIZATION, request_post);
                    login_email.enqueue(new Callback<Verifyotp>() {
                        @Override
                        public void onResponse(@NonNull Call<Verifyotp> call, @NonNull Response<Verifyotp> response) {

                            mCommonUtils.dismissDialog();

                            Verifyotp loginResponse = response.body();
                            if (loginResponse != null) {
                                if (loginResponse.getError().equals(false) && loginResponse.getCode().equals(200) && loginResponse.getIsActive().equals("Active")) {
                                    // An active but unverified account is sent to verification by
                                    // email. It uses the same result or new-task choice as the
                                    // mobile route and does not store any user data here.
                                    if (!loginResponse.getIsVerified()) {
                                        Intent intent = new Intent(LoginActivity.this, VerificationOtpActivity.class);
                                        intent.putExtra("check", "email");

                                        intent.putExtra("email", email);

                                        if (isForResult) {
                                            intent.putExtra("isForResult", true);
                                            verificationActivityResultLauncher.launch(intent);
                                        } else {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }
                                    } else {
                                        // User fields are saved before the token call, but
                                        // login_status is set only after addUpdateFcmToken gets a
                                        // successful response. If the token cannot be obtained,
                                        // the fields stay stored while the user remains on this
                                        // screen.
                                        pHelper.setString(ResponseString.USER_MOBILE, loginResponse.getUserMobile());
                                        pHelper.setString("sclass", loginResponse.getClass_());
                                        pHelper.setString(ResponseString.USER_MOBILE, loginResponse.getUserMobile());
                                        pHelper.setString(ResponseString.MCM_CODE, loginResponse.getMcmCode());
                                        pHelper.setString(ResponseString.USER_ID, loginResponse.getUserId());
                                        if (fcmToken != null && !fcmToken.isEmpty()) {
                                            addUpdateFcmToken(loginResponse.getUserId(),fcmToken);
                                        } else {
                                            // A second token request covers the case where the
                                            // onCreate request has not succeeded yet. Only the
                                            // success listener continues the login; failure and
                                            // cancellation are just printed.
                                            FirebaseMessaging.getInstance().getToken()
                                                    .addOnCompleteListener(task -> {
                                                        if (task.isSuccessful()) {
                                                            System.out.println("fcm token id   : " + task.getResult());
                                                        }
                                                    })
                                                    .addOnFailureListener(e -> System.out.println("fcm token id   Ex: " + e.getMessage()))
                                                    .addOnCanceledListener(() -> System.out.println("fcm token id  Cancelled"))
                                                    .addOnSuccessListener(s -> {
                                                        System.out.println("fcm token id   S: " + s);
                                                        pHelper.setString("fcm_token", s);
                                                        addUpdateFcmToken(loginResponse.getUserId(),s);
                                                    });
                                        }
                                    }
                                } else {
                                    ShowDialog.showAlert(LoginActivity.this, loginResponse.getMessage());
                                }
                            } else {
                                // A response with no parsed body shows the HTTP reason text from
                                // Retrofit's response.message().
                                Toast.makeText(LoginActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @SuppressLint("LogNotTimber")
                        @Override
                        public void onFailure(@NonNull Call<Verifyotp> call, @NonNull Throwable t) {
                            mCommonUtils.dismissDialog();
                            ShowDialog.showAlert(LoginActivity.this, "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mCommonUtils.dismissDialog();
                }
            }
        } else {
            ShowDialog.showAlert(this, getResources().getString(R.string.error_internet));
        }

    }

    /**
     * Sends the user id, app type, Android id, app version, OS version and token to the server.
     * The token is saved locally before the request, whatever its outcome. When offline or when
     * the weak reference is empty, the method does nothing, and the user stays on the login screen
     * with the loading dialog already closed.
     */
    private void addUpdateFcmToken(String userId, String tokenFCM) {
        if (mAppConnectivityManager.isConnected() && AppWeakReferenceManager.mWeakReference.get() != null) {
            try {
                HashMap<String, String> request_post = new HashMap<>();
                request_post.put(ResponseString.USER_ID, userId);
                request_post.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                request_post.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(getApplicationContext()));
                request_post.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                request_post.put(ResponseString.DEVICE_VERSION, mCommonUtils.getAndroidApiVersion());
                request_post.put("fcm_token", tokenFCM);
                pHelper.setString("fcm_token", tokenFCM);
                ApiInterface mApiService = ApiClient.getClient().create(ApiInterface.class);

                Call<LoginByOtp> fcmTokenCall = mApiService.addUpdateFcmToken(ResponseString.AUTHORIZATION, request_post);
                fcmTokenCall.enqueue(new Callback<LoginByOtp>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginByOtp> call, @NonNull Response<LoginByOtp> response) {
                        // isSuccessful means an HTTP 2xx status, and the body is not inspected.
                        // Only this branch sets login_status and BY_EMAIL and leaves the screen.
                        if (response.isSuccessful()) {
                            pHelper.setBoolean("login_status", true);
                            pHelper.setBoolean(ResponseString.BY_EMAIL, true);
                            // A caller waiting for a result (the quiz's guest) gets it back here.
                            if (isForResult) {
                                // The result carries the dType this screen received, the same
                                // shape the verification launcher forwards, so the caller sees one
                                // format from both routes.
                                setResult(RESULT_OK, new Intent().putExtra("dType", dType));
                            } else {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On transport failure the user is told and stays on this screen without
                    // login_status being set.
                    @Override
                    public void onFailure(@NonNull Call<LoginByOtp> call, @NonNull Throwable t) {
                        ShowDialog.showAlert(LoginActivity.this, "Something went wrong");
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Uses the window token of the activity's content root, so the keyboard closes whichever field
     * has focus. Any exception, for example a missing input service, is printed and ignored.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.findViewById(android.R.id.content);
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        }catch (Exception  e){e.printStackTrace();}
    }
    @Override
    public void onBackPressed() {
        // In result mode Back finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        if (isForResult) {
            finish();
        }else{
            super.onBackPressed();
        }
    }
    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the bytes
     * read in each chunk so a short final chunk is not padded. The caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
