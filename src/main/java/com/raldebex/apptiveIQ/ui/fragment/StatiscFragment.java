/*
 * Shows the user's pearl totals, the top-three ranking with avatar images, and the badge levels
 * with the current trophy label. On each start it binds its views and sends two Retrofit requests.
 * The achievements reply is put into the shared LiveData on MainActivity, and an observer
 * registered here draws it. The badges reply is drawn straight from its callback and also sets
 * currentLevel and levelBg, which the "my badges" tap hands to BadgesFragment. When there is no
 * connection a retry dialog calls back onRetry, which sends both requests again. The host activity
 * must implement OnMyFragmentListener, which onAttach checks.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.MyBadgeModel;
import com.raldebex.apptiveIQ.model.achievement_model.AchievementModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.adapter.AchievementsAdapter;
import com.raldebex.apptiveIQ.ui.adapter.MyBadgesLevelAdapter;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements InternetRetryListener so the offline dialogs opened by the two request methods can
 * call onRetry on this fragment.
 */
public class StatiscFragment extends Fragment implements InternetRetryListener {

    /**
     * One Glide options object shared by all three avatar loads; onStart sets its placeholder and
     * error image before any load runs, and every start sets the same drawables again.
     */
    private final RequestOptions requestOptions = new RequestOptions();
    /**
     * Set in onAttach and cleared in onDetach; onResume and the "my badges" click handler call it
     * without a null check, so they depend on the fragment being attached.
     */
    private OnMyFragmentListener mListener;
    /**
     * Captured in onStart and used only as the Glide context for the avatar loads; those loads are
     * skipped while it is null.
     */
    private Activity mActivity;
    /**
     * Kept from onCreateView so onStart can look up child views; the fragment lifecycle runs
     * onCreateView before onStart, so the field is set by then.
     */
    private View view;
    private RecyclerView rvAchievement, rvLevel;
    private ShapeableImageView rank1, rank2, rank3, imageView1, imageView2, imageView3;
    private PreferenceHelper pHelper;
    private AppConnectivityManager mAppConnectivityManager;
    private CommonUtils commonUtils;
    private MyBadgesLevelAdapter myBadgesLevelAdapter;
    private TextView tvQuizPearls, tvAppPearls, tvTotalPearls, tvName1, tvPoint1, tvName2, tvPoint2, tvName3, tvPoint3, tvTrophyName;
    /**
     * Both stay 0 until the badges reply sets them, so a tap on "my badges" before that reply
     * arrives passes level 0 and background 0 to BadgesFragment.
     */
    private int currentLevel = 0, levelBg = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for this fragment
        view = inflater.inflate(R.layout.fragment_statisc, container, false);
        // The view is returned unbound; all findViewById calls and listeners are set up in onStart
        // instead.
        return view;
    }

    @Override
    public void onStart() {
        // onStart runs every time the fragment becomes visible again, so the view lookups, the
        // click listener and both network requests are all repeated on each return.
        super.onStart();

        // Avatars show the user icon while loading and when a load fails, because these options
        // are set as the default for each Glide request below.
        requestOptions.placeholder(R.drawable.user_icon);
        requestOptions.error(R.drawable.user_icon);

        pHelper = new PreferenceHelper(requireActivity());
        mAppConnectivityManager = AppConnectivityManager.getInstance(getActivity());
        // The new object is not kept; both request methods read the static
        // AppWeakReferenceManager.mWeakReference and skip their call when it resolves to null.
        new AppWeakReferenceManager(getActivity());
        mActivity = getActivity();
        commonUtils = new CommonUtils(requireActivity());

        rvAchievement = view.findViewById(R.id.rvAchievement);
        rvLevel = view.findViewById(R.id.rvLevel);
        TextView tvMyBadges = view.findViewById(R.id.tvMyBadges);
        tvQuizPearls = view.findViewById(R.id.tvQuizPearls);
        tvAppPearls = view.findViewById(R.id.tvAppPearls);
        tvTotalPearls = view.findViewById(R.id.tvTotalPearls);
        tvTrophyName = view.findViewById(R.id.tvTrophyName);

        rank1 = view.findViewById(R.id.rank1);
        rank2 = view.findViewById(R.id.rank2);
        rank3 = view.findViewById(R.id.rank3);

        // The lambda parameter named view shadows the field and is the tapped label; its context
        // is cast to AppCompatActivity to reach the support fragment manager.
        tvMyBadges.setOnClickListener(view -> {
            BadgesFragment badgesFragment = new BadgesFragment(mListener, currentLevel, levelBg);
            mListener.onFragmentChange(badgesFragment.getClass().getSimpleName());
            AppCompatActivity activity = (AppCompatActivity) view.getContext();
            String tag = badgesFragment.getClass().getSimpleName();
            // If a BadgesFragment entry with this tag is already on the back stack, popping to it
            // returns true and the new instance, with the current level values, is not used;
            // otherwise the content container is replaced and the transaction is stored under the
            // class's simple name.
            if (!activity.getSupportFragmentManager().popBackStackImmediate(tag, 0)) {
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, badgesFragment, tag).addToBackStack(tag).commit();
            }
        });

        // getResultData sends the achievements request and then registers the observer;
        // getBadgesData opens the loading dialog before its own request. The two replies can
        // arrive in either order.
        getResultData();
        getBadgesData();
    }
    /**
     * Required by the listener interface; it does nothing here, so back handling is left to the
     * host activity.
     */
    @Override
    public void onBackPressed(){}

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onAttach, so this title replaces the "Achievements" title set there
        // each time the fragment resumes.
        mListener.onChangeToolbarTitle("My Achievements");
        mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(requireContext(), R.color.app_blue_color)));
    }

    /**
     * Sends the request first and then observes; the observer does all drawing of achievement
     * data, both for the reply to this request and for a value the LiveData already held.
     */
    private void getResultData() {
        getAchievementsData();
        // A value the shared LiveData already holds reaches this observer as soon as it is
        // registered, so earlier results appear before the new request finishes. The observer is
        // tied to the view lifecycle, so it stops when the view is destroyed; the one an earlier
        // start added is removed first.
        MainActivity.achievementModelLiveData.removeObservers(getViewLifecycleOwner());
        MainActivity.achievementModelLiveData.observe(getViewLifecycleOwner(), resultModel -> {
            // A value is drawn only when the error flag is false, the code is 200 and the status
            // reads "Active". Otherwise the status picks between the expiry dialog and a plain
            // alert with the server message.
            if (!resultModel.getError() && resultModel.getCode().intValue() == 200 && resultModel.getIsActive().equals("Active")) {

                if (resultModel.getExercise() != null) {
                    // Each of the three counts is turned into text with toString, and the labels
                    // are written only when the exercise block is present, so a reply without it
                    // keeps the earlier text.
                    tvQuizPearls.setText("Quiz Pearls: " + resultModel.getExercise().getQuizPearls().toString());
                    tvAppPearls.setText("App Pearls: " + resultModel.getExercise().getAppPearls().toString());
                    tvTotalPearls.setText("Total Pearls: " + resultModel.getExercise().getTotalPearls().toString());
                }

                if (mActivity != null) {

                    // A rank missing from a shorter top-three list, or with a null or empty
                    // avatar path, skips the load and leaves the image view as it was.
                    if (resultModel.getTopThree().get(0).getAvatarPath() != null && !resultModel.getTopThree().get(0).getAvatarPath().isEmpty()) {
                        Glide.with(mActivity).setDefaultRequestOptions(requestOptions).load(resultModel.getTopThree().get(0).getAvatarPath()).into(rank1);

                    }
                    if (resultModel.getTopThree().size() > 1 && resultModel.getTopThree().get(1).getAvatarPath() != null && !resultModel.getTopThree().get(1).getAvatarPath().isEmpty()) {
                        Glide.with(mActivity).setDefaultRequestOptions(requestOptions).load(resultModel.getTopThree().get(1).getAvatarPath()).into(rank2);
                    }
                    if (resultModel.getTopThree().size() > 2 && resultModel.getTopThree().get(2).getAvatarPath() != null && !resultModel.getTopThree().get(2).getAvatarPath().isEmpty()) {
                        Glide.with(mActivity).setDefaultRequestOptions(requestOptions).load(resultModel.getTopThree().get(2).getAvatarPath()).into(rank3);
                    }
                }

                // A new layout manager and adapter are made on every emission, so each value
                // replaces the whole list with that reply's top-three entries; nested scrolling is
                // turned off after the adapter is set.
                rvAchievement.setLayoutManager(new LinearLayoutManager(requireActivity()));
                AchievementsAdapter achievementsAdapter = new AchievementsAdapter(requireActivity(), resultModel.getTopThree());
                rvAchievement.setAdapter(achievementsAdapter);
                rvAchievement.setNestedScrollingEnabled(false);
            } else if (resultModel.getIsActive().equals("In-Active")) {
                if (getActivity() != null) {
                    ShowDialog showDialog = new ShowDialog(getActivity());
                    showDialog.userExpired(resultModel.getMessage(), pHelper, new DataBaseHelper(getActivity()));
                }
            } else {
                // Any other status, or an active reply with an error flag or a code other than
                // 200, ends here and shows the server message.
                ShowDialog.showAlert(getContext(), resultModel.getMessage());
            }
        });
    }

    /**
     * Sends the achievements request only when connected and the weak reference is live. On
     * success it does not touch any view; it only publishes to the shared LiveData, which the
     * observer from getResultData draws.
     */
    private void getAchievementsData() {
        if (mAppConnectivityManager.isConnected()) {
            // check weak reference
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    map.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
                    map.put(ResponseString.USER_DEVICE_NAME, Utils.getDeviceName());
                    map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    map.put(ResponseString.DEVICE_ID, CommonUtils.getDeviceUUID(requireActivity()));
                    // A user with no stored id is sent as "0".
                    map.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));

                    // The request carries the fixed authorization value as a separate argument and
                    // the form map built above.
                    Call<AchievementModel> achievementsCall = ApiClient.getClient().create(ApiInterface.class).getAchievements(ResponseString.AUTHORIZATION, map);
                    achievementsCall.enqueue(new Callback<AchievementModel>() {
                        @Override
                        public void onResponse(@NonNull Call<AchievementModel> call, @NonNull Response<AchievementModel> response) {
                            AchievementModel responseModel = response.body();
                            if (responseModel != null) {
                                // The pearls credit is saved for any non-null body, before the
                                // HTTP code or the status is checked, so error replies with a body
                                // also overwrite it.
                                pHelper.setInt("quiz_pearls_credit", responseModel.getPearls_credit());
                                if (response.code() == 200) {
                                    if (!responseModel.getError() && responseModel.getCode().intValue() == 200 && responseModel.getIsActive().equals("Active")) {
                                        // Retrofit on Android runs enqueue callbacks on the main
                                        // thread, so setValue is allowed here; the observer
                                        // registered in getResultData then draws the reply.
                                        MainActivity.achievementModelLiveData.setValue(responseModel);
                                    } else if (getActivity() == null) {
                                        // The screen was closed before the reply came, so there
                                        // is nothing to show it on.
                                        return;
                                    } else if (responseModel.getIsActive().equals("In-Active")) {
                                        // requireActivity is safe to call here because the branch
                                        // above has already returned when the activity is gone.
                                        ShowDialog showDialog = new ShowDialog(requireActivity());
                                        showDialog.userExpired(responseModel.getMessage(), pHelper, new DataBaseHelper(requireActivity()));
                                    } else {
                                        ShowDialog.showAlert(requireActivity(), responseModel.getMessage());
                                    }
                                }
                            } else if (response.errorBody() != null && getActivity() != null) {
                                // A null body with an error body shows the HTTP status message,
                                // and only while the fragment is still attached.
                                ShowDialog.showAlert(requireActivity(), response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<AchievementModel> call, @NonNull Throwable t) {
                            // Network or parsing failures show one generic alert, and only while
                            // attached; no retry is offered on this path.
                            if (getActivity() != null) ShowDialog.showAlert(requireActivity(), "Something went wrong");
                        }
                    });

                } catch (Exception ex) {
                    // An exception while building or sending the call is printed and dropped, so
                    // the screen keeps whatever it showed before.
                    ex.printStackTrace();
                }
            }
        } else {
            // Offline, a retry dialog is opened with this fragment as its listener; getBadgesData
            // opens its own in the same case, so the user can see two dialogs.
            ShowDialog.showInternetAlertWithRetry(requireActivity(), getResources().getString(R.string.error_internet), this);
        }
    }

    /**
     * Sends the badges request behind a loading dialog and draws the reply directly: current
     * level, trophy label and its background, and the horizontal level list.
     */
    private void getBadgesData() {
        if (mAppConnectivityManager.isConnected()) {
            // check weak reference
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    // The dialog opens before the map is built, so the catch below must close it
                    // if anything in the try throws.
                    commonUtils.showLoading(requireActivity());
                    HashMap<String, String> map = new HashMap<>();
                    map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    // Only the app type and user id are sent here, with the same "0" default for a
                    // missing id.
                    map.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));

                    Call<MyBadgeModel> badgesCall = ApiClient.getClient().create(ApiInterface.class).getBadges(ResponseString.AUTHORIZATION, map);
                    badgesCall.enqueue(new Callback<MyBadgeModel>() {
                        @Override
                        public void onResponse(@NonNull Call<MyBadgeModel> call, @NonNull Response<MyBadgeModel> response) {
                            // The loading dialog opened before the request is closed on every
                            // path: response, failure, and an exception while building the call.
                            // Nothing more is shown once the screen is closed.
                            commonUtils.dismissDialog();
                            if (getActivity() == null) return;
                            MyBadgeModel responseBody = response.body();
                            if (responseBody != null) {
                                // Uses the same status checks as the achievements reply: no error
                                // flag, code 200, and "Active".
                                if (!responseBody.getError() && responseBody.getCode().intValue() == 200 && responseBody.getIsActive().equals("Active")) {

                                    // Stored for the "my badges" tap and passed to BadgesFragment.
                                    currentLevel = responseBody.getCurrent_level_no();
                                    String pointRange = "";
                                    // "None" hides the label with INVISIBLE, which keeps its space
                                    // in the layout, and picks the copper background.
                                    if (responseBody.getCurrent_trophy().equals("None")) {
                                        tvTrophyName.setVisibility(View.INVISIBLE);
                                        levelBg = R.drawable.level_copper;
                                    } else {
                                        tvTrophyName.setVisibility(View.VISIBLE);
                                        // For each known trophy the label reads the name plus the
                                        // first and last entries' point values of that trophy's
                                        // list; for example a list with points 100, 250 and 400
                                        // gives "Influencer(100-400)". An empty list, or a name
                                        // not listed here, leaves the label text and levelBg as
                                        // they were before this reply.
                                        switch (responseBody.getCurrent_trophy()) {
                                            case "Influencer":
                                                if (!responseBody.getBadgesData().getInfluencerList().isEmpty()) {
                                                    pointRange = responseBody.getBadgesData().getInfluencerList().get(0).getNoOfPoint() + "-" + responseBody.getBadgesData().getInfluencerList().get(responseBody.getBadgesData().getInfluencerList().size() - 1).getNoOfPoint();
                                                    tvTrophyName.setText("Influencer(" + pointRange + ")");
                                                    levelBg = R.drawable.level_influencer;
                                                }
                                                break;
                                            case "Booster":
                                                if (!responseBody.getBadgesData().getBoosterList().isEmpty()) {
                                                    pointRange = responseBody.getBadgesData().getBoosterList().get(0).getNoOfPoint() + "-" + responseBody.getBadgesData().getBoosterList().get(responseBody.getBadgesData().getBoosterList().size() - 1).getNoOfPoint();
                                                    tvTrophyName.setText("Booster(" + pointRange + ")");
                                                    // Booster shares the copper background with the
                                                    // "None" case.
                                                    levelBg = R.drawable.level_copper;
                                                }
                                                break;
                                            case "Bravo":
                                                if (!responseBody.getBadgesData().getBravoList().isEmpty()) {
                                                    pointRange = responseBody.getBadgesData().getBravoList().get(0).getNoOfPoint() + "-" + responseBody.getBadgesData().getBravoList().get(responseBody.getBadgesData().getBravoList().size() - 1).getNoOfPoint();
                                                    tvTrophyName.setText("Bravo(" + pointRange + ")");
                                                    // Bravo and Master both use the master background.
                                                    levelBg = R.drawable.level_master;
                                                }
                                                break;
                                            case "Achiever":
                                                if (!responseBody.getBadgesData().getAchieverList().isEmpty()) {
                                                    pointRange = responseBody.getBadgesData().getAchieverList().get(0).getNoOfPoint() + "-" + responseBody.getBadgesData().getAchieverList().get(responseBody.getBadgesData().getAchieverList().size() - 1).getNoOfPoint();
                                                    tvTrophyName.setText("Achiever(" + pointRange + ")");
                                                    levelBg = R.drawable.level_achiever;
                                                }
                                                break;
                                            case "Game_Changer":
                                                if (!responseBody.getBadgesData().getGameChangerList().isEmpty()) {
                                                    pointRange = responseBody.getBadgesData().getGameChangerList().get(0).getNoOfPoint() + "-" + responseBody.getBadgesData().getGameChangerList().get(responseBody.getBadgesData().getGameChangerList().size() - 1).getNoOfPoint();
                                                    tvTrophyName.setText("Game_Changer(" + pointRange + ")");
                                                    levelBg = R.drawable.level_game_changer;
                                                }
                                                break;
                                            case "Succeeder":
                                                if (!responseBody.getBadgesData().getSucceederList().isEmpty()) {
                                                    pointRange = responseBody.getBadgesData().getSucceederList().get(0).getNoOfPoint() + "-" + responseBody.getBadgesData().getSucceederList().get(responseBody.getBadgesData().getSucceederList().size() - 1).getNoOfPoint();
                                                    tvTrophyName.setText("Succeeder(" + pointRange + ")");
                                                    levelBg = R.drawable.level_succeeder;
                                                }
                                                break;
                                            case "Invincible":
                                                if (!responseBody.getBadgesData().getInvincibleList().isEmpty()) {
                                                    pointRange = responseBody.getBadgesData().getInvincibleList().get(0).getNoOfPoint() + "-" + responseBody.getBadgesData().getInvincibleList().get(responseBody.getBadgesData().getInvincibleList().size() - 1).getNoOfPoint();
                                                    tvTrophyName.setText("Invincible(" + pointRange + ")");
                                                    // Succeeder, Invincible and Conquerer all use the
                                                    // succeeder background.
                                                    levelBg = R.drawable.level_succeeder;
                                                }
                                                break;
                                            case "Conquerer":
                                                if (!responseBody.getBadgesData().getConquererList().isEmpty()) {
                                                    pointRange = responseBody.getBadgesData().getConquererList().get(0).getNoOfPoint() + "-" + responseBody.getBadgesData().getConquererList().get(responseBody.getBadgesData().getConquererList().size() - 1).getNoOfPoint();
                                                    tvTrophyName.setText("Conquerer(" + pointRange + ")");
                                                    levelBg = R.drawable.level_succeeder;
                                                }
                                                break;
                                            case "Champion":
                                                if (!responseBody.getBadgesData().getChampionList().isEmpty()) {
                                                    pointRange = responseBody.getBadgesData().getChampionList().get(0).getNoOfPoint() + "-" + responseBody.getBadgesData().getChampionList().get(responseBody.getBadgesData().getChampionList().size() - 1).getNoOfPoint();
                                                    tvTrophyName.setText("Champion(" + pointRange + ")");
                                                    // Champion is the only trophy that uses the gold
                                                    // background.
                                                    levelBg = R.drawable.level_gold;
                                                }
                                                break;
                                            case "Master":
                                                if (!responseBody.getBadgesData().getMasterList().isEmpty()) {
                                                    pointRange = responseBody.getBadgesData().getMasterList().get(0).getNoOfPoint() + "-" + responseBody.getBadgesData().getMasterList().get(responseBody.getBadgesData().getMasterList().size() - 1).getNoOfPoint();
                                                    tvTrophyName.setText("Master(" + pointRange + ")");
                                                    levelBg = R.drawable.level_master;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    // The adapter gets the whole reply body rather than one list,
                                    // and it is rebuilt on every reply.
                                    myBadgesLevelAdapter = new MyBadgesLevelAdapter(responseBody, getActivity());
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                                    rvLevel.setLayoutManager(layoutManager);
                                    // Fixed size tells the RecyclerView that adapter changes do
                                    // not change its own size, so it can skip relayout when items
                                    // change.
                                    rvLevel.setHasFixedSize(true);
                                    rvLevel.setAdapter(myBadgesLevelAdapter);

                                } else if (responseBody.getIsActive().equals("In-Active")) {
                                    if (getActivity() != null) {
                                        ShowDialog showDialog = new ShowDialog(getActivity());
                                        showDialog.userExpired(responseBody.getMessage(), pHelper, new DataBaseHelper(getActivity()));
                                    }
                                } else {
                                    // An active reply with an error flag or a code other than 200,
                                    // or any other status, shows the server message.
                                    ShowDialog.showAlert(getContext(), responseBody.getMessage());
                                }
                            } else if (response.errorBody() != null) {
                                // A null body with an error body shows the HTTP status message.
                                ShowDialog.showAlert(getActivity(), response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<MyBadgeModel> call, @NonNull Throwable t) {
                            // Closes the loading dialog before the alert, matching the response
                            // path.
                            commonUtils.dismissDialog();
                            if (getActivity() != null) ShowDialog.showAlert(getActivity(), "Something went wrong");
                        }
                    });

                } catch (Exception ex) {
                    // The trace is printed and the loading dialog closed, since no callback will
                    // run to close it.
                    ex.printStackTrace();
                    commonUtils.dismissDialog();
                }
            }
        } else {
            // Offline, this opens its own retry dialog with this fragment as listener, so a retry
            // runs both requests.
            ShowDialog.showInternetAlertWithRetry(getActivity(), getResources().getString(R.string.error_internet), this);
        }
    }


    /**
     * Takes the host as the listener and sets the first toolbar title and color; onResume later
     * replaces the title. A host that is not an OnMyFragmentListener stops attachment with a
     * RuntimeException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnMyFragmentListener) {
            mListener = (OnMyFragmentListener) context;
            mListener.onChangeToolbarTitle("Achievements");
            // The color is sent as the decimal string of the resolved ARGB int, not as a resource
            // id.
            mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(requireContext(), R.color.app_blue_color)));
        } else {
            throw new RuntimeException(context + "must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the host activity.
        mListener = null;
    }

    @Override
    public void onRetry() {
        getAchievementsData();
        getBadgesData();
    }
}
