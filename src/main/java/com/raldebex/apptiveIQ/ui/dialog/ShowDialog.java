package com.raldebex.apptiveIQ.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.interfaces.OnLogoutAndDeauthorizeClickListener;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;
import com.raldebex.apptiveIQ.interfaces.PermissionListener;
import com.raldebex.apptiveIQ.interfaces.SpinnerSelectionListener;
import com.raldebex.apptiveIQ.ui.activity.QuestionsActivity;
import com.raldebex.apptiveIQ.ui.activity.login.LoginActivity;
import com.raldebex.apptiveIQ.ui.adapter.SearchableListAdapter;
import com.raldebex.apptiveIQ.ui.fragment.AboutTheAppFragment;
import com.raldebex.apptiveIQ.ui.fragment.AboutUsFragment;
import com.raldebex.apptiveIQ.ui.fragment.CertificatesFragment;
import com.raldebex.apptiveIQ.ui.fragment.ChoosePlanFragment;
import com.raldebex.apptiveIQ.ui.fragment.MyAccountFragment;
import com.raldebex.apptiveIQ.ui.fragment.PlansFragment;
import com.raldebex.apptiveIQ.ui.fragment.ReferFriendFragment;

import java.util.ArrayList;

/**
 * The app's dialogs. The static alerts need only a Context; the others belong to the activity
 * given to the constructor, which they may finish or start screens from.
 */
public class ShowDialog {

    private final Activity mActivity;

    public ShowDialog(Activity activity) {
        mActivity = activity;
    }

    public static void showAlert(Context context, String message) {
        okAlert(context, message).show();
    }

    /** An alert with the message and an OK button that closes it. */
    private static AlertDialog.Builder okAlert(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> dialog.dismiss());
    }

    /**
     * Retry calls listener.onRetry(); the back key closes the alert and calls
     * listener.onBackPressed(). Touching outside does nothing.
     */
    public static void showInternetAlertWithRetry(Context context, String message, InternetRetryListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.no_internet_title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_retry, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onRetry();
                })
                .setOnCancelListener(dialog -> listener.onBackPressed())
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void showApiFailureAlert(Context context, String message) {
        okAlert(context, message).setTitle(R.string.api_failure_title).show();
    }

    /**
     * The account is no longer active: the session and the stored quiz data are cleared at once,
     * then OK leaves Login as the only screen.
     */
    public void userExpired(String message, PreferenceHelper pHelper, DataBaseHelper dbHelper) {
        pHelper.clear();
        pHelper.setBoolean("login_status", false);
        pHelper.setString("sclass", "FALSE");
        dbHelper.deleteAllData();
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    dialog.dismiss();
                    openLoginAlone();
                })
                .show();
    }

    /** Opens Login as the only screen. */
    private void openLoginAlone() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
        mActivity.finishAffinity();
    }

    /**
     * The callers set MainActivity.isClicked before opening the dialogs below; closing one without
     * going on (OK here, No or Cancel, back) releases it, as a dialog does not pause the screen.
     */
    public void holidayPopup(Context context, String message) {
        okAlert(context, message).setTitle(R.string.holiday_title)
                .setOnDismissListener(dialog -> MainActivity.isClicked = false).show();
    }

    /**
     * Tells a guest the feature needs an account. Login leaves the Login screen as the only
     * screen; is_guest is cleared there when the user signs in.
     */
    public void showDialogWhenUserIsGuest(boolean isCancelable) {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.guest_title)
                .setMessage(R.string.guest_message)
                .setCancelable(isCancelable)
                .setPositiveButton(R.string.dialog_login, (dialog, which) -> {
                    dialog.dismiss();
                    openLoginAlone();
                })
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> MainActivity.isClicked = false)
                .show();
    }

    /**
     * Every question of the day is answered. Yes opens the day again from the first question as a
     * re-attempt (no lifelines). isGuest has no effect here: a re-attempt sends no count.
     */
    public void showDialogToReAttempt(int dayId, boolean isGuest, String date) {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.re_attempt_title)
                .setMessage(R.string.re_attempt_message)
                .setPositiveButton(R.string.dialog_yes, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(mActivity, QuestionsActivity.class);
                    intent.putExtra("days_id", dayId);
                    intent.putExtra("date", date);
                    intent.putExtra("is_re_attempt", true);
                    mActivity.startActivity(intent);
                })
                .setNegativeButton(R.string.dialog_no, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> MainActivity.isClicked = false)
                .show();
    }

    /**
     * A past day's quiz. Yes opens it without lifelines, resuming after the attemptedCount
     * answered questions; guests get no count, as on the callers' own path to today's quiz.
     */
    public void showDialogToAttemptOldQuiz(int dayId, boolean isGuest, int attemptedCount, String date) {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.old_quiz_title)
                .setMessage(mActivity.getString(R.string.old_quiz_message, date))
                .setPositiveButton(R.string.dialog_yes, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(mActivity, QuestionsActivity.class);
                    intent.putExtra("days_id", dayId);
                    intent.putExtra("date", date);
                    intent.putExtra("is_re_attempt", true);
                    if (!isGuest) {
                        intent.putExtra("no_of_attempted_que", attemptedCount);
                    }
                    mActivity.startActivity(intent);
                })
                .setNegativeButton(R.string.dialog_no, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> MainActivity.isClicked = false)
                .show();
    }

    /**
     * dType 1: the guest has used the free questions; dType 2: the guest has finished the quiz.
     * Login opens LoginActivity for a result (QuestionsActivity.LOGIN_REQUEST_CODE) with
     * isForResult and dType; Cancel closes the quiz.
     */
    public void showDialogToGuestToLogin(int dType, int correct, int wrong, int total) {
        String message = dType == 1
                ? mActivity.getString(R.string.guest_login_more, correct, correct + wrong)
                : mActivity.getString(R.string.guest_login_score, correct, wrong, total);
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.guest_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_login, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("isForResult", true);
                    intent.putExtra("dType", dType);
                    mActivity.startActivityForResult(intent, QuestionsActivity.LOGIN_REQUEST_CODE);
                })
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    mActivity.finish();
                })
                .show();
    }

    /**
     * Yes leaves the quiz by finishing the activity; No stays.
     */
    public void mWarningApp(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.quiz_leave_title)
                .setMessage(R.string.quiz_leave_message)
                .setPositiveButton(R.string.dialog_yes, (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish();
                })
                .setNegativeButton(R.string.dialog_no, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * isExit true: the exit question (Exit, Rate Us, Cancel). false: the rating prompt only. Rate
     * opens the app's Play Store page.
     */
    public void mExitApp(Activity activity, boolean isExit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (isExit) {
            builder.setTitle(R.string.exit_title)
                    .setMessage(R.string.exit_message)
                    .setPositiveButton(R.string.dialog_exit, (dialog, which) -> {
                        dialog.dismiss();
                        activity.finishAffinity();
                    })
                    .setNeutralButton(R.string.menu_rate, (dialog, which) -> openPlayStore(activity))
                    .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.dismiss());
        } else {
            builder.setTitle(R.string.menu_rate)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.dialog_rate_now, (dialog, which) -> openPlayStore(activity))
                    .setNegativeButton(R.string.dialog_later, (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    private static void openPlayStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Asks for notifications; the answer goes to the activity, which must be a PermissionListener.
     */
    public void notificationDialog(Activity activity) {
        PermissionListener listener = (PermissionListener) activity;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notification_dialog_title)
                .setMessage(R.string.notification_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_allow, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onPermissionConsent(true);
                })
                .setNegativeButton(R.string.dialog_not_now, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onPermissionConsent(false);
                })
                .show();
    }

    /**
     * A searchable picker for the field; the chosen item goes to listener.onSectionChanged with
     * the field, and the picker closes.
     */
    public void mFillSimpleSpinner(Activity activity, View field, String selectedValue, ArrayList<String> items, String title, SpinnerSelectionListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_searchable_list);
        TextView tvTitle = dialog.findViewById(R.id.tvSearchTitle);
        EditText etSearch = dialog.findViewById(R.id.etSearch);
        RecyclerView rvItems = dialog.findViewById(R.id.rvSearchList);
        tvTitle.setText(title);
        SearchableListAdapter adapter = new SearchableListAdapter(activity, field, selectedValue, items, dialog, listener);
        rvItems.setLayoutManager(new LinearLayoutManager(activity));
        rvItems.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
    }

    /**
     * The school picker: as mFillSimpleSpinner with no item marked as chosen.
     */
    public void mFillSimpleSpinnerOnlySchool(Activity activity, View field, ArrayList<String> items, String title, SpinnerSelectionListener listener) {
        mFillSimpleSpinner(activity, field, "", items, title, listener);
    }

    public void showProfileSaveDialog(boolean isCancelable) {
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.profile_saved_message)
                .setCancelable(isCancelable)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The side menu. Each fragment entry is shown in R.id.content under its simple class name
     * (reusing an entry already on the back stack) and reported through onFragmentChange; Rate
     * sends "rate"; Logout and Delete account go to the activity's own confirmation. A guest sees
     * no My Account, Certificates or Delete account. The entry already shown only closes the menu.
     */
    public void ShowList(AppCompatActivity activity, boolean isGuest, OnMyFragmentListener listener, String selectedFragment, OnLogoutAndDeauthorizeClickListener logoutListener) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Runnable> actions = new ArrayList<>();
        if (!isGuest) {
            labels.add(activity.getString(R.string.menu_my_account));
            actions.add(() -> openFragment(activity, new MyAccountFragment(), listener, selectedFragment));
        }
        labels.add(activity.getString(R.string.menu_refer_friend));
        actions.add(() -> openFragment(activity, new ReferFriendFragment(), listener, selectedFragment));
        labels.add(activity.getString(R.string.menu_about_us));
        actions.add(() -> openFragment(activity, new AboutUsFragment(listener, true), listener, selectedFragment));
        labels.add(activity.getString(R.string.menu_about_app));
        actions.add(() -> openFragment(activity, new AboutTheAppFragment(listener, false), listener, selectedFragment));
        labels.add(activity.getString(R.string.menu_plans));
        actions.add(() -> openFragment(activity, new PlansFragment(), listener, selectedFragment));
        labels.add(activity.getString(R.string.menu_choose_plan));
        actions.add(() -> openFragment(activity, new ChoosePlanFragment(), listener, selectedFragment));
        if (!isGuest) {
            labels.add(activity.getString(R.string.menu_certificates));
            actions.add(() -> openFragment(activity, new CertificatesFragment(), listener, selectedFragment));
        }
        labels.add(activity.getString(R.string.menu_rate));
        actions.add(() -> listener.onFragmentChange("rate"));
        labels.add(activity.getString(R.string.menu_logout));
        actions.add(() -> logoutListener.onLogoutAndDeauthorizeClick("logout"));
        if (!isGuest) {
            labels.add(activity.getString(R.string.menu_delete_account));
            actions.add(() -> logoutListener.onLogoutAndDeauthorizeClick("delete"));
        }
        new AlertDialog.Builder(activity)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    dialog.dismiss();
                    actions.get(which).run();
                })
                .show();
    }

    private static void openFragment(AppCompatActivity activity, Fragment fragment, OnMyFragmentListener listener, String selectedFragment) {
        String name = fragment.getClass().getSimpleName();
        if (name.equals(selectedFragment)) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!fragmentManager.popBackStackImmediate(name, 0)) {
            fragmentManager.beginTransaction().replace(R.id.content, fragment, name).addToBackStack(name).commit();
        }
        listener.onFragmentChange(name);
    }
}
