/*
 * Fetches the list of avatar images from the server when the screen opens and shows them in a
 * three-column grid. When an avatar is tapped, the adapter's item callback comes back to
 * onItemClick, which returns the chosen image and id to the caller as RESULT_OK and closes the
 * screen. The toolbar's back arrow closes the screen without setting a result.
 */
package com.raldebex.apptiveIQ.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.Registration.AvatarModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.adapter.SelectAvatarAdapter;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectAvatarActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

	Toolbar toolbar;
	AppCompatTextView tvTitle;
	RecyclerView rvAvatar;
	private AppConnectivityManager mAppConnectivityManager;
	SelectAvatarAdapter selectAvatarAdapter;
	CommonUtils commonUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		setContentView(R.layout.activity_select_avatar);
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});
		toolbar = findViewById(R.id.toolbar);
		rvAvatar = findViewById(R.id.rvAvatar);
		tvTitle = findViewById(R.id.tvTitle);
		commonUtils = new CommonUtils(this);

		tvTitle.setText("");
		toolbar.setBackgroundColor(Color.WHITE);
		toolbar.setNavigationIcon(R.drawable.arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAppConnectivityManager = AppConnectivityManager.getInstance(this);
		// Creates the weak reference that getAvatarImages checks before it sends the request.
		new AppWeakReferenceManager(this);

		getAvatarImages();
	}
	/**
	 * Runs only when the device is connected and the weak reference is still set; otherwise it
	 * does nothing and shows no alert, so the grid stays empty.
	 */
	private void getAvatarImages() {
		if (mAppConnectivityManager.isConnected()) {
			if (AppWeakReferenceManager.mWeakReference.get() != null) {
				commonUtils.showLoading(SelectAvatarActivity.this);
				try {

					ApiClient.getClient()
							.create(ApiInterface.class)
							.getAvatarImages(ResponseString.AUTHORIZATION)
							.enqueue(new Callback<AvatarModel>() {
								@Override
								public void onResponse(@NonNull Call<AvatarModel> call, @NonNull Response<AvatarModel> response) {
									commonUtils.dismissDialog();
									// Needs a non-null body with HTTP 200, then the body's own
									// error flag false and code 200; an HTTP failure shows the
									// status message, and a body-level failure shows the server's
									// message.
									if (response.body() != null && response.code() == 200) {
										if (response.body().getError().equals(false) && response.body().getCode().equals(200)) {
											AvatarModel avatarModel = response.body();
											selectAvatarAdapter = new SelectAvatarAdapter(avatarModel.getData(),
													SelectAvatarActivity.this, SelectAvatarActivity.this);
											// The adapter is attached only after data arrives. In
											// three columns, seven avatars fill rows of 3, 3 and
											// 1.
											rvAvatar.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
											rvAvatar.setHasFixedSize(true);
											rvAvatar.setAdapter(selectAvatarAdapter);
										} else {
											ShowDialog.showAlert(SelectAvatarActivity.this, response.body().getMessage());
										}
									} else {
										ShowDialog.showAlert(SelectAvatarActivity.this, response.message());
									}
								}

								@Override
								public void onFailure(@NonNull Call<AvatarModel> call, @NonNull Throwable t) {
									commonUtils.dismissDialog();
									ShowDialog.showAlert(SelectAvatarActivity.this, "Something went wrong");
								}
							});
				} catch (Exception e) {
					commonUtils.dismissDialog();
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onQuizDateItemClick(int quiz_id, int day_id, int pos, String quizDate, boolean isHoliday) {

	}

	/**
	 * The extras "avatarImage" and "avatarId" are the keys the calling activity must read from the
	 * result intent.
	 */
	@Override
	public void onItemClick(String avatarImage, int avatarId, int pos) {
		Intent intent = new Intent();
		intent.putExtra("avatarImage", avatarImage);
		intent.putExtra("avatarId", avatarId);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}


}
