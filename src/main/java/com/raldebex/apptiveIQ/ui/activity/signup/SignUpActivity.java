/*
 * Reads the four fields, checks them one at a time and, once all pass and the device is online,
 * posts them with the app type code to the server. A response with error false and code 200 opens
 * the OTP screen through a result launcher. The returned details are stored in PreferenceHelper as
 * a signed-in, non-guest session before MainActivity opens. Any other outcome shows an alert and
 * leaves the form as it was typed.
 */
package com.raldebex.apptiveIQ.ui.activity.signup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.model.Registration_new_api;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.activity.VerificationOtpActivity;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a new user (name, mobile, email, password) with `register`; the server then sends an
 * OTP to the mobile. VerificationOtpActivity with type "1" checks it and returns the user's
 * details, which are saved here as the session before MainActivity opens.
 */
public class SignUpActivity extends AppCompatActivity {

    private EditText etName, etPhone, etEmail, etPassword;
    private PreferenceHelper pHelper;
    private CommonUtils mCommonUtils;
    private AppConnectivityManager mAppConnectivityManager;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * registerForActivityResult requires; the lambda uses pHelper, which onCreate sets before any
     * result can come back.
     */
    ActivityResultLauncher<Intent> otpActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled result, or one without data, keeps the user on this form and saves
                // nothing.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    pHelper.setBoolean("login_status", true);
                    pHelper.setBoolean("is_guest", false);
                    pHelper.setBoolean(ResponseString.BY_EMAIL, false);
                    pHelper.setString("sclass", data.getStringExtra("sclass"));
                    pHelper.setString(ResponseString.USER_MOBILE, data.getStringExtra(ResponseString.USER_MOBILE));
                    pHelper.setString(ResponseString.MCM_CODE, data.getStringExtra(ResponseString.MCM_CODE));
                    pHelper.setString(ResponseString.USER_ID, data.getStringExtra(ResponseString.USER_ID));
                    pHelper.setString(ResponseString.USER_EMAIL, data.getStringExtra(ResponseString.USER_EMAIL));
                    Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK drops this screen and everything under it, so back
                    // from MainActivity cannot return to sign-up.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_sign_up);
        // With edge-to-edge drawing, the root is padded by the system bar insets so the form does
        // not sit under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        Button btnSignUp = findViewById(R.id.btnSignUp);
        pHelper = new PreferenceHelper(this);
        mCommonUtils = new CommonUtils(this);
        mAppConnectivityManager = AppConnectivityManager.getInstance(this);
        btnSignUp.setOnClickListener(v -> signUp());
    }

    private void signUp() {
        String name = etName.getText().toString().trim();
        String mobile = etPhone.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        // The password is not trimmed, so spaces count toward its length and are sent as typed.
        String password = etPassword.getText().toString();
        // The checks stop at the first failure, so only one field shows an error at a time: an
        // empty name with a bad email marks only the name. Connectivity is tested only after every
        // field passes.
        if (name.isEmpty()) {
            etName.setError("Please enter name");
        } else if (!Utils.mobileValidator(mobile)) {
            etPhone.setError("Please enter valid mobile number");
        } else if (!Utils.emailValidator(email)) {
            etEmail.setError("Please enter valid email address");
        } else if (password.length() < 8 || password.length() > 20) {
            etPassword.setError("Password length should be 8 to 20 characters only");
        } else if (!Utils.passwordValidator(password)) {
            etPassword.setError("Password should contain at least one upper case character," +
                    " lower case character, digit and special character which includes !@#$%&*()-+=^");
        } else if (!mAppConnectivityManager.isConnected()) {
            ShowDialog.showAlert(this, getResources().getString(R.string.error_internet));
        } else {
            register(name, mobile, email, password);
        }
    }

    private void register(String name, String mobile, String email, String password) {
        mCommonUtils.showLoading(this, "Please Wait...");
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put(ResponseString.REG_MOBILE, mobile);
        params.put(ResponseString.REG_EMAIL, email);
        params.put(ResponseString.REG_PASSWORD, password);
        params.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
        // ApiClient posts callbacks to the main thread, so both callbacks can touch views and open
        // dialogs directly.
        ApiClient.getClient().create(ApiInterface.class).register(ResponseString.AUTHORIZATION, params).enqueue(new Callback<Registration_new_api>() {
            @Override
            public void onResponse(@NonNull Call<Registration_new_api> call, @NonNull Response<Registration_new_api> response) {
                mCommonUtils.dismissDialog();
                Registration_new_api body = response.body();
                // Retrofit gives no body for a non-2xx response, so the HTTP status message is
                // shown instead.
                if (body == null) {
                    ShowDialog.showAlert(SignUpActivity.this, response.message());
                } else if (body.getError().equals(false) && body.getCode().equals(200)) {
                    Intent intent = new Intent(SignUpActivity.this, VerificationOtpActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("check", "phone");
                    // The OTP screen gets the mobile and email typed here, not values from the
                    // response.
                    intent.putExtra("phone", mobile);
                    intent.putExtra("email", email);
                    otpActivityResultLauncher.launch(intent);
                } else {
                    ShowDialog.showAlert(SignUpActivity.this, body.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Registration_new_api> call, @NonNull Throwable t) {
                mCommonUtils.dismissDialog();
                // A network or parsing failure shows only a generic message; the throwable's
                // details are not shown.
                ShowDialog.showAlert(SignUpActivity.this, "Something went wrong");
            }
        });
    }
}
