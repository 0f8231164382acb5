/*
 * Shows and edits the account screen for the user stored under USER_ID: name, email, phone,
 * avatar, state, city, school, class, a profile-completion bar, earned badges and a notification
 * switch. On creation it fetches the profile, then chains the badge, state, city, school and class
 * requests. Each step fills its field from the saved value held in stateData, cityData, schoolData
 * or classData, then clears that value once used. Edit icons unlock fields and show the save bar.
 * A pick from a list dialog returns through onSectionChanged, which blanks the fields below it and
 * reloads the next list. Saving validates the contact field, posts the form, and on success
 * reloads the profile and locks the fields again.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.customView.CustomToast;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;
import com.raldebex.apptiveIQ.interfaces.SpinnerSelectionListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.ClassModel;
import com.raldebex.apptiveIQ.model.MyBadgeModel;
import com.raldebex.apptiveIQ.model.Profile.UpdateProfileData;
import com.raldebex.apptiveIQ.model.Profile.UserProfile;
import com.raldebex.apptiveIQ.model.SchoolData;
import com.raldebex.apptiveIQ.model.SchoolModel;
import com.raldebex.apptiveIQ.model.StateDetails;
import com.raldebex.apptiveIQ.model.StateModel;
import com.raldebex.apptiveIQ.model.UpdateNotificationStatusModel;
import com.raldebex.apptiveIQ.model.city;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.activity.ResetPasswordActivity;
import com.raldebex.apptiveIQ.ui.activity.SelectAvatarActivity;
import com.raldebex.apptiveIQ.ui.adapter.MyBadgesLevelAdapter;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own SpinnerSelectionListener, so every list dialog opened from mSetTouch reports the
 * chosen value back to onSectionChanged on this fragment.
 */
public class MyAccountFragment  extends Fragment implements View.OnClickListener, SpinnerSelectionListener {
    RelativeLayout rlMain;
    ProgressBar progressBar;
    /**
     * Each Pearls view holds the text "1" when getUserProfile finds that section filled and "0"
     * when it is empty or "NA".
     */
    TextView tvName, tvSchoolPearls, tvStatePearls, tvCityPearls, tvClassPearls, tvEmailPearls, tvPhonePearls;
    ImageView imgProfile, imgEditState, imgEditCity, imgEditSchool, imgEditClass, imgEditEmail, imgEditPhone, imgEditAvatar;
    LinearLayout llProfile, llSaveProfile, llChangePassword, llOtherSchool;
    EditText etState,etCity, etSchool, etClass, etEmail, etPhone, etSchoolOthers;
    FragmentActivity activity;
    TextView tvChangePassword;
    OnMyFragmentListener mListener;
    ProgressBar progressBarProfile;
    SwitchCompat switchNotification;
    RecyclerView rvAchievement;
    MyBadgesLevelAdapter myBadgesLevelAdapter;

    private Animation shakeAnimation;
    private View rootView;
    private PreferenceHelper pHelper;
    private CommonUtils mCommonUtils;
    private AppConnectivityManager mAppConnectivityManager;
    private ShowDialog mShowDialog;
    private DataBaseHelper dbHelper;
    /**
     * Avatar id sent as avatar_image_id on save. It stays 0 until the profile returns an avatar
     * path or the avatar picker returns a result.
     */
    private int selectedAvatar = 0;
    /**
     * City and state code of the current pick. mFindSchool uses them for its request, and
     * onSectionChanged uses them to match a school entry.
     */
    private String mSelectedCity;
    private String mSelectedStateCode;
    private final ArrayList<String> mStateArrayList = new ArrayList<>(); // here all the state in the array list...
    /**
     * Replaced by every school response and searched by onSectionChanged to turn a picked school
     * name and address into its code.
     */
    private List<SchoolData> mSchoolDetails = new ArrayList<>();
    private final ArrayList<String> mCityArrayList = new ArrayList<>(); // here all the city in the array list...
    /**
     * Name and code pairs filled by getStateList. onSectionChanged scans it in order, and the
     * first name that matches supplies mSelectedStateCode.
     */
    private final List<StateDetails> mStateDetails = new ArrayList<>();
    private final ArrayList<String> mSchoolArrayList = new ArrayList<>(); // here all the school in the array list...
    private final ArrayList<String> mClassArrayList = new ArrayList<>(); // here all the class in the array list...
    /**
     * Saved profile values waiting for their list to load. The cascade applies each one to its
     * field and sets it back to "" so a later user pick starts blank.
     */
    String stateData = "";
    String cityData = "";
    String schoolData = "";
    String classData = "";

    /**
     * Set only after the app settings screen opens from the permission dialog, so that onResume
     * re-checks the notification permission once on return.
     */
    boolean goToSettings = false;
    /**
     * Last active profile response. updateProfile reads the name from it, so a save expects a
     * profile to have loaded first.
     */
    UserProfile userProfile;
    /**
     * School code sent as mcm_code. It is set only by a school pick in onSectionChanged, and a
     * null value is sent as an empty string.
     */
    private String mSelectedSchoolCode;
    private SpinnerSelectionListener listener;

    /**
     * Registered as a field initialiser, so the launcher exists before the fragment is created, as
     * the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> avatarActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only a RESULT_OK result with a data intent changes anything; a cancelled
                    // picker leaves the current avatar and save bar as they were.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if(intent != null){
                            String imagePath = intent.getStringExtra("avatarImage");
                            // Falls back to -1 when the picker returns no avatarId extra.
                            selectedAvatar = intent.getIntExtra("avatarId", -1);
                            // A stored id above 0 means a row already exists for this user, so it
                            // is updated; otherwise a new row is inserted.
                            int avatarImageId = dbHelper.getAvatarImageId(Integer.parseInt(pHelper.getString(ResponseString.USER_ID, "0")));
                            if (avatarImageId > 0){
                                dbHelper.updateUserAvatar(Integer.parseInt(pHelper.getString(ResponseString.USER_ID, "0")), selectedAvatar);
                            } else{
                                dbHelper.insertUserAvatar(Integer.parseInt(pHelper.getString(ResponseString.USER_ID, "0")), selectedAvatar);
                            }
                            // Reads the id back from the database so that selectedAvatar, and the
                            // tag below, match what was actually stored.
                            selectedAvatar = dbHelper.getAvatarImageId(Integer.parseInt(pHelper.getString(ResponseString.USER_ID, "0")));
                            Glide.with(requireActivity()).load(imagePath).centerInside().into(imgProfile);
                            imgProfile.setTag(selectedAvatar);
                            // The avatar is only saved to the server with the rest of the form, so
                            // the save bar is shown to let the user send it.
                            if (llSaveProfile.getVisibility() != View.VISIBLE)
                                llSaveProfile.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

    /**
     * A refusal turns the switch back off and offers the settings screen. A grant sends status 1
     * with the loader shown.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (!isGranted) {
                    switchNotification.setChecked(false);
                    goToAppSettings(requireActivity(), getResources().getString(R.string.notification_permission_message));
                } else
                    updateNotificationStatus(1, true);
            });

    /**
     * initIds must run after rootView is inflated because it looks up every view from it. The
     * profile load then starts the full chain of requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        initIds();
        // Played on llProfile when the free-text school name is too short to save.
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);

        getUserProfile(false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds views and helpers, sets edit controls by sign-in type and routes clicks to onClick.
     * Every request method depends on the helpers created here.
     */
    public void initIds(){
        pHelper = new PreferenceHelper(requireContext());
        dbHelper = new DataBaseHelper(getActivity());
        // Kept as a field so the lambdas in mSetTouch can pass this fragment to the dialogs as the
        // selection listener.
        listener = this;
        progressBar = rootView.findViewById(R.id.progressBar);
        rlMain = rootView.findViewById(R.id.rlMain);
        llSaveProfile = rootView.findViewById(R.id.llSaveProfile);
        imgProfile = rootView.findViewById(R.id.imgProfile);
        imgEditState = rootView.findViewById(R.id.imgEditState);
        imgEditCity = rootView.findViewById(R.id.imgEditCity);
        imgEditSchool = rootView.findViewById(R.id.imgEditSchool);
        imgEditClass = rootView.findViewById(R.id.imgEditClass);
        imgEditEmail = rootView.findViewById(R.id.imgEditEmail);
        imgEditPhone = rootView.findViewById(R.id.imgEditPhone);
        llProfile = rootView.findViewById(R.id.llProfile);
        llOtherSchool = rootView.findViewById(R.id.llOtherSchool);
        llChangePassword = rootView.findViewById(R.id.llChangePassword);
        etState = rootView.findViewById(R.id.etState);
        etCity = rootView.findViewById(R.id.etCity);
        etSchool = rootView.findViewById(R.id.etSchool);
        etClass = rootView.findViewById(R.id.etClass);
        etEmail = rootView.findViewById(R.id.etEmail);
        etPhone = rootView.findViewById(R.id.etPhone);
        tvName = rootView.findViewById(R.id.tvName);
        tvChangePassword = rootView.findViewById(R.id.tvChangePassword);
        imgEditAvatar = rootView.findViewById(R.id.imgEditAvatar);
        tvSchoolPearls = rootView.findViewById(R.id.tvSchoolPearls);
        tvStatePearls = rootView.findViewById(R.id.tvStatePearls);
        tvCityPearls = rootView.findViewById(R.id.tvCityPearls);
        tvClassPearls = rootView.findViewById(R.id.tvClassPearls);
        tvEmailPearls = rootView.findViewById(R.id.tvEmailPearls);
        tvPhonePearls = rootView.findViewById(R.id.tvPhonePearls);
        progressBarProfile = rootView.findViewById(R.id.progress_Bar_profile);
        etSchoolOthers = rootView.findViewById(R.id.etSchool_others);
        switchNotification = rootView.findViewById(R.id.switchNotification);
        rvAchievement = rootView.findViewById(R.id.rv_Achievement_);

        // Stored so requestFocus can reach the activity window.
        activity = getActivity();
        mCommonUtils = new CommonUtils(requireActivity());
        mAppConnectivityManager = AppConnectivityManager.getInstance(getActivity());
        // Every request method below goes ahead only when AppWeakReferenceManager.mWeakReference
        // holds a value. An instance is built here and again in onResume.
        new AppWeakReferenceManager(getActivity());
        mShowDialog = new ShowDialog(getActivity());

        // When BY_EMAIL is false, only the email is editable and the change-password row is
        // hidden. When it is true, only the phone is editable and the row is shown.
        if (!pHelper.getBoolean(ResponseString.BY_EMAIL, false)) {
            imgEditPhone.setVisibility(View.GONE);
            llChangePassword.setVisibility(View.GONE);
            imgEditEmail.setVisibility(View.VISIBLE);
        } else {
            imgEditEmail.setVisibility(View.GONE);
            imgEditPhone.setVisibility(View.VISIBLE);
            llChangePassword.setVisibility(View.VISIBLE);
        }

        // onClick has no case for these five field ids, so taps on them do nothing until mSetTouch
        // gives a list field its own listener. etPhone keeps this routing.
        etState.setOnClickListener(this);
        etCity.setOnClickListener(this);
        etSchool.setOnClickListener(this);
        etClass.setOnClickListener(this);
        etPhone.setOnClickListener(this);
        imgEditState.setOnClickListener(this);
        imgEditCity.setOnClickListener(this);
        imgEditSchool.setOnClickListener(this);
        imgEditClass.setOnClickListener(this);
        imgEditEmail.setOnClickListener(this);
        imgEditPhone.setOnClickListener(this);
        llSaveProfile.setOnClickListener(this);
        imgProfile.setOnClickListener(this);
        imgEditAvatar.setOnClickListener(this);
        llChangePassword.setOnClickListener(this);
        switchNotification.setOnClickListener(this);
        // The maximum is 8 because getUserProfile counts eight sections: name, phone, email,
        // avatar, state, city, school and class.
        progressBarProfile.setMax(8);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each list-field edit icon enables its field, switches to the black arrow and
            // installs the dialog opener. The field only opens its list after this.
            case R.id.imgEditState:
                llSaveProfile.setVisibility(View.VISIBLE);
                etState.setEnabled(true);
                etState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_down_arrow_black, 0);
                mSetTouch(etState);
                break;
            case R.id.imgEditCity:
                llSaveProfile.setVisibility(View.VISIBLE);
                etCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_down_arrow_black, 0);
                etCity.setEnabled(true);
                mSetTouch(etCity);
                break;
            case R.id.imgEditSchool:
                llSaveProfile.setVisibility(View.VISIBLE);
                etSchool.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_down_arrow_black, 0);
                etSchool.setEnabled(true);
                mSetTouch(etSchool);
                break;
            case R.id.imgEditClass:
                llSaveProfile.setVisibility(View.VISIBLE);
                etClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_down_arrow_black, 0);
                etClass.setEnabled(true);
                mSetTouch(etClass);
                break;
            case R.id.llChangePassword:
                // Opens the password screen with type "3" passed as an extra string.
                Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            // Moves focus to the email field, places the cursor after the last character and
            // enables the field so it can be typed into.
            case R.id.imgEditEmail:
                llSaveProfile.setVisibility(View.VISIBLE);
                requestFocus(etEmail);
                etEmail.setSelection(etEmail.getText().toString().length());
                etEmail.setEnabled(true);
                break;
            // Only enables the phone field; unlike email it requests no focus and moves no cursor.
            case R.id.imgEditPhone:
                etPhone.setEnabled(true);
                llSaveProfile.setVisibility(View.VISIBLE);
                break;
            case R.id.imgEditAvatar:
                // The picked avatar comes back through avatarActivityResultLauncher, which stores
                // it and shows the save bar.
                avatarActivityResultLauncher.launch(new Intent(getContext(), SelectAvatarActivity.class));
                break;
            case R.id.llSaveProfile:
                hideKeyboard(getActivity());
                String email = etEmail.getText().toString();
                String phone = etPhone.getText().toString();
                String state = etState.getText().toString();
                String city = etCity.getText().toString();
                String school = etSchool.getText().toString();
                String className = etClass.getText().toString();

                // Blank city, class and school are sent as "NA"; getUserProfile treats "NA" the
                // same as empty when the profile is read back.
                if (city.isEmpty()) {
                    city = "NA";
                }
                if (className.isEmpty()) {
                    className = "NA";
                }
                if (school.isEmpty()) {
                    school = "NA";
                }

                // Email wins: a non-empty email must pass emailValidator, and the phone is checked
                // only when the email is empty. For example, an invalid email with a valid phone
                // shows an error and sends nothing.
                if(!email.isEmpty()){
                    if (!Utils.emailValidator(email)) {
                        etEmail.setError("Enter valid email id.");
                    } else {
                        updateProfile(state,city,school,className);
                    }
                } else if (!phone.isEmpty()){
                    if (!Utils.mobileValidator(phone)) {
                        etPhone.setError("Enter valid mobile number.");
                    } else {
                        updateProfile(state,city,school,className);
                    }
                } else{
                    // With both contact fields empty, the form is sent without any contact
                    // validation.
                    updateProfile(state,city,school,className);
                }
                break;
            case R.id.switchNotification:
                // isChecked already holds the new position here. On API 33 and above, turning it
                // on first goes through the POST_NOTIFICATIONS check. Turning it off always sends
                // status 0.
                if (switchNotification.isChecked()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mCheckPermission(Manifest.permission.POST_NOTIFICATIONS);
                    } else{
                        updateNotificationStatus(1, true);
                    }
                } else{
                    updateNotificationStatus(0, true);
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnMyFragmentListener) {
            mListener = (OnMyFragmentListener) context;
            mListener.onChangeToolbarTitle("");
            // The colour int is passed as its decimal string form.
            mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(requireContext(), R.color.app_blue_color)));
        } else {
            throw new RuntimeException(context + "must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mListener.onChangeToolbarTitle("");
        mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(requireContext(), R.color.app_blue_color)));
        new AppWeakReferenceManager(getActivity());
        if (goToSettings) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mCheckPermission(Manifest.permission.POST_NOTIFICATIONS);
            }
            goToSettings = false;
        }

    }

    /**
     * Sends status 1 straight away when the permission is already held. Otherwise the system
     * prompt opens and requestPermissionLauncher handles the answer.
     */
    public void mCheckPermission(String requiredPermission) {
        if (!mCommonUtils.hasPermission(requireActivity(), requiredPermission)) {
            requestPermissionLauncher.launch(requiredPermission);
        } else {
            updateNotificationStatus(1, true);
        }
    }

    public void goToAppSettings(final Context context, String msg) {
        // Builds a two-button dialog. Cancel only dismisses it; the positive button tries to open
        // this app's details page in system settings.
        new AlertDialog.Builder(context)
                .setTitle("Permission denied")
                .setMessage(msg)
                .setPositiveButton("Go To Settings", (dialog, which) -> {
                    try {
                        Intent settingsIntent = new Intent();
                        settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI for the app's own package name selects its details page.
                        settingsIntent.setData(Uri.fromParts("package", "com.raldebex.apptiveIQ", null));
                        // The new-task flag lets the settings activity start from whatever context
                        // was passed in.
                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(settingsIntent);
                        // Set only after startActivity returns, so a failed launch shows the toast
                        // and skips the permission re-check in onResume.
                        goToSettings = true;
                    } catch (Exception e) {
                        Toast.makeText(context, "failed to open Settings\n" + e, Toast.LENGTH_LONG).show();
                        Log.d("error", e.toString());
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss()).create().show();
    }


    @Override
    public void onSectionChanged(View v, String value, int position) {
        switch (v.getId()) {
            case R.id.etState:
                mCheckKeyPad(requireActivity());
                // The lower fields are blanked first so that a city, school or class from the old
                // state cannot be saved with the new one.
                etCity.setText(ResponseString.BLANK);
                etSchool.setText(ResponseString.BLANK);
                etClass.setText(ResponseString.BLANK);
                etState.setText(value);
                // Maps the chosen name to its code. With no match, mSelectedStateCode keeps its
                // earlier value and the cities load for that code.
                for (int i = 0; i < mStateDetails.size(); i++) {
                    if (mStateDetails.get(i).getStateName().equals(value)) {
                        mSelectedStateCode = mStateDetails.get(i).getStateCode();
                        break;
                    }
                }
                mFindCity(mSelectedStateCode, true);
                break;
            case R.id.etCity:
                mCheckKeyPad(requireActivity());
                etSchool.setText(ResponseString.BLANK);
                etClass.setText(ResponseString.BLANK);
                // Stored for the school request and for the school match in the next pick.
                mSelectedCity = value;
                etCity.setText(value);
                mFindSchool(mSelectedStateCode, mSelectedCity, true);
                break;
            case R.id.etSchool:
                mCheckKeyPad(requireActivity());
                etClass.setText(ResponseString.BLANK);
                // School entries are built as name, then "\nAddress:- ", then address in
                // mFindSchool. For example, "Green High\nAddress:- Main Rd" splits into "Green
                // High" and "Main Rd".
                final String[] schoolDetails = value.split("\nAddress:- ");
                final String schoolName = schoolDetails[0];
                String schoolAddress;
                try {
                    // An entry without the separator yields one element, so index 1 throws and the
                    // address falls back to "".
                    schoolAddress = schoolDetails[1];
                } catch (Exception e) {
                    e.printStackTrace();
                    schoolAddress = "";
                }

                // "Preschool" and "Others" get fixed codes without a lookup. Only "Others" reveals
                // the free-text school row, which updateProfile then validates.
                if (schoolName.equals("Preschool")) {
                    mSelectedSchoolCode = "MCMPre000";
                    llOtherSchool.setVisibility(View.GONE);

                } else if (!schoolName.equals("Others")) {
                    llOtherSchool.setVisibility(View.GONE);
                    // A match needs state code, city, name and address all equal. The first match
                    // supplies the code, and with no match the earlier code stays.
                    for (int i = 0; i < mSchoolDetails.size(); i++) {
                        if (mSchoolDetails.get(i).getStateCode().equals(mSelectedStateCode) &&
                                mSchoolDetails.get(i).getCity().equals(mSelectedCity) &&
                                mSchoolDetails.get(i).getName().equals(schoolName) &&
                                mSchoolDetails.get(i).getAddress().equals(schoolAddress)) {
                            mSelectedSchoolCode = mSchoolDetails.get(i).getMcmNo();
                            break;
                        }
                    }
                } else {
                    mSelectedSchoolCode = "MCMOthers";
                    llOtherSchool.setVisibility(View.VISIBLE);
                }
                // The field shows only the name, without the address part.
                etSchool.setText(schoolName);
                // The class list does not depend on the school; it is reloaded so the class field
                // starts blank.
                mFindClass(true);
                break;
            case R.id.etClass:
                mCheckKeyPad(requireActivity());
                etClass.setText(value);
                break;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the activity content view. Any exception
     * is printed and ignored.
     */
    public void mCheckKeyPad(Activity mActivity) {
        View view;
        try {
            view = mActivity.findViewById(android.R.id.content);
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Making the field non-focusable lets a tap open the list dialog instead of the keyboard. Each
     * list opens only when the field above it has text, otherwise a toast asks for that field
     * first.
     */
    public void mSetTouch(final View v) {
        v.setFocusable(false);
        v.setOnClickListener(view1 -> {
            switch (v.getId()) {
                case R.id.etState:
                    // The state list is gated on the name text, which getUserProfile fills from
                    // the profile.
                    if (TextUtils.isEmpty(tvName.getText().toString())) {
                        new CustomToast().Show_Toast(getActivity(), getString(R.string.select_name_first));
                    } else {
                        // The current trimmed text is passed to the dialog together with the list
                        // and its title.
                        mShowDialog.mFillSimpleSpinner(requireActivity(), v, etState.getText().toString().trim(), mStateArrayList, getResources().getString(R.string.state), listener);
                    }
                    break;
                case R.id.etCity:
                    if (TextUtils.isEmpty(etState.getText().toString())) {
                        new CustomToast().Show_Toast(getActivity(), getString(R.string.select_state_first));
                    } else {
                        mShowDialog.mFillSimpleSpinner(requireActivity(), v, etCity.getText().toString().trim(), mCityArrayList, getResources().getString(R.string.city), listener);
                    }
                    break;
                case R.id.etSchool:
                    if (TextUtils.isEmpty(etCity.getText().toString())) {
                        new CustomToast().Show_Toast(getActivity(), getString(R.string.select_city_first));
                    } else {
                        // The school list uses its own dialog method, which takes no current
                        // value.
                        mShowDialog.mFillSimpleSpinnerOnlySchool(requireActivity(), v, mSchoolArrayList, getResources().getString(R.string.school), listener);
                    }
                    break;
                case R.id.etClass:
                    if (TextUtils.isEmpty(etSchool.getText().toString())) {
                        new CustomToast().Show_Toast(getActivity(), getString(R.string.select_school_first));
                    } else {
                        mShowDialog.mFillSimpleSpinner(requireActivity(), v, etClass.getText().toString().trim(), mClassArrayList, getResources().getString(R.string._class), listener);
                    }
                    break;
            }
        });
    }

    /**
     * Fetches the profile, fills every section and counts the filled ones. With updateData false
     * it then starts the badge and location chain. With true, used after a save, it stops after
     * the profile.
     */
    public void getUserProfile(boolean updateData) {
        // Offline, it shows a retry alert whose listener is the context cast to
        // InternetRetryListener; no loader was opened.
        if (mAppConnectivityManager.isConnected()) {
            // When the weak reference is empty, nothing is requested and no loader or alert
            // appears.
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                showProfileLoading(true);
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_id", pHelper.getString(ResponseString.USER_ID, ""));
                    map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    map.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(getContext()));
                    map.put(ResponseString.REG_DEVICE_NAME, Utils.getDeviceName());
                    map.put(ResponseString.DEVICE_VERSION, mCommonUtils.getAndroidApiVersion());
                    map.put(ResponseString.APP_VERSION, mCommonUtils.versionName);

                    ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
                    mApiInterface.getProfileData(ResponseString.AUTHORIZATION, map).enqueue(new Callback<UserProfile>() {
                        @Override
                        public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                            final UserProfile body = response.body();
                            if (body != null) {
                                // Success needs error false, code 200 and status "Active".
                                // "In-Active" opens the expired-user dialog; any other body shows
                                // its message.
                                if (body.getError().equals(false) && body.getCode().equals(200) && body.getIsActive().equals("Active")) {
                                    userProfile = body;
                                    // Counts filled sections for the bar, at most 8. For example,
                                    // a profile with only name, email and state gives 3, shown as
                                    // 3 of 8.
                                    int portionCount = 0;
                                    // Only a null name is treated as missing; an empty name string
                                    // is still counted.
                                    if (userProfile.getData().getName() == null) {
                                        tvName.setText("");
                                    } else {
                                        tvName.setText(userProfile.getData().getName());
                                        portionCount++;
                                    }
                                    if (userProfile.getData().getMobile() == null || userProfile.getData().getMobile().isEmpty()) {
                                        tvPhonePearls.setText("0");
                                    } else {
                                        tvPhonePearls.setText("1");
                                        etPhone.setText(userProfile.getData().getMobile());
                                        portionCount++;
                                    }
                                    if (userProfile.getData().getEmail() == null || userProfile.getData().getEmail().isEmpty()) {
                                        tvEmailPearls.setText("0");
                                    } else {
                                        tvEmailPearls.setText("1");
                                        etEmail.setText(userProfile.getData().getEmail());
                                        portionCount++;
                                    }
                                    // The avatar counts only with a non-empty path, and then
                                    // selectedAvatar takes the profile's image id.
                                    if (userProfile.getData().getAvatar_path() !=null && !userProfile.getData().getAvatar_path().isEmpty()){
                                        Glide.with(requireContext()).load(userProfile.getData().getAvatar_path()).into(imgProfile);
                                        selectedAvatar = userProfile.getData().getAvatar_image_id();
                                        portionCount++;
                                    }

                                    if (userProfile.getData().getState() == null || userProfile.getData().getState().isEmpty()) {
                                        tvStatePearls.setText("0");
                                    } else {
                                        // "NA" is the placeholder saved for blank values, so it
                                        // shows as an empty field, scores 0 and is not kept for
                                        // the cascade.
                                        if (userProfile.getData().getState().equals("NA")) {
                                            etState.setText("");
                                            tvStatePearls.setText("0");
                                        } else {
                                            etState.setText(userProfile.getData().getState());
                                            tvStatePearls.setText("1");
                                            // Kept so getStateList can show the saved state and
                                            // look up its code to continue to cities.
                                            stateData = userProfile.getData().getState();
                                            portionCount++;
                                        }
                                    }
                                    if (userProfile.getData().getCity() == null || userProfile.getData().getCity().isEmpty()) {
                                        tvCityPearls.setText("0");
                                    } else {
                                        if (userProfile.getData().getCity().equals("NA")) {
                                            etCity.setText("");
                                            tvCityPearls.setText("0");
                                        } else {
                                            etCity.setText(userProfile.getData().getCity());
                                            tvCityPearls.setText("1");
                                            cityData = userProfile.getData().getCity();
                                            portionCount++;
                                        }
                                    }
                                    if (userProfile.getData().getMcmName() == null || userProfile.getData().getMcmName().isEmpty()) {
                                        tvSchoolPearls.setText("0");
                                    } else {
                                        if (userProfile.getData().getMcmName().equals("NA")) {
                                            etSchool.setText("");
                                            tvSchoolPearls.setText("0");
                                        } else {
                                            tvSchoolPearls.setText("1");
                                            // The school shown and kept for the cascade is the mcm
                                            // name from the profile.
                                            etSchool.setText(userProfile.getData().getMcmName());
                                            schoolData = userProfile.getData().getMcmName();
                                            portionCount++;
                                        }
                                    }

                                    if (userProfile.getData().getGrade() == null || userProfile.getData().getGrade().isEmpty()) {
                                        tvClassPearls.setText("0");
                                    } else {
                                        if (userProfile.getData().getGrade().equals("NA")) {
                                            etClass.setText("");
                                            tvClassPearls.setText("0");
                                        } else {
                                            tvClassPearls.setText("1");
                                            etClass.setText(userProfile.getData().getGrade());
                                            classData = userProfile.getData().getGrade();
                                            portionCount++;
                                        }
                                    }
                                    // Set once after all eight checks, so the bar reflects this
                                    // response only.
                                    progressBarProfile.setProgress(portionCount);
                                    // On API 33 and above, the server status is shown only when
                                    // the permission is held. Without it, an enabled server status
                                    // is switched off quietly and the switch is forced off.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        if (mCommonUtils.hasPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
                                            switchNotification.setChecked(userProfile.getData().getNotification_status() != 0);
                                            // The notificationPermission preference always mirrors
                                            // the switch state set here.
                                            pHelper.setBoolean("notificationPermission",userProfile.getData().getNotification_status() != 0);
                                        } else{
                                            if (userProfile.getData().getNotification_status() != 0){
                                                // showLoader false means no loader, toast or alert,
                                                // and the response is ignored.
                                                updateNotificationStatus(0, false);
                                            }
                                            switchNotification.setChecked(false);
                                            pHelper.setBoolean("notificationPermission", false);
                                        }
                                    } else {
                                        switchNotification.setChecked(userProfile.getData().getNotification_status() != 0);
                                        pHelper.setBoolean("notificationPermission",userProfile.getData().getNotification_status() != 0);
                                    }
                                } else if (body.getIsActive().equals("In-Active")) {
                                    if (getActivity() != null) {
                                        new ShowDialog(getActivity()).userExpired(body.getMessage(), pHelper, dbHelper);
                                    }
                                } else {
                                    ShowDialog.showAlert(getContext(), body.getMessage());
                                }
                            } else {
                                // A null body, as with a non-success HTTP status, shows the HTTP
                                // status message instead.
                                ShowDialog.showAlert(getContext(), response.message());
                            }

                            // A first load (updateData false) goes on to badges, then states,
                            // cities, schools and classes. A reload after saving stops here,
                            // clears the saved values so later picks do not reapply them, and
                            // hides the loader.
                            if (!updateData) {
                                getBadgesData();
                            } else {
                                stateData = "";
                                cityData = "";
                                schoolData = "";
                                classData = "";
                                showProfileLoading(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserProfile> call, Throwable t) {
                            showProfileLoading(false);
                            ShowDialog.showAlert(getContext(), "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building the request closes the loader opened above.
                    showProfileLoading(false);
                    e.printStackTrace();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(getContext(), getResources().getString(R.string.error_internet), (InternetRetryListener) getContext());
        }
    }

    /**
     * Loads badges into the horizontal list. On success it continues to getStateList; any other
     * outcome ends the chain there.
     */
    private void getBadgesData() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    map.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));
                    ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
                    mApiInterface.getBadges(ResponseString.AUTHORIZATION, map).enqueue(new Callback<MyBadgeModel>() {
                        @Override
                        public void onResponse(@NonNull Call<MyBadgeModel> call, @NonNull Response<MyBadgeModel> response) {
                            // Closes the loader left open by getUserProfile before handling any
                            // result.
                            showProfileLoading(false);
                            if (response.body() != null) {
                                // A body that arrives with a status other than 200 is ignored
                                // without a message.
                                if (response.code() == 200) {
                                    if (!response.body().getError() && response.body().getCode() == 200 && response.body().getIsActive().equals("Active")) {
                                        MyBadgeModel myBadgeDetails = response.body();

                                        myBadgesLevelAdapter = new MyBadgesLevelAdapter(myBadgeDetails, getActivity());
                                        // Badges scroll horizontally, and a new adapter is built
                                        // from the full response each time.
                                        rvAchievement.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                                        rvAchievement.setHasFixedSize(true);
                                        rvAchievement.setAdapter(myBadgesLevelAdapter);

                                        // The state list is requested only after badges load
                                        // successfully.
                                        getStateList();
                                    } else if (response.body().getIsActive().equals("In-Active")) {
                                        if (getActivity() != null) {
                                            new ShowDialog(getActivity()).userExpired(response.body().getMessage(), pHelper, dbHelper);
                                        }
                                    } else {
                                        ShowDialog.showAlert(getContext(), response.body().getMessage());
                                    }
                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(getActivity(), response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<MyBadgeModel> call, @NonNull Throwable t) {
                            showProfileLoading(false);

                            ShowDialog.showAlert(getActivity(), "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    showProfileLoading(false);
                    e.printStackTrace();
                }
            }
        } else {
            // Offline, it closes the profile loader before showing the retry alert.
            showProfileLoading(false);
            ShowDialog.showInternetAlertWithRetry(getActivity(), getResources().getString(R.string.error_internet), (InternetRetryListener) getActivity());
        }
    }

    /**
     * Loads all states into the dialog list and the name and code pairs. It shows its own loader,
     * and the saved state then continues the cascade to cities.
     */
    public void getStateList() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    mCommonUtils.dismissDialog();
                    mCommonUtils.showLoading(getActivity(), "Please Wait");

                    // Cleared so a repeated load does not show each state twice in the dialog.
                    mStateArrayList.clear();
                    JSONObject object = new JSONObject();
                    object.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                    object.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                    object.put(ResponseString.APP_VERSION, mCommonUtils.versionName);

                    // Uses the second API client and passes a full URL built from BASE_URL plus
                    // "getStates".
                    ApiInterface mApiInterface = ApiClient.getClient2().create(ApiInterface.class);
                    mApiInterface.getState(ResponseString.AUTHORIZATION, ApiClient.BASE_URL + "getStates").enqueue(new Callback<StateModel>() {
                        @Override
                        public void onResponse(@NonNull Call<StateModel> call, @NonNull Response<StateModel> response) {
                            // A non-success status has no body; the loader closes as on a failure.
                            if (response.body() == null) {
                                mCommonUtils.dismissDialog();
                                return;
                            }
                            // Fills the dialog names and the name and code pairs in one pass, in
                            // server order.
                            for (int i = 0; i < Objects.requireNonNull(response.body()).getData().size(); i++) {
                                mStateArrayList.add(response.body().getData().get(i).getStateName());
                                StateDetails stateDetails = new StateDetails(response.body().getData().get(i).getCode(), response.body().getData().get(i).getStateName());
                                mStateDetails.add(stateDetails);
                            }
                            // Sets the saved state, then looks up its code to continue into the
                            // city load with wait false, which shows no loader of its own. The
                            // loader is dismissed once the list is handled, after the city request
                            // is queued; an empty or unlisted saved state ends the chain.
                            etState.setText(stateData);
                            if (!stateData.isEmpty()) {
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    if(response.body().getData().get(i).getStateName().equals(stateData)) {
                                        stateData = "";
                                        mSelectedStateCode = response.body().getData().get(i).getCode();
                                        mFindCity(response.body().getData().get(i).getCode(), false);
                                        break;
                                    }
                                }
                            }
                            mCommonUtils.dismissDialog();
                        }

                        @Override
                        public void onFailure(@NonNull Call<StateModel> call, @NonNull Throwable t) {
                            // A failed state call only closes the loader; the lower lists stay
                            // empty.
                            mCommonUtils.dismissDialog();
                        }
                    });
                } catch (Exception e) {
                    mCommonUtils.dismissDialog();
                }
            }
        } else {
            mCommonUtils.dismissDialog();
            ShowDialog.showAlert(getActivity(), getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Loads the cities of one state into the dialog list. It is called by a user pick with wait
     * true and by the cascade with wait false.
     */
    public void mFindCity(final String mStateCode, boolean wait) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    if (wait) {
                        mCommonUtils.dismissDialog();
                        mCommonUtils.showLoading(getActivity(), "Please Wait...");
                    }
                    // Cleared before the request so a new state never shows cities from the
                    // previous one.
                    mCityArrayList.clear();
                    HashMap<String, String> map = new HashMap<>();
                    map.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                    map.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                    map.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                    map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    // The only request value that depends on the pick; the others describe the app
                    // and device.
                    map.put("state_code", mStateCode);
                    ApiInterface mApiInterface = ApiClient.getClient2().create(ApiInterface.class);
                    mApiInterface.getCity(ResponseString.AUTHORIZATION, map).enqueue(new Callback<city>() {
                        @Override
                        public void onResponse(@NonNull Call<city> call, @NonNull Response<city> response) {
                            // A non-success status has no body; the loader closes as on a failure.
                            if (response.body() == null) {
                                mCommonUtils.dismissDialog();
                                return;
                            }
                            for (int i = 0; i < Objects.requireNonNull(response.body()).getData().size(); i++) {
                                mCityArrayList.add(response.body().getData().get(i).getCityName());
                            }
                            // During a user pick cityData is already "", so this leaves the city
                            // field blank.
                            etCity.setText(cityData);
                            // A saved city that matches a returned name is consumed, becomes the
                            // current city and continues to schools. The loader stays open for the
                            // school response to close.
                            if (!cityData.isEmpty()) {
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    if(response.body().getData().get(i).getCityName().equals(cityData)) {
                                        cityData = "";
                                        mSelectedCity = response.body().getData().get(i).getCityName();
                                        mFindSchool(mStateCode, response.body().getData().get(i).getCityName(), false);
                                        break;
                                    }
                                }
                            } else {
                                // With no saved city the cascade ends here, so the loader is
                                // closed.
                                mCommonUtils.dismissDialog();
                            }

                        }

                        @Override
                        public void onFailure(@NonNull Call<city> call, @NonNull Throwable t) {
                            // A failed city call only closes the loader; the city list stays
                            // empty.
                            mCommonUtils.dismissDialog();
                        }
                    });
                } catch (Exception e) {
                    mCommonUtils.dismissDialog();
                }
            }
        } else {
            mCommonUtils.dismissDialog();
            ShowDialog.showAlert(getActivity(), getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Loads the schools of one state and city into the dialog list and the local school table,
     * then continues to classes when a saved school is waiting.
     */
    public void mFindSchool(final String mStateCode, String mCityName, boolean wait) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    if (wait) {
                        mCommonUtils.dismissDialog();
                        mCommonUtils.showLoading(getActivity(), "Please Wait...");
                    }
                    // Cleared before the request so schools of the previous city are not kept in
                    // the dialog.
                    mSchoolArrayList.clear();
                    HashMap<String, String> map = new HashMap<>();
                    map.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                    map.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                    map.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                    map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    map.put("state_code", mStateCode);
                    map.put("city", mCityName);

                    ApiInterface mApiInterface = ApiClient.getClient2().create(ApiInterface.class);
                    mApiInterface.getSchool(ResponseString.AUTHORIZATION, map).enqueue(new Callback<SchoolModel>() {
                        @Override
                        public void onResponse(@NonNull Call<SchoolModel> call, @NonNull Response<SchoolModel> response) {
                            // A non-success status has no body; the loader closes as on a failure.
                            if (response.body() == null) {
                                mCommonUtils.dismissDialog();
                                return;
                            }
                            // The local table is emptied before the inserts, so it holds only the
                            // schools from this response.
                            dbHelper.deleteAllSchool();
                            for (int i = 0; i < Objects.requireNonNull(response.body()).getData().size(); i++) {
                                // The display entry joins name and address with the separator that
                                // onSectionChanged splits on, which lets schools with the same
                                // name be told apart.
                                mSchoolArrayList.add(response.body().getData().get(i).getName() + "\nAddress:- " + response.body().getData().get(i).getAddress());
                                dbHelper.insertSchoolListData(
                                        response.body().getData().get(i).getMcmNo(),
                                        response.body().getData().get(i).getName(),
                                        response.body().getData().get(i).getCity(),
                                        response.body().getData().get(i).getStateCode(),
                                        response.body().getData().get(i).getAddress()
                                );
                            }
                            etSchool.setText(schoolData);
                            // A saved school is consumed and the class list loads without a new
                            // loader. The class response closes the loader left open by the
                            // cascade.
                            if (!schoolData.isEmpty()) {
                                schoolData = "";
                                mFindClass(false);
                            } else {
                                mCommonUtils.dismissDialog();
                            }
                            // Assigned after the loop, so the matching list in onSectionChanged
                            // always follows the latest response.
                            mSchoolDetails = response.body().getData();
                        }

                        @Override
                        public void onFailure(@NonNull Call<SchoolModel> call, @NonNull Throwable t) {
                            mCommonUtils.dismissDialog();
                        }
                    });
                } catch (Exception e) {
                    mCommonUtils.dismissDialog();
                }
            }
        } else {
            mCommonUtils.dismissDialog();
            ShowDialog.showAlert(getActivity(), getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Loads the class list, which takes no school or location value. It is called by a school pick
     * with wait true and by the cascade with wait false.
     */
    public void mFindClass(boolean wait) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    if (wait) {
                        mCommonUtils.dismissDialog();
                        mCommonUtils.showLoading(getActivity(), "Please Wait...");
                    }
                    mClassArrayList.clear();
                    HashMap<String, String> map = new HashMap<>();
                    map.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                    map.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                    map.put(ResponseString.APP_VERSION, mCommonUtils.versionName);
                    map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    ApiInterface mApiInterface = ApiClient.getClient2().create(ApiInterface.class);
                    mApiInterface.getClassList(ResponseString.AUTHORIZATION, map).enqueue(new Callback<ClassModel>() {
                        @Override
                        public void onResponse(@NonNull Call<ClassModel> call, @NonNull Response<ClassModel> response) {
                            // Closed before the body check, which also closes any loader carried
                            // down the cascade.
                            mCommonUtils.dismissDialog();
                            // A non-success status has no body.
                            if (response.body() == null) return;
                            for (int i = 0; i < Objects.requireNonNull(response.body()).getData().size(); i++) {
                                mClassArrayList.add(response.body().getData().get(i).getSclass());
                            }
                            // After a school pick classData is already "", so the class field is
                            // left blank.
                            etClass.setText(classData);
                            classData = "";
                        }

                        @Override
                        public void onFailure(@NonNull Call<ClassModel> call, @NonNull Throwable t) {
                            // A failed class call only closes the loader.
                            mCommonUtils.dismissDialog();
                        }
                    });
                } catch (Exception e) {
                    mCommonUtils.dismissDialog();
                }
            }
        } else {
            mCommonUtils.dismissDialog();
            ShowDialog.showAlert(getActivity(), getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Posts the edited profile. The location values come from the arguments and the email and
     * phone from their fields. A visible other-school row must hold a name of at least three
     * characters.
     */
    public void updateProfile(String state, String city, String school, String className) {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                mCommonUtils.dismissDialog();
                // The loader is opened before the map is built, so each early exit below must
                // close it.
                mCommonUtils.showLoading(getActivity(), "Please Wait...");
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_id",                                      pHelper.getString(ResponseString.USER_ID, ""));
                    map.put(ResponseString.APP_TYPE,                        ResponseString.APP_CODE);
                    map.put(ResponseString.REG_DEVICE_ID,                   Utils.getAndroidId(getContext()));
                    map.put(ResponseString.REG_DEVICE_NAME,                 Utils.getDeviceName());
                    map.put(ResponseString.DEVICE_VERSION,                  mCommonUtils.versionName);
                    map.put(ResponseString.APP_VERSION,                     mCommonUtils.versionName);
                    // The name is not editable on this screen and is copied from the loaded
                    // profile.
                    map.put("name",                                         userProfile.getData().getName());
                    map.put("email",                                        etEmail.getText().toString());
                    map.put("mobile",                                       etPhone.getText().toString());
                    map.put("state",                                        state);
                    map.put("city",                                         city);
                    // Sends an empty code when no school has been picked since the fragment was
                    // created.
                    map.put("mcm_code",                                     mSelectedSchoolCode == null ? "" : mSelectedSchoolCode);
                    map.put("mcm_name",                                     school);
                    map.put("grade",                                        className);
                    // Sends 0 when neither the profile nor the picker has supplied an avatar.
                    map.put("avatar_image_id",                              String.valueOf(selectedAvatar));
                    if (llOtherSchool.getVisibility() == View.VISIBLE) {
                        String mSchoolOthersName = etSchoolOthers.getText().toString().trim();
                        // The trimmed name must have at least three characters. For example, "AB"
                        // has length 2, so the form shakes, a toast appears and nothing is sent.
                        if (mSchoolOthersName.length() < 3) {
                            mCommonUtils.dismissDialog();
                            requestFocus(etSchoolOthers);
                            llProfile.startAnimation(shakeAnimation);
                            new CustomToast().Show_Toast(getActivity(), getString(R.string.school_alert));
                            return;
                        }
                        map.put(ResponseString.REG_SCHOOL_OTHERS_CODE, mSchoolOthersName);
                    } else {
                        // The other-school value is always sent, as an empty string when the row
                        // is hidden.
                        map.put(ResponseString.REG_SCHOOL_OTHERS_CODE, "");
                    }
                    ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
                    mApiInterface.updateProfileData(ResponseString.AUTHORIZATION, map).enqueue(new Callback<UpdateProfileData>() {
                        @Override
                        public void onResponse(Call<UpdateProfileData> call, Response<UpdateProfileData> response) {
                            mCommonUtils.dismissDialog();
                            if (response.body() != null) {
                                if (response.body().getError().equals(false) && response.body().getCode().equals(200)) {
                                    // On success it reloads the profile with updateData true,
                                    // which refreshes the sections and bar without rerunning the
                                    // list cascade.
                                    mShowDialog.showProfileSaveDialog(false);
                                    getUserProfile(true);

                                    // Disabling the fields also stops the dialog listeners set by
                                    // mSetTouch from firing until an edit icon enables them again.
                                    etState.setEnabled(false);
                                    etCity.setEnabled(false);
                                    etSchool.setEnabled(false);
                                    etClass.setEnabled(false);
                                    etPhone.setEnabled(false);
                                    etEmail.setEnabled(false);

                                    etState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_down_arrow_grey, 0);
                                    etCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_down_arrow_grey, 0);
                                    etSchool.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_down_arrow_grey, 0);
                                    etClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_down_arrow_grey, 0);
                                    // Hides the other-school row and the save bar so the screen
                                    // returns to its read-only state.
                                    llOtherSchool.setVisibility(View.GONE);
                                    llSaveProfile.setVisibility(View.GONE);
                                } else {
                                    ShowDialog.showAlert(getContext(), response.body().getMessage());
                                }
                            } else {
                                // A null body shows the HTTP status message; the fields stay
                                // editable so the user can retry.
                                ShowDialog.showAlert(getContext(), response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<UpdateProfileData> call, Throwable t) {
                            mCommonUtils.dismissDialog();
                            ShowDialog.showAlert(getContext(), "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    mCommonUtils.dismissDialog();
                }
            }
        } else {
            // Offline, the retry alert is shown and then any open loader is closed.
            ShowDialog.showInternetAlertWithRetry(getContext(), getResources().getString(R.string.error_internet), (InternetRetryListener) getContext());
            mCommonUtils.dismissDialog();
        }
    }

    /**
     * Static version of mCheckKeyPad that hides the keyboard using the content view's window
     * token. Exceptions are printed and ignored.
     */
    public static void hideKeyboard(Activity mActivity) {
        View v;
        try {
            v = mActivity.findViewById(android.R.id.content);
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the keyboard to be always visible only when the view actually takes focus.
     */
    public void requestFocus(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Shows the CommonUtils loader without a message, or dismisses it, for the profile and badge
     * steps.
     */
    private void showProfileLoading(boolean isShow) {
        if (isShow){
            mCommonUtils.showLoading(getActivity());
        } else{
            mCommonUtils.dismissDialog();
        }
    }

    /**
     * Sends the notification status, 1 for on and 0 for off. With showLoader true it shows the
     * loader and then a toast, syncs the switch and stores notificationPermission. With false the
     * response is not handled.
     */
    private void updateNotificationStatus(int notification_status, boolean showLoader){
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                if (showLoader) {
                    mCommonUtils.dismissDialog();
                    mCommonUtils.showLoading(getActivity());
                }
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    map.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, "0"));
                    map.put("notification_status", String.valueOf(notification_status));
                    ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
                    mApiInterface.updateNotificationStatus(ResponseString.AUTHORIZATION, map).enqueue(new Callback<UpdateNotificationStatusModel>() {
                        @Override
                        public void onResponse(@NonNull Call<UpdateNotificationStatusModel> call, @NonNull Response<UpdateNotificationStatusModel> response) {
                            if (showLoader) {
                                mCommonUtils.dismissDialog();
                                if (response.body() != null) {
                                    if (response.code() == 200) {
                                        if (!response.body().getError() && response.body().getCode() == 200) {
                                            // Any status other than 1 is reported as disabled.
                                            if (notification_status == 1) {
                                                Toast.makeText(getContext() , "Notification is enabled", Toast.LENGTH_SHORT).show();
                                                // The switch is set only when it differs, so a
                                                // status that already matches the switch is left
                                                // alone.
                                                if (!switchNotification.isChecked())
                                                    switchNotification.setChecked(true);
                                                pHelper.setBoolean("notificationPermission",true);
                                            } else {
                                                Toast.makeText(getContext() , "Notification is disabled", Toast.LENGTH_SHORT).show();
                                                if (switchNotification.isChecked())
                                                    switchNotification.setChecked(false);
                                                pHelper.setBoolean("notificationPermission",false);
                                            }
                                        } else {
                                            ShowDialog.showAlert(getActivity(), response.body().getMessage());
                                        }
                                    }
                                } else if (response.errorBody() != null) {
                                    ShowDialog.showAlert(getActivity(), response.message());
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<UpdateNotificationStatusModel> call, @NonNull Throwable t) {
                            // A silent call that fails shows nothing and leaves the switch as it
                            // was.
                            if (showLoader) {
                                mCommonUtils.dismissDialog();
                                ShowDialog.showAlert(getActivity(), "Something went wrong");
                            }
                        }
                    });
                } catch (Exception e) {
                    if (showLoader) {
                        mCommonUtils.dismissDialog();
                        Log.d("Notification Exception:", Objects.requireNonNull(e.getMessage()));
                    }
                }
            }
        } else {
            // The offline retry alert appears even when showLoader is false.
            ShowDialog.showInternetAlertWithRetry(getActivity(), getResources().getString(R.string.error_internet), (InternetRetryListener) getActivity());
        }
    }
}
