/*
 * Exercises the My Account screen, opened from MainActivity's side menu, against the server
 * reached through ApiClient. saved reads the stored profile back, so every save is checked where
 * it lands as well as on screen. Fields are unlocked by their edit icons and filled through
 * searchable picker dialogs in the order state, city, school, class. The avatar is chosen by
 * running SelectAvatarActivity and passing its result to MainActivity. Other tests seed a profile
 * through updateProfileData before opening the screen, or cover the notification switch, its
 * offline alert and the change-password launch.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.SignedUpUser;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.model.Verifyotp;
import com.raldebex.apptiveIQ.model.profilemodels.ProfileData;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.activity.ResetPasswordActivity;
import com.raldebex.apptiveIQ.ui.activity.SelectAvatarActivity;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** My Account (profile, pickers, avatar, save, notifications, change password) opened from MainActivity's side menu. */
public class MyAccountFragmentTest extends MainHostTestBase {

    /**
     * One API proxy per test instance, used to seed and read profiles outside the UI.
     */
    private final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

    private ProfileData saved(String userId) throws Exception {
        return api.getProfileData(ResponseString.AUTHORIZATION, body(ResponseString.USER_ID, userId)).execute().body().getData();
    }

    /**
     * Starts MainActivity as a signed-in user, opens My Account and waits for the profile loader
     * to close before any field is touched.
     */
    private MyAccountFragment openMyAccount(String userId) {
        startMain(userId, false);
        openFromSideMenu(R.string.menu_my_account);
        assertTrue(shown() instanceof MyAccountFragment);
        waitForLoader();
        return (MyAccountFragment) shown();
    }

    /**
     * Passes once no dialog has been shown or the latest one is closed. Only the latest dialog is
     * looked at, so this is called right after the action that raises the loader.
     */
    private void waitForLoader() {
        waitFor(() -> { Dialog d = ShadowDialog.getLatestDialog(); return d == null || !d.isShowing(); });
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the field (a picker once its edit icon was tapped) and the first row starting with the value. */
    private void pick(int field, String value) {
        view(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rv = picker.findViewById(R.id.rvSearchList);
        // The search field narrows the list to the rows that hold what is typed, in any case.
        ((EditText) picker.findViewById(R.id.etSearch)).setText(value.toLowerCase());
        // Waiting for exactly one row means each value must match a single entry once lower-cased;
        // for example, "Pune" must not also be part of another listed name.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list at a fixed 1000 by 4000 px gives it row views that can
        // be searched and clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView row = rv.getChildAt(i).findViewById(R.id.spinnerText);
            // Rows are matched by prefix in the value's original case. The tap must close the
            // picker at once, and any loader it raises is then waited out.
            if (row.getText().toString().startsWith(value)) {
                row.performClick();
                assertFalse(picker.isShowing());
                waitForLoader();
                return;
            }
        }
        // Reached when no laid-out row starts with value.
        throw new AssertionError("no row " + value + " in the picker");
    }

    private String customToast() {
        // These toasts use a custom layout, so the message is read from its mTextMessage view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.mTextMessage)).getText().toString();
    }

    @Test
    public void profileIsEditedWithPickersAndAvatarSavedAndShownAgain() throws Exception {
        String id = signUp("Asha", "")[0];
        openMyAccount(id);
        assertEquals("Asha", text(R.id.tvName));
        // A fresh sign-up has only a name and a phone: 1 pearl for the phone, 0 for the state, and
        // the profile bar at 3.
        assertEquals("1", text(R.id.tvPhonePearls));
        assertEquals("0", text(R.id.tvStatePearls));
        assertEquals(3, ((ProgressBar) view(R.id.progress_Bar_profile)).getProgress());
        // The email edit icon shows and change password stays hidden, because this account is not
        // flagged as an email sign-in, unlike in the last test.
        assertEquals(View.VISIBLE, view(R.id.imgEditEmail).getVisibility());
        assertEquals(View.GONE, view(R.id.llChangePassword).getVisibility());

        // Unlocking the four edit icons reveals the save button.
        for (int edit : new int[]{R.id.imgEditState, R.id.imgEditCity, R.id.imgEditSchool, R.id.imgEditClass}) view(edit).performClick();
        assertEquals(View.VISIBLE, view(R.id.llSaveProfile).getVisibility());
        // With no state chosen, the city field only toasts; the school field does the same without
        // a city. That is why the picks run state, city, school, class.
        view(R.id.etCity).performClick();
        assertEquals(main.getString(R.string.select_state_first), customToast());
        pick(R.id.etState, "Maharashtra");
        view(R.id.etSchool).performClick();
        assertEquals(main.getString(R.string.select_city_first), customToast());
        pick(R.id.etCity, "Pune");
        pick(R.id.etSchool, "Green Valley School");
        assertEquals("Green Valley School", text(R.id.etSchool));
        pick(R.id.etClass, "5");

        view(R.id.imgEditEmail).performClick();
        ((EditText) view(R.id.etEmail)).setText("not-an-email");
        // An invalid email is refused on save with an error on the field. The valid address embeds
        // the user id, so each run's email differs from every other account's.
        view(R.id.llSaveProfile).performClick();
        assertEquals("Enter valid email id.", String.valueOf(((EditText) view(R.id.etEmail)).getError()));
        String email = "asha" + id + "@example.org";
        ((EditText) view(R.id.etEmail)).setText(email);

        // The avatar icon starts SelectAvatarActivity. The test runs that activity itself, taps
        // the cell at index 2, which returns avatarId 3, and hands the result to MainActivity as
        // the system would.
        view(R.id.imgEditAvatar).performClick();
        Intent toAvatars = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectAvatarActivity.class.getName(), toAvatars.getComponent().getClassName());
        SelectAvatarActivity avatars = Robolectric.buildActivity(SelectAvatarActivity.class, toAvatars).setup().get();
        RecyclerView grid = avatars.findViewById(R.id.rvAvatar);
        waitFor(() -> grid.getAdapter() != null);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        grid.getChildAt(2).findViewById(R.id.ivavatarimg).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(avatars).getResultCode());
        assertEquals(3, shadowOf(avatars).getResultIntent().getIntExtra("avatarId", -1));
        shadowOf(main).receiveResult(toAvatars, Activity.RESULT_OK, shadowOf(avatars).getResultIntent());

        // A finished save hides the save button, and the reloaded profile raises the loader again,
        // hence the second wait.
        view(R.id.llSaveProfile).performClick();
        waitFor(() -> view(R.id.llSaveProfile).getVisibility() == View.GONE);
        waitForLoader();
        ProfileData p = saved(id);
        assertEquals("Maharashtra", p.getState());
        assertEquals("Pune", p.getCity());
        // The school name is stored as mcm_name.
        assertEquals("Green Valley School", p.getMcmName());
        assertEquals("5", p.getGrade());
        assertEquals(email, p.getEmail());
        assertEquals(3, p.getAvatar_image_id());
        // shown again from the reloaded profile, read-only
        assertEquals("Maharashtra", text(R.id.etState));
        // After the save the class field earns 1 pearl, the profile bar moves from 3 to 8, and the
        // fields are locked again.
        assertEquals("1", text(R.id.tvClassPearls));
        assertEquals(8, ((ProgressBar) view(R.id.progress_Bar_profile)).getProgress());
        assertFalse(view(R.id.etState).isEnabled());
    }

    @Test
    public void loaderGoesWhenTheSavedStateIsNotInTheList() throws Exception {
        String id = signUp("Asha", "")[0];
        ProfileData before = saved(id);
        // Seeds a state that no picker list contains. Opening the screen must still close the
        // loader and show the stored value as it is.
        api.updateProfileData(ResponseString.AUTHORIZATION, body(ResponseString.USER_ID, id, "name", "Asha", "email", before.getEmail(),
                "mobile", before.getMobile(), "state", "Atlantis", "city", "", "mcm_code", "", "mcm_name", "", "grade", "",
                "avatar_image_id", "0", "school_others", "")).execute();
        openMyAccount(id);
        assertEquals("Atlantis", text(R.id.etState));
    }

    @Test
    public void changingOnlyTheSchoolKeepsItsCodeAndSavedValuesDoNotComeBackAfterASave() throws Exception {
        String id = signUp("Asha", "")[0];
        ProfileData before = saved(id);
        // Seeds a complete profile with school code MCM001, so the later save shows whether the
        // code follows a school-only change.
        api.updateProfileData(ResponseString.AUTHORIZATION, body(ResponseString.USER_ID, id, "name", "Asha", "email", before.getEmail(),
                "mobile", before.getMobile(), "state", "Maharashtra", "city", "Pune", "mcm_code", "MCM001",
                "mcm_name", "Green Valley School", "grade", "5", "avatar_image_id", "0", "school_others", "")).execute();
        openMyAccount(id);
        assertEquals("Pune", text(R.id.etCity));
        assertEquals("Green Valley School", text(R.id.etSchool));
        assertEquals("5", text(R.id.etClass));

        view(R.id.imgEditSchool).performClick();
        view(R.id.imgEditClass).performClick();
        pick(R.id.etSchool, "Sunrise Public School");
        pick(R.id.etClass, "6");
        view(R.id.llSaveProfile).performClick();
        waitFor(() -> view(R.id.llSaveProfile).getVisibility() == View.GONE);
        waitForLoader();
        // The stored school code is read from a fresh email login, whose reply carries it.
        // Changing only school and class must store MCM002, the code of the new school.
        Verifyotp session = api.loginByEmail(ResponseString.AUTHORIZATION, body(ResponseString.REG_EMAIL, before.getEmail(),
                ResponseString.REG_PASSWORD, SignedUpUser.PASSWORD)).execute().body();
        assertEquals("MCM002", session.getMcmCode());
        assertEquals("Sunrise Public School", text(R.id.etSchool));

        // Picking another city clears school and class, which depend on it.
        view(R.id.imgEditCity).performClick();
        pick(R.id.etCity, "Mumbai");
        assertEquals("Mumbai", text(R.id.etCity));
        assertEquals("", text(R.id.etSchool));
        assertEquals("", text(R.id.etClass));
    }

    @Test
    public void notificationSwitchAndChangePassword() throws Exception {
        String id = signUp("Asha", "")[0];
        // Flagging an email sign-in is what makes the change-password row appear further down.
        new PreferenceHelper(app).setBoolean(ResponseString.BY_EMAIL, true);
        openMyAccount(id);
        SwitchCompat sw = view(R.id.switchNotification);
        // The starting state comes from the server, so the expected result is derived from it.
        // Switching on gives "enabled" and status 1; switching off gives "disabled" and status 0.
        boolean was = sw.isChecked();
        sw.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Notification is"));
        assertEquals(was ? "Notification is disabled" : "Notification is enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(was ? 0 : 1, saved(id).getNotification_status());

        // offline, the retry alert goes to the host (the fragment is no InternetRetryListener)
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no network, toggling raises the internet-error alert through the host activity.
        sw.performClick();
        assertEquals(main.getString(R.string.error_internet), String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        assertEquals(View.VISIBLE, view(R.id.llChangePassword).getVisibility());
        view(R.id.llChangePassword).performClick();
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), change.getComponent().getClassName());
        // Change password opens ResetPasswordActivity with type "3".
        assertEquals("3", change.getStringExtra("type"));
    }
}
