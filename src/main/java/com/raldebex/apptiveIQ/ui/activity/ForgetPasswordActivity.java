/*
 * Lets a user request a password-reset code by email. The button handler trims and validates the
 * address and shows an inline error for empty or malformed input, so only a valid address reaches
 * verifyEmailAndSendOTP. That method posts the email and app code to the server asynchronously
 * behind a loading dialog. A success reply opens VerificationOtpActivity with the email, and every
 * other outcome shows an alert.
 */
package com.raldebex.apptiveIQ.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.ResendOtpModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends AppCompatActivity {
    CommonUtils commonUtils;

    TextView tvErrorText;
    EditText etEmailText;
    ImageButton imgBtnBack;
    Button btnGetOTP;

    /**
     * Connectivity checker obtained from its getInstance accessor and consulted before the request
     * is sent.
     */
    private AppConnectivityManager mAppConnectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_forget_password);
        // Pads the root view by the system bar insets, so that with edge-to-edge enabled the
        // content is not drawn under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        imgBtnBack = findViewById(R.id.img_btn_back);
        etEmailText = findViewById(R.id.et_email_text);
        tvErrorText = findViewById(R.id.tv_error_text);
        btnGetOTP = findViewById(R.id.btngetotp);
        imgBtnBack.setImageResource(R.drawable.leftarrow);
        mAppConnectivityManager = AppConnectivityManager.getInstance(this);
        // The created instance is not kept; verifyEmailAndSendOTP later reads the static
        // AppWeakReferenceManager.mWeakReference instead.
        new AppWeakReferenceManager(ForgetPasswordActivity.this);
        commonUtils = new CommonUtils(ForgetPasswordActivity.this);
        // Emptiness is checked before format so that each case gets its own message; the error
        // text is written only when a check fails.
        btnGetOTP.setOnClickListener(v -> {
            String email = etEmailText.getText().toString().trim();
            if (!email.isEmpty()) {
                if (Utils.emailValidator(email)) {
                    verifyEmailAndSendOTP(email);
                } else {
                    tvErrorText.setText("Please enter valid email address");
                }
            } else {
                tvErrorText.setText("Please enter email address");
            }
        });
        imgBtnBack.setOnClickListener(v -> ForgetPasswordActivity.this.onBackPressed());
    }

    /**
     * Only delegates to the framework, so the back arrow and the system back button behave the
     * same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * When AppWeakReferenceManager.mWeakReference holds nothing, this does nothing at all; without
     * a connection it shows the internet error alert instead of calling the server.
     */
    private void verifyEmailAndSendOTP(String email) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                // The dialog opened here is dismissed on every completion path: on a response, on
                // a failure, and when building the call throws.
                commonUtils.showLoading(this, "Please wait");
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(ResponseString.REG_EMAIL, email);
                    map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);

                    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                    Call<ResendOtpModel> call = apiInterface.ResendByOtp(ResponseString.AUTHORIZATION, map);
                    call.enqueue(new Callback<ResendOtpModel>() {
                        @Override
                        public void onResponse(Call<ResendOtpModel> call, Response<ResendOtpModel> response) {
                            commonUtils.dismissDialog();
                            ResendOtpModel emailResponse = response.body();
                            if (emailResponse != null) {
                                // Success needs both error false and code 200; a body that fails
                                // either check shows the server's message.
                                if (emailResponse.getError().equals(false) && emailResponse.getCode().equals(200)) {
                                    Intent intent = new Intent(ForgetPasswordActivity.this, VerificationOtpActivity.class);
                                    // The extras "type" "2" and "check" "email" go along with the
                                    // address to the verification screen.
                                    intent.putExtra("type", "2");
                                    intent.putExtra("check", "email");
                                    intent.putExtra("email", email);
                                    startActivity(intent);
                                } else {
                                    ShowDialog.showAlert(ForgetPasswordActivity.this, emailResponse.getMessage());
                                }
                            } else {
                                // A null body, which Retrofit returns for a non-2xx HTTP response,
                                // falls back to the HTTP status message.
                                ShowDialog.showAlert(ForgetPasswordActivity.this, response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResendOtpModel> call, Throwable t) {
                            commonUtils.dismissDialog();
                            ShowDialog.showAlert(ForgetPasswordActivity.this, "Something went wrong");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    commonUtils.dismissDialog();
                }
            }
        } else {
            ShowDialog.showAlert(this, getResources().getString(R.string.error_internet));
        }
    }

}
