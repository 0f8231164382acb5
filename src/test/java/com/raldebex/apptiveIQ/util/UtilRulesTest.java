package com.raldebex.apptiveIQ.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raldebex.apptiveIQ.helper.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules held by Utils, CommonUtils and PreferenceHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void mobileNeedsExactlyTenDigits() {
        assertTrue(Utils.mobileValidator("9876543210"));
        assertFalse(Utils.mobileValidator("987654321"));
        assertFalse(Utils.mobileValidator("98765432101"));
        assertFalse(Utils.mobileValidator("+919876543210"));
        assertFalse(Utils.mobileValidator("98765abcde"));
    }

    @Test
    public void emailNeedsUserDomainAndSuffix() {
        assertTrue(Utils.emailValidator("a.b@example.com"));
        assertFalse(Utils.emailValidator("a.b@example"));
        assertFalse(Utils.emailValidator("a.b.example.com"));
        assertFalse(Utils.emailValidator(""));
    }

    @Test
    public void passwordNeedsUpperLowerDigitAndSpecial() {
        assertTrue(Utils.passwordValidator("Abcdef1!"));
        assertFalse(Utils.passwordValidator("abcdef1!"));
        assertFalse(Utils.passwordValidator("ABCDEF1!"));
        assertFalse(Utils.passwordValidator("Abcdefg!"));
        assertFalse(Utils.passwordValidator("Abcdefg1"));
        assertFalse(Utils.passwordValidator("Abcdef1_"));
    }

    @Test
    public void dateDifferenceCountsWholeDaysLaterMinusEarlier() {
        assertEquals(8, CommonUtils.getDateDifferenceInDays("2024-07-21", "2024-07-13"));
        assertEquals(5, CommonUtils.getDateDifferenceInDays("2024-03-03", "2024-02-27"));
        assertEquals(30, CommonUtils.getDateDifferenceInDays("2024-11-10", "2024-10-11"));
        assertEquals(-1, CommonUtils.getDateDifferenceInDays("2024-07-12", "2024-07-13"));
        assertEquals(0, CommonUtils.getDateDifferenceInDays("not a date", "2024-07-13"));
    }

    @Test
    public void dateFormatGivesEnglishNames() {
        assertEquals("Sat", CommonUtils.dateFormat("2024-07-13", "yyyy-MM-dd", "E"));
        assertEquals("13 Jul 2024", CommonUtils.dateFormat("2024-07-13", "yyyy-MM-dd", "dd MMM yyyy"));
        assertEquals("bad", CommonUtils.dateFormat("bad", "yyyy-MM-dd", "E"));
    }

    @Test
    public void deviceUuidStaysAfterPreferencesAreCleared() {
        Context context = RuntimeEnvironment.getApplication();
        String uuid = CommonUtils.getDeviceUUID(context);
        new PreferenceHelper(context).clear();
        assertEquals(uuid, CommonUtils.getDeviceUUID(context));
    }

    @Test
    public void clearRemovesEveryKeyAndStaticBlankWorksWithoutContext() {
        PreferenceHelper pHelper = new PreferenceHelper(RuntimeEnvironment.getApplication());
        pHelper.setString(ResponseString.USER_ID, "7");
        pHelper.setBoolean("login_status", true);
        pHelper.setInt("quiz_pearls_credit", 12);
        assertEquals("7", pHelper.getString(ResponseString.USER_ID, ""));
        assertEquals(12, pHelper.getInt("quiz_pearls_credit", 0));

        pHelper.setString("bookbillinglist", "[1,2]");
        PreferenceHelper.setbookbillinglistBlank();
        assertEquals("", pHelper.getString("bookbillinglist", null));

        pHelper.clear();
        assertEquals("none", pHelper.getString(ResponseString.USER_ID, "none"));
        assertFalse(pHelper.getBoolean("login_status", false));
        assertEquals(0, pHelper.getInt("quiz_pearls_credit", 0));
    }
}
