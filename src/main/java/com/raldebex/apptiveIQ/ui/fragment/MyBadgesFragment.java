/*
 * Loads the badge summary for the user id stored in preferences and shows total points, a level
 * line and a badge list. onAttach requires the host to implement OnMyFragmentListener and sets the
 * toolbar title and color, and onResume sets them again. onCreateView binds the views, creates the
 * helpers and starts getBadgesData. Its asynchronous callback fills the views and reveals rlMain
 * on success. With no connection, the retry alert calls back into onRetry, which repeats the same
 * request.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.MyBadgeModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.adapter.BadgesListAdapter;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements InternetRetryListener so the no-connection alert in getBadgesData can hand control
 * back through onRetry.
 */
public class MyBadgesFragment extends Fragment implements InternetRetryListener {
    CommonUtils commonUtils;
    private PreferenceHelper pHelper;
    private AppConnectivityManager mAppConnectivityManager;
    RecyclerView rvBadgesList;
    OnMyFragmentListener mListener;
    RelativeLayout rlMain;
    BadgesListAdapter badgesListAdapter;
    TextView tvTotalPoints, tvLevelName;

    public MyBadgesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_badges, container, false);

        rlMain = view.findViewById(R.id.rlMain);
        tvTotalPoints = view.findViewById(R.id.tvTotalPoints);
        tvLevelName = view.findViewById(R.id.tvLevelName);
        rvBadgesList = view.findViewById(R.id.rvBadgesList);

        pHelper = new PreferenceHelper(getActivity());
        mAppConnectivityManager = AppConnectivityManager.getInstance(getActivity());
        // Constructed before getBadgesData, which sends its request only while
        // AppWeakReferenceManager.mWeakReference returns a non-null object; otherwise nothing is
        // requested and no message is shown.
        new AppWeakReferenceManager(getActivity());
        commonUtils = new CommonUtils(requireActivity());
        // Runs on each view creation, so a fragment that gets a new view reloads its data. Every
        // helper above must be set first because getBadgesData uses all of them.
        getBadgesData();
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onChangeToolbarTitle("My Badges");
        // Set on every resume, not only in onAttach, so the toolbar is restored when this fragment
        // comes back to the front. The color goes over as the decimal string of the packed ARGB
        // int, which is negative for an opaque color because the alpha byte fills the top bits.
        mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(requireContext(), R.color.app_blue_color)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without OnMyFragmentListener fails here at attach time, so onResume can call
        // mListener without a null check.
        if (context instanceof OnMyFragmentListener) {
            mListener = (OnMyFragmentListener) context;
            mListener.onChangeToolbarTitle("My Badges");
            mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(requireContext(), R.color.app_blue_color)));
        } else {
            throw new RuntimeException(context + "must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRetry() {
        // Called from the retry alert; it re-runs the whole fetch, including building a new
        // adapter.
        getBadgesData();
    }

    @Override
    public void onBackPressed() {
    }

    private void getBadgesData() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                commonUtils.showLoading(getActivity(), "Please Wait...");
                try {
                    HashMap<String, String> paramHashMap = new HashMap<>();
                    paramHashMap.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    // Falls back to "0" when no user id is stored, so the request is still sent,
                    // with that id.
                    paramHashMap.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));
                    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                    Call<MyBadgeModel> badgesCall = apiInterface.getBadges(ResponseString.AUTHORIZATION, paramHashMap);
                    // enqueue returns at once. Retrofit delivers the callback on the Android main
                    // thread, which is why the views can be changed directly inside it.
                    badgesCall.enqueue(new Callback<MyBadgeModel>() {
                        @Override
                        public void onResponse(Call<MyBadgeModel> call, Response<MyBadgeModel> response) {
                            if (response.body() != null) {
                                MyBadgeModel badgeModel = response.body();
                                if (response.code() == 200) {
                                    // Success needs a body, HTTP status 200, and the payload's own
                                    // error flag false with its code 200. With a body but another
                                    // HTTP status, nothing below runs.
                                    if (!badgeModel.getError() && badgeModel.getCode() == 200) {
                                        MyBadgeModel.BadgesData badgesData = badgeModel.getBadgesData();
                                        // Appending "" turns the value into text, so setText does
                                        // not take a number as a string resource id.
                                        tvTotalPoints.setText(badgeModel.getTotal_point() + "");
                                        // A trophy of "None" shows only the level, so level 4
                                        // gives "Level 4". A trophy "Gold" at level 4 gives "Gold
                                        // - Level 4".
                                        if (badgeModel.getCurrent_trophy().equals("None")) {
                                            tvLevelName.setText("Level " + badgeModel.getCurrent_level_no());
                                        } else {
                                            tvLevelName.setText(badgeModel.getCurrent_trophy() + " - Level " + response.body().getCurrent_level_no());
                                        }
                                        badgesListAdapter = new BadgesListAdapter(badgesData, getActivity());
                                        rvBadgesList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                                        rvBadgesList.setHasFixedSize(true);
                                        rvBadgesList.setAdapter(badgesListAdapter);
                                        // rlMain is made visible only on this success path.
                                        rlMain.setVisibility(View.VISIBLE);

                                        commonUtils.dismissDialog();
                                    } else {
                                        commonUtils.dismissDialog();
                                        ShowDialog.showAlert(getActivity(), response.body().getMessage());
                                    }
                                }
                            } else if (response.errorBody() != null) {
                                commonUtils.dismissDialog();
                                ShowDialog.showAlert(getActivity(), response.message());

                            }
                        }
                        @Override
                        public void onFailure(Call<MyBadgeModel> call, Throwable t) {
                            // A network or parse failure closes the loader and shows a generic
                            // alert, with no retry offered.
                            commonUtils.dismissDialog();
                            ShowDialog.showAlert(getActivity(), "Something went wrong");
                        }
                    });

                } catch (Exception e) {
                    // An exception while building or queuing the call closes the loader and is
                    // only logged.
                    commonUtils.dismissDialog();
                    e.printStackTrace();
                }
            }
        } else {
            // Passes this fragment as the retry listener, so tapping retry re-enters getBadgesData
            // through onRetry.
            ShowDialog.showInternetAlertWithRetry(getActivity(),
                    getResources().getString(R.string.error_internet), this);
            commonUtils.dismissDialog();
        }
    }
}
