/*
 * Shows the user's referral code and the list of people they invited, and lets them share or copy
 * an invite text that carries the code. onStart binds the views, reads the guest flag, creates the
 * helpers, calls getInvitees and wires the invite and copy clicks. A successful getInvitees reply
 * sets referralCode, rebuilds msg from baseMsg with the code appended, shows rlMain and fills the
 * list. getReferralCode updates the same two fields from a separate request. The invite button
 * shares msg only once referralCode is non-empty, and the copy row puts msg on the clipboard.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.InviteListModel;
import com.raldebex.apptiveIQ.model.ReferralCodeModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.adapter.ReferFriendAdapter;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferFriendFragment extends Fragment {
    /**
     * Stays empty until a successful reply sets it. The invite button treats an empty value as not
     * loaded yet, and getInvitees sends the current value as referral_code.
     */
    String referralCode = "";
    /**
     * Starts as the text without any referrer part. Each success path replaces it with baseMsg
     * plus the code and a closing, and both share and copy read its current value.
     */
    String msg = "📣 Exciting News from Apptive IQ! 🎉\n" +
            "\n" +
            "Congratulations! You've just been referred by a friend to Apptive IQ - where information meets quiz! 🚀\n" +
            "\n" +
            "Here's why you should download Apptive IQ right away:\n" +
            "\n" +
            "1️⃣ Access a vast library of interactive quizzes.\n" +
            "2️⃣ Learn at your own pace, anytime, anywhere.\n" +
            "3️⃣ Engaging quizzes to test your knowledge.\n" +
            "4️⃣ Expert guidance and personalised learning.\n" +
            "5️⃣ Stay updated with real-time progress tracking.\n" +
            "\n" +
            "To get started, simply click the link below to download Apptive IQ now:\n" +
            "\n" +
            "📱 https://play.google.com/store/apps/details?id=com.raldebex.apptiveIQ";
    // Share text without the referrer part, so it is appended only once
    private final String baseMsg = msg;

    ReferFriendAdapter referFriendAdapter;
    RelativeLayout rlMain;
    RecyclerView rvReferrals;
    TextView tvCode;
    Button btnInvite;
    private AppConnectivityManager mAppConnectivityManager;
    private CommonUtils mCommonUtils;
    private ShowDialog mShowDialog;
    /**
     * Boxed, and set from preferences in onStart before the click listener can read it, so the
     * unboxing in the listener never sees null.
     */
    private Boolean isGuest;
    OnMyFragmentListener mListener;
    private PreferenceHelper pHelper;
    private View rootView;
    LinearLayout llCopyCode;


    @Override
    public void onResume() {
        super.onResume();
        mListener.onChangeToolbarTitle("");
        mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(requireContext(), R.color.app_blue_color)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_refer_friend, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        // All setup runs here rather than in onCreateView, so it repeats on every start: views are
        // looked up again, helpers recreated, invitees refetched and click listeners replaced.
        super.onStart();
        rlMain = rootView.findViewById(R.id.rlMain);
        rvReferrals = rootView.findViewById(R.id.rvReferrals);
        tvCode = rootView.findViewById(R.id.tvCode);
        btnInvite = rootView.findViewById(R.id.btnInvite);
        llCopyCode = rootView.findViewById(R.id.llCopyCode);
        pHelper = new PreferenceHelper(getContext());
        // A missing key counts as a non-guest user.
        isGuest = pHelper.getBoolean("is_guest", false);
        mShowDialog = new ShowDialog(getActivity());
        mAppConnectivityManager = AppConnectivityManager.getInstance(getActivity());
        new AppWeakReferenceManager(getActivity());
        mCommonUtils = new CommonUtils(requireActivity());
        getInvitees();
        btnInvite.setOnClickListener(view -> {
            // Disabled at once and re-enabled 1000 ms later by the Handler below, so a double tap
            // cannot open two share sheets or dialogs.
            btnInvite.setEnabled(false);
            if (isGuest) {
                mShowDialog.showDialogWhenUserIsGuest(true);
            } else {
                // referralCode becomes non-empty only in a success branch that also rebuilt msg,
                // so the shared text always carries the referrer part.
                if(!referralCode.isEmpty()){
                    shareInvite();
                }else {
                    ShowDialog.showAlert(getContext(),"Please check your internet connection and try again.");
                }
            }

            // new Handler() binds to the looper of the calling thread. That is the main thread
            // running the click, so the re-enable runs on the UI thread.
            new Handler().postDelayed(() -> {
                btnInvite.setEnabled(true);
                Log.d(ResponseString.TAG, "resend1");
            }, 1000);
        });
        llCopyCode.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager)requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the whole invite text, not just the code. Before any successful reply, that
            // is the text without the referrer part.
            ClipData clip = ClipData.newPlainText("nonsense_data",msg);
            clipboard.setPrimaryClip(clip);
            // The toast text is HTML read by Html.fromHtml, giving a bold colored "Copied!"
            // centered on screen.
            String copiedHtml="<font color='#2ad22a' >"  + "<b>" + "Copied!" +"</b>" +  "</font>";
            Toast toast = Toast.makeText(getContext(), Html.fromHtml(copiedHtml), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without OnMyFragmentListener fails here at attach time, so onResume can use
        // mListener directly.
        if (context instanceof OnMyFragmentListener) {
            mListener = (OnMyFragmentListener) context;
            mListener.onChangeToolbarTitle("");
            mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(requireContext(), R.color.app_blue_color)));
        } else {
            throw new RuntimeException(context + "must implement OnFragmentInteractionListener");
        }
    }
    private void shareTheReferralCode(){
        // A plain-text ACTION_SEND wrapped in a chooser titled "Referral Code", so the user picks
        // the target app each time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg );
        startActivity(Intent.createChooser(intent, "Referral Code"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Asks the server for the code using the stored mobile number and user id plus device details.
     * On success it updates referralCode, msg and tvCode the same way getInvitees does, but leaves
     * rlMain and the list alone.
     */
    public void getReferralCode() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                mCommonUtils.showLoading(getActivity());
                try {
                    HashMap<String, String> paramHashMap = new HashMap<>();
                    paramHashMap.put("mobile", pHelper.getString(ResponseString.USER_MOBILE, ""));
                    paramHashMap.put("user_id", pHelper.getString(ResponseString.USER_ID, ""));
                    paramHashMap.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    paramHashMap.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(getContext()));
                    paramHashMap.put(ResponseString.REG_DEVICE_NAME, Utils.getDeviceName());
                    paramHashMap.put(ResponseString.DEVICE_VERSION, mCommonUtils.versionName);
                    paramHashMap.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                    Call<ReferralCodeModel> referralCodeCall = apiInterface.getReferralCode(ResponseString.AUTHORIZATION, paramHashMap);
                    referralCodeCall.enqueue(new Callback<ReferralCodeModel>() {
                        @Override
                        public void onResponse(Call<ReferralCodeModel> call, Response<ReferralCodeModel> response) {
                            ReferralCodeModel mReferralCodeModel = response.body();
                            if (mReferralCodeModel != null) {
                                // A reply counts only when error is false, code is 200 and the
                                // account state is "Active". The state "In-Active" leads to the
                                // expired-user dialog, and any other mix shows the server's
                                // message.
                                if (mReferralCodeModel.getError().equals(false)
                                        && mReferralCodeModel.getCode().equals(200)
                                        && mReferralCodeModel.getIsActive().equals("Active")) {

                                    referralCode = mReferralCodeModel.getData();
                                    // Built from baseMsg, not msg, so repeated fetches never stack
                                    // referrer parts. The store link ends in
                                    // "?id=com.raldebex.apptiveIQ", so code AB12 turns it into
                                    // "...apptiveIQ&referrer=AB12".
                                    msg = baseMsg + "&referrer=" + referralCode + "\n\nDon't miss out on this fantastic opportunity to learn and grow with Apptive IQ. Happy learning! \uD83C\uDF1F\n" +
                                            "\n" +
                                            "Best regards,\n" +
                                            "The Apptive IQ Team\n";
                                    tvCode.setText(referralCode);

                                } else if (mReferralCodeModel.getIsActive().equals("In-Active")) {
                                    // The callback can arrive after the fragment has left its
                                    // activity, so the dialog is built only while getActivity() is
                                    // non-null.
                                    if (getActivity() != null) {
                                        new ShowDialog(getActivity()).userExpired(mReferralCodeModel.getMessage(), pHelper, new DataBaseHelper(getActivity()));
                                    }
                                } else {
                                    ShowDialog.showAlert(getContext(), mReferralCodeModel.getMessage());
                                }
                            } else {
                                // Without a body, response.message() gives the HTTP reason phrase.
                                ShowDialog.showAlert(getContext(), response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<ReferralCodeModel> call, Throwable t) {
                            Log.i("tag", t.toString());
                            ShowDialog.showAlert(getContext(), "Something went wrong");

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

        } else {
            // Unlike getInvitees, this path offers a retry by casting the context to
            // InternetRetryListener. A host that does not implement that interface makes the cast
            // throw ClassCastException.
            ShowDialog.showInternetAlertWithRetry(getContext(), getResources().getString(R.string.error_internet), (InternetRetryListener) getContext());
        }
    }

    private void getInvitees() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    // The loader is shown inside the try, and the catch and both callback methods
                    // close it again.
                    mCommonUtils.showLoading(getActivity());
                    HashMap<String, String> paramHashMap = new HashMap<>();
                    paramHashMap.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                    paramHashMap.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                    paramHashMap.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                    // On the first call from onStart this is still the empty initial value.
                    paramHashMap.put("referral_code", referralCode);
                    paramHashMap.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, ""));
                    paramHashMap.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                    Call<InviteListModel> inviteListCall = apiInterface.InviteList(ResponseString.AUTHORIZATION, paramHashMap);
                    inviteListCall.enqueue(new Callback<InviteListModel>() {
                        @Override
                        public void onResponse(Call<InviteListModel> call, Response<InviteListModel> response) {
                            // Closed before any branch, so the loader goes away whatever the
                            // reply.
                            mCommonUtils.dismissDialog();
                            if (response.body() != null) {

                                InviteListModel mInviteListModel = response.body();
                                if (mInviteListModel.getError().equals(false)
                                        && mInviteListModel.getCode().equals(200)
                                        && mInviteListModel.getIsActive().equals("Active")) {
                                    // The invite list reply also carries the code, so this one
                                    // request is enough to enable sharing.
                                    referralCode = mInviteListModel.getReferralCode();
                                    // Built from baseMsg like in getReferralCode, so the refetch
                                    // on the next start replaces the referrer part instead of
                                    // adding a second one.
                                    msg = baseMsg + "&referrer=" + referralCode + "\n" +
                                            "\n" +
                                            "Don't miss out on this fantastic opportunity to learn and grow with Apptive IQ. Happy learning! \uD83C\uDF1F\n" +
                                            "\n" +
                                            "Best regards,\n" +
                                            "The Apptive IQ Team\n";
                                    tvCode.setText(referralCode);
                                    rlMain.setVisibility(View.VISIBLE);
                                    // A fresh adapter is set on each load, so a refetch replaces
                                    // the list instead of adding to it.
                                    referFriendAdapter = new ReferFriendAdapter(mInviteListModel.getReferralData(), getActivity());
                                    rvReferrals.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                                    rvReferrals.setHasFixedSize(true);
                                    rvReferrals.setAdapter(referFriendAdapter);


                                } else if (mInviteListModel.getIsActive().equals("In-Active")) {
                                    if (getActivity() != null) {
                                        new ShowDialog(getActivity()).userExpired(mInviteListModel.getMessage(), pHelper, new DataBaseHelper(getActivity()));
                                    }
                                } else {
                                    ShowDialog.showAlert(getContext(), mInviteListModel.getMessage());
                                }
                            } else {
                                // A missing body shows the HTTP reason phrase as a short toast
                                // rather than an alert.
                                Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<InviteListModel> call, Throwable t) {
                            mCommonUtils.dismissDialog();
                            ShowDialog.showAlert(getContext(), "Something went wrong");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    mCommonUtils.dismissDialog();
                }
            }

        } else {
            // With no connection this shows a plain alert without retry; the next start of the
            // fragment runs getInvitees again.
            mCommonUtils.dismissDialog();
            ShowDialog.showAlert(getContext(), getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Shares only the text message.
     */
    private void shareInvite() {
        // The invite click reaches this only with a non-empty referralCode, and it shares msg as
        // it stands at call time.
        shareTheReferralCode();
    }
}
