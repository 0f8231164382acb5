/*
 * Runs a password screen in two modes chosen by the "type" extra: a forgot-password reset for a
 * given email, or a signed-in change that also asks for the current password. A tap on submit
 * sends the three fields to postPasswords, which checks them in a fixed order and shows the first
 * failure in the error TextViews. Only input that passes every check reaches resetPassword or
 * changePassword, which post to the server through Retrofit and handle the reply on the callback.
 * The footer "Terms of Service and Privacy Policy" has two clickable ranges that copy a bundled
 * PDF into internal storage and hand it to a PDF viewer.
 */
package com.raldebex.apptiveIQ.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.ResetPasswordModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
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

public class ResetPasswordActivity extends AppCompatActivity{

	CommonUtils commonUtils;
	Button btnSubmit;
	EditText etPassword,etReEnterPassword,etCurrentPassword;
	TextView tvErrorText,tvErrorTextReEnter,tvOldPasswordError,tvTermsAndPolicy, tvTitle;
	/**
	 * type comes from the launching intent; email is set only in reset mode and is the address
	 * sent to the reset endpoint.
	 */
	String type,email;
	Toolbar toolbar;
	AppCompatTextView toolbarTitle;
	ImageButton backBtn;
	/**
	 * Selects the validation branch in postPasswords and so which network call runs; it stays
	 * false when the intent has no extras.
	 */
	Boolean toResetPassword=false;
	private AppConnectivityManager mAppConnectivityManager;
	LinearLayout ll_Terms_Privacy;
	LinearLayout llOldPassword;

	private PreferenceHelper pHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EdgeToEdge.enable(this);
		setContentView(R.layout.activity_reset_password);
		// Pads the root view by the system bar insets so that content drawn edge to edge is not
		// hidden under the status or navigation bar.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});
		toolbar = findViewById(R.id.toolbarmainresetforpas);
		backBtn = findViewById(R.id.toolbar_icon_resetforpas);
		tvTitle = findViewById(R.id.tvTitle);
		llOldPassword = findViewById(R.id.llOldPassword);
		toolbarTitle = findViewById(R.id.toolbar_txt_resetforpas);
		btnSubmit = findViewById(R.id.btn_submit);

		etCurrentPassword = findViewById(R.id.etCurrentPassword);
		etPassword = findViewById(R.id.et_new_password);
		tvOldPasswordError = findViewById(R.id.tvOldPasswordError);
		tvErrorText = findViewById(R.id.tv_error_text);
		etReEnterPassword = findViewById(R.id.et_re_enter_new_password);
		tvErrorTextReEnter = findViewById(R.id.tv_error_text_re_enter);

		ll_Terms_Privacy = findViewById(R.id.ll_Terms_Privacy);
		tvTermsAndPolicy = findViewById(R.id.tv_terms_policy_text);

		toolbarTitle.setText("");
		backBtn.setImageResource(R.drawable.leftarrow);

		if (getIntent().getExtras() != null) {
			type = getIntent().getStringExtra("type");
			// "2" means the reset flow, so no current password is needed and its row is hidden;
			// any other value gives the change flow.
			if (type.equals("2")){
				toResetPassword = true;
				if(llOldPassword.getVisibility()== View.VISIBLE){
					llOldPassword.setVisibility(View.GONE);
				}
				email = getIntent().getStringExtra("email");
				tvTitle.setText("Forgot Password");
			}
			else{
				// In the change flow the current-password row is shown and the terms footer is
				// hidden, because the user is already signed in.
				toResetPassword = false;
				if(llOldPassword.getVisibility()== View.GONE){
					llOldPassword.setVisibility(View.VISIBLE);
				}
				tvTitle.setText("Change Password");
				ll_Terms_Privacy.setVisibility(View.GONE);
			}
		}

		// The weak reference created here is checked by resetPassword and changePassword before
		// they start a request.
		mAppConnectivityManager = AppConnectivityManager.getInstance(this);
		new AppWeakReferenceManager(this);
		pHelper = new PreferenceHelper(this);
		commonUtils = new CommonUtils(this);

		// Offsets into the 35-character text: 0 to 16 is "Terms of Service", 17 to 21 colours "and
		// " white, and 21 to 35 is "Privacy Policy".
		SpannableString spannableString= new SpannableString("Terms of Service and Privacy Policy");
		spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTermsAndPolicy.setText(spannableString);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postPasswords(etCurrentPassword.getText().toString(), etPassword.getText().toString(), etReEnterPassword.getText().toString());

			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// setText is called again after each span is added so the view gets the string with that
		// span, and LinkMovementMethod lets the spans receive taps.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				readFromAssets("PrivacyPolicy.pdf");
			}
		}, 21,35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTermsAndPolicy.setText(spannableString);
		tvTermsAndPolicy.setTextColor(Color.BLUE);
		tvTermsAndPolicy.setMovementMethod(LinkMovementMethod.getInstance());

		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				readFromAssets("TermsOfService.pdf");
			}
		}, 0,16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTermsAndPolicy.setText(spannableString);
		tvTermsAndPolicy.setTextColor(Color.BLUE);
		tvTermsAndPolicy.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Each tap switches the current-password field between masked and plain text and updates the
	 * eye icon to match; the view passed in is cast to ImageView.
	 */
	public void showHideCurrentPassword(View view) {
		if(etCurrentPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())){
			((ImageView)(view)).setImageResource(R.drawable.ic_visibility_off_grey_900_24dp);
			//Show Password
			etCurrentPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			// Moves the cursor to the end of the text, so after the switch the user keeps typing
			// where they left off.
			etCurrentPassword.setSelection(etCurrentPassword.getText().length());
		}
		else{
			((ImageView)(view)).setImageResource(R.drawable.ic_visibility_grey_900_24dp);
			//Hide Password
			etCurrentPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			etCurrentPassword.setSelection(etCurrentPassword.getText().length());
		}
	}

	/**
	 * Copies the named asset into the app's files directory and then launches an ACTION_VIEW
	 * intent for it with the PDF MIME type. If the copy throws, the error is logged and the intent
	 * is still sent for whatever file is at that path.
	 */
	public void readFromAssets(String filename) {
		AssetManager assetManager = getAssets();
		// The copy overwrites any earlier copy with the same name, so opening the document again
		// always copies it afresh.
		File outFile = new File(getFilesDir(), filename);
		OutputStream myOutput;
		try {
			InputStream myInput = assetManager.open(filename);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				myOutput = openFileOutput(outFile.getName(), Context.MODE_PRIVATE);
			}
			// Older versions share the file through a file:// URI, so it has to be world readable
			else {
				myOutput = openFileOutput(outFile.getName(), Context.MODE_WORLD_READABLE);
			}
			copyFile(myInput, myOutput);
			myInput.close();
			myOutput.flush();
			myOutput.close();
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri path;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// On API 24 and above the file is shared as a content URI from FileProvider, and the
			// read grant lets the viewer app open it; the authority string has to match the
			// provider's declared authority.
			path = FileProvider.getUriForFile(this, "com.raldebex.apptiveIQ.provider", outFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			path = Uri.parse("file://" + this.getFilesDir() + "/" + filename);
		}
		intent.setDataAndType(path, "application/pdf");
		// If no installed app handles application/pdf, a toast is shown instead of letting the
		// activity crash.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No app found to open the PDF", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Streams data in 1 KB chunks and writes only the bytes actually read, so a 2,300-byte file
	 * goes as 1024 + 1024 + 252. It does not close either stream; readFromAssets does that.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Same toggle as showHideCurrentPassword, applied to the new-password field.
	 */
	public void showHideNewPassword(View view) {
		if(etPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())){
			((ImageView)(view)).setImageResource(R.drawable.ic_visibility_off_grey_900_24dp);
			//Show Password
			etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			etPassword.setSelection(etPassword.getText().length());
		}
		else{
			((ImageView)(view)).setImageResource(R.drawable.ic_visibility_grey_900_24dp);
			//Hide Password
			etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			etPassword.setSelection(etPassword.getText().length());
		}
	}

	/**
	 * Same toggle again, applied to the confirm-password field.
	 */
	public void showHideReEnterPassword(View view) {
		if(etReEnterPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())){
			((ImageView)(view)).setImageResource(R.drawable.ic_visibility_off_grey_900_24dp);
			//Show Password
			etReEnterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			etReEnterPassword.setSelection(etReEnterPassword.getText().length());
		}
		else{
			((ImageView)(view)).setImageResource(R.drawable.ic_visibility_grey_900_24dp);
			//Hide Password
			etReEnterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			etReEnterPassword.setSelection(etReEnterPassword.getText().length());
		}
	}

	/**
	 * Checks run in order and stop at the first failure. For example, a new password "abc" fails
	 * the 8 to 20 length check, so the validator and match checks never run and nothing is sent.
	 * The change branch first checks the current password for being empty and for the same length
	 * range.
	 */
	private void postPasswords(String currentPassword, String newPassword, String confirmPassword) {
		if(toResetPassword) {
			if (newPassword.isEmpty()) {
				tvErrorText.setText("Please enter new password");
			} else if (newPassword.length() < 8 || newPassword.length() > 20) {
				tvErrorText.setText("Password length should be 8 to 20 characters only");
			} else if (!Utils.passwordValidator(newPassword)) {
				tvErrorText.setText("Password should contain at least one upper case character," +
						" lower case character, digit and special character which includes !@#$%&*()-+=^");
			} else if (!newPassword.equals((confirmPassword))) {
				// Clears the message above so only the mismatch error under the confirm field is
				// shown.
				tvErrorText.setText("");
				tvErrorTextReEnter.setText("Password not matched");
			}
			else {
				resetPassword(newPassword, confirmPassword);
			}
		}else{
			// Change flow: each later failure clears the current-password error first, because
			// that field has already passed.
			if (currentPassword.isEmpty()) {
				tvOldPasswordError.setText("Please enter current password");
			} else if (currentPassword.length() < 8 || currentPassword.length() > 20) {
				tvOldPasswordError.setText("Current password is invalid");
			} else if (newPassword.isEmpty()) {
				tvOldPasswordError.setText("");
				tvErrorText.setText("Please enter new password");
			} else if (newPassword.length() < 8 || newPassword.length() > 20) {
				tvOldPasswordError.setText("");
				tvErrorText.setText("Password length should be 8 to 20 characters only");
			} else if (!Utils.passwordValidator(newPassword)) {
				tvOldPasswordError.setText("");
				tvErrorText.setText("Password should contain at least one upper case character," +
						" lower case character, digit and special character which includes !@#$%&*()-+=^");
			} else if (!newPassword.equals((confirmPassword))) {
				tvOldPasswordError.setText("");
				tvErrorText.setText("");
				tvErrorTextReEnter.setText("Password not matched");
			}
			else {
				changePassword(currentPassword, newPassword, confirmPassword);
			}
		}
	}

	/**
	 * Sends email, app type, new password and confirmation to the reset endpoint. If the device is
	 * offline it shows an alert; if the weak reference has been cleared it does nothing at all.
	 */
	private void resetPassword(String newPassword, String confirmPassword){

		if (mAppConnectivityManager.isConnected()){
			if (AppWeakReferenceManager.mWeakReference.get() != null){
				// The loading dialog is dismissed on every path: response, failure, or an
				// exception while the call is being built.
				commonUtils.showLoading(ResetPasswordActivity.this, "Please Wait...");
				try{
					HashMap<String,String> requestParams = new HashMap<>();
					requestParams.put(ResponseString.REG_EMAIL, email);
					requestParams.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
					requestParams.put(ResponseString.REG_PASSWORD, newPassword);
					requestParams.put(ResponseString.CONFIRM_PASSWORD, confirmPassword);

					ApiClient.getClient()
							.create(ApiInterface.class)
							.resetPassword(ResponseString.AUTHORIZATION, requestParams)
							.enqueue(new Callback<ResetPasswordModel>() {
								@Override
								public void onResponse(@NonNull Call<ResetPasswordModel> call, @NonNull Response<ResetPasswordModel> response) {
									commonUtils.dismissDialog();
									ResetPasswordModel resetPasswordResponse = response.body();
									if(resetPasswordResponse != null){
										// Success needs both the error flag to be false and a code
										// of 200 in the response body; anything else shows the
										// server's message.
										if(resetPasswordResponse.getError().equals(false) && resetPasswordResponse.getCode().equals(200)){
											LoginActivity.hideKeyboard(ResetPasswordActivity.this);
											Toast.makeText(ResetPasswordActivity.this, "Password reset successful", Toast.LENGTH_SHORT).show();
											Intent intent=new Intent(ResetPasswordActivity.this, LoginActivity.class);
											// NEW_TASK together with CLEAR_TASK clears the back
											// stack, so after a reset the user lands on login and
											// cannot go back to this screen.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(intent);
											finish();
										}
										else{
											ShowDialog.showAlert(ResetPasswordActivity.this, resetPasswordResponse.getMessage());
										}
									}else{
										// A null body means there is no parsed model, so the HTTP
										// status message is shown instead.
										ShowDialog.showAlert(ResetPasswordActivity.this, response.message());
									}
								}
								@Override
								public void onFailure(@NonNull Call<ResetPasswordModel> call, @NonNull Throwable t) {
									commonUtils.dismissDialog();
									ShowDialog.showAlert(ResetPasswordActivity.this, "Something went wrong");
								}
							});
				}catch (Exception e){
					e.printStackTrace();
					commonUtils.dismissDialog();
				}
			}
		}else{
			ShowDialog.showAlert(ResetPasswordActivity.this, getResources().getString(R.string.error_internet));
		}
	}
	/**
	 * Same flow as resetPassword, but it identifies the user by the stored id rather than by email
	 * and also sends the current password.
	 */
	private void changePassword(String currentPassword, String newPassword, String confirmPassword){
		if (mAppConnectivityManager.isConnected()){
			if (AppWeakReferenceManager.mWeakReference.get() != null){
				commonUtils.showLoading(ResetPasswordActivity.this, "Please Wait");
				try{
					HashMap<String,String> requestParams = new HashMap<>();
					// The stored user id is read with an empty-string default, so a missing value
					// is sent as "".
					requestParams.put("user_id", pHelper.getString(ResponseString.USER_ID, ""));
					requestParams.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
					// In this request REG_PASSWORD holds the current password, and the new one
					// goes under NEW_PASSWORD.
					requestParams.put(ResponseString.REG_PASSWORD, currentPassword);
					requestParams.put(ResponseString.NEW_PASSWORD, newPassword);
					requestParams.put(ResponseString.CONFIRM_PASSWORD, confirmPassword);

					ApiClient.getClient()
							.create(ApiInterface.class)
							.changePassword(ResponseString.AUTHORIZATION, requestParams)
							.enqueue(new Callback<ResetPasswordModel>() {
								@Override
								public void onResponse(@NonNull Call<ResetPasswordModel> call, @NonNull Response<ResetPasswordModel> response) {
									commonUtils.dismissDialog();
									ResetPasswordModel passwordResponse = response.body();
									if(passwordResponse != null){
										if(passwordResponse.getError().equals(false) && passwordResponse.getCode().equals(200)){
											LoginActivity.hideKeyboard(ResetPasswordActivity.this);
											Toast.makeText(ResetPasswordActivity.this, "Password changed successfully", Toast.LENGTH_SHORT).show();
											// On success this screen just closes and returns to
											// the previous one; unlike a reset, the user stays
											// signed in.
											finish();
										}
										else{
											ShowDialog.showAlert(ResetPasswordActivity.this, passwordResponse.getMessage());
										}
									}else{
										ShowDialog.showAlert(ResetPasswordActivity.this, response.message());
									}
								}
								@Override
								public void onFailure(@NonNull Call<ResetPasswordModel> call, @NonNull Throwable t) {
									commonUtils.dismissDialog();
									ShowDialog.showAlert(ResetPasswordActivity.this, "Something went wrong");
								}
							});
				}catch (Exception e){
					e.printStackTrace();
					commonUtils.dismissDialog();
				}
			}
		}else{
			ShowDialog.showAlert(ResetPasswordActivity.this, getResources().getString(R.string.error_internet));
		}
	}
}
