package com.raldebex.apptiveIQ.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the app's one SharedPreferences file. Every constructor call stores the file in a static
 * field, so the static setbookbillinglistBlank works without a Context once any instance exists.
 */
public class PreferenceHelper {

    private static final String PREF_NAME = "apptiveIQ_pref";
    private static final String BOOK_BILLING_LIST = "bookbillinglist";
    private static SharedPreferences mPreferences;

    public PreferenceHelper(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Removes every key, including the device details the splash screen stores.
     */
    public void clear() {
        mPreferences.edit().clear().apply();
    }

    /**
     * Empties the stored book billing list.
     */
    public static void setbookbillinglistBlank() {
        mPreferences.edit().putString(BOOK_BILLING_LIST, "").apply();
    }
}
