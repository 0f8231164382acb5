/*
 * Redeems a voucher code for the book whose id, code and series name arrive as intent extras.
 * Tapping the voucher button with a non-empty code posts it with device details and the grade,
 * section and mobile number from preferences. A successful reply shows the server's message,
 * returns to the main screen and finishes this screen. The purchase link opens a web view page
 * instead.
 */
package com.raldebex.apptiveIQ.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.ResponseData;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoucherVerify extends AppCompatActivity implements View.OnClickListener {
    private CommonUtils mCommonUtils;
    private EditText mVoucherCode;
    private Button mBtnVoucher;
    private PreferenceHelper pHelper;
    private AppConnectivityManager mAppConnectivityManager;
    Intent in;
    /**
     * Set from the intent extras and put straight into the request map. A missing extra leaves its
     * field null.
     */
    String book_id, book_code, series_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonUtils(this).screenCaptureFLAGSECURE();
        setContentView(R.layout.activity_voucher_verify);
        mCommonUtils = new CommonUtils(VoucherVerify.this);
        mAppConnectivityManager = AppConnectivityManager.getInstance(VoucherVerify.this);
        new AppWeakReferenceManager(VoucherVerify.this);
        pHelper = new PreferenceHelper(VoucherVerify.this);
        // Any exception here, for example requireNonNull throwing when there is no action bar, is
        // caught so that the view setup below still runs.
        try {
            in = getIntent();
            if (in != null) {
                book_id = in.getStringExtra("book_id");
                book_code = in.getStringExtra("book_code");
                series_name = in.getStringExtra("series_name");
                Log.i("tag", book_id + " " + book_code + " " + series_name);
                // The title joins the series name, the stored selected class ("0" when unset) and
                // a fixed label.
                Objects.requireNonNull(getSupportActionBar()).setTitle(series_name + " " + pHelper.getString(ResponseString.SELECTED_CLASS, "0") + " — Voucher verify");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mVoucherCode = findViewById(R.id.etVoucher);
        mBtnVoucher = findViewById(R.id.btnVoucher);
        TextView tvPurchase = findViewById(R.id.tvPurchase);
        mBtnVoucher.setOnClickListener(this);
        tvPurchase.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnVoucher) {
            // Only an empty field is rejected. A code made of spaces is still sent.
            if (mVoucherCode.getText().toString().isEmpty()) {
                Toast.makeText(VoucherVerify.this, "Please enter voucher code", Toast.LENGTH_LONG).show();
            } else {
                if (mAppConnectivityManager.isConnected()) {
                    // Without a live reference no request is made and no loader is shown.
                    if (AppWeakReferenceManager.mWeakReference.get() != null) {
                        mCommonUtils.showLoading(VoucherVerify.this, "Please wait");
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            params.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                            params.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                            params.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                            params.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(getApplicationContext()));
                            params.put(ResponseString.REG_DEVICE_NAME, Utils.getDeviceName());
                            params.put(ResponseString.REG_APP_ID, ResponseString.REGISTRATION_APP_ID);
                            params.put(ResponseString.REG_PACKAGE_NAME, getPackageName());
                            params.put(ResponseString.REG_DEVICE_TYPE, ResponseString.ANDROID);
                            // The location is sent as fixed "0.0" strings.
                            params.put(ResponseString.LATITUDE, "0.0");
                            params.put(ResponseString.LONGITUDE, "0.0");
                            // Grade comes from the "sclass" key, which the OTP login stores.
                            params.put(ResponseString.SELECTED_GRADE, pHelper.getString("sclass", "0"));
                            params.put(ResponseString.REG_SECTION_NAME, pHelper.getString(ResponseString.REG_SECTION_NAME, ""));
                            // The mobile number comes from USER_MOBILE as stored at login, or
                            // BLANK when it is unset.
                            params.put(ResponseString.REG_MOBILE, pHelper.getString(ResponseString.USER_MOBILE, ResponseString.BLANK));
                            params.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                            params.put("book_id", book_id);
                            params.put("book_code", book_code);
                            params.put("series_name", series_name);
                            params.put(ResponseString.REG_VOUCHER, mVoucherCode.getText().toString());

                            Call<ResponseData> obj = ApiClient.getClient().create(ApiInterface.class).voucherVerify(ResponseString.AUTHORIZATION, params);
                            obj.enqueue(new Callback<ResponseData>() {

                                @Override
                                public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {

                                    mCommonUtils.dismissDialog();
                                    ResponseData voucherVerify = response.body();
                                    // A null body, such as from an error status, dismisses the
                                    // loader and shows nothing more.
                                    if (voucherVerify != null) {
                                        // Success needs both no error and code 200. Otherwise the
                                        // server's message is shown and the user can edit the code
                                        // and try again.
                                        if (!voucherVerify.getError() && voucherVerify.getCode() == 200) {
                                            Toast.makeText(VoucherVerify.this, voucherVerify.getMessage(), Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(VoucherVerify.this, MainActivity.class);
                                            // With CLEAR_TOP, an existing MainActivity in the task
                                            // is brought forward and the activities above it are
                                            // removed.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            ShowDialog.showAlert(VoucherVerify.this, voucherVerify.getMessage());
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Call<ResponseData> call, Throwable t) {
                                    // On a network failure the button text changes to "Re-Try".
                                    // The button stays enabled, so tapping it sends the request
                                    // again.
                                    mBtnVoucher.setText("Re-Try");
                                    mCommonUtils.dismissDialog();
                                    ShowDialog.showAlert(VoucherVerify.this, "Something went wrong");
                                }
                            });

                        } catch (Exception e) {
                            // An exception before enqueue means no callback will run, so the
                            // loader is dismissed here.
                            mCommonUtils.dismissDialog();
                            e.printStackTrace();
                        }
                    }

                } else {
                    mCommonUtils.dismissDialog();
                    // Offline, an alert is shown and no request is sent.
                    ShowDialog.showAlert(VoucherVerify.this, getResources().getString(R.string.error_internet));
                }
            }
        } else if (v.getId() == R.id.tvPurchase) {
            // The web view takes its page and title from the "link" and "title" extras.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link", "https://store.example");
            intent.putExtra("title", "purchase");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
