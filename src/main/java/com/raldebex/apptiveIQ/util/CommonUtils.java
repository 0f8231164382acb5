package com.raldebex.apptiveIQ.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Per-screen helpers (loader dialog, secure window, app and device details) and static date,
 * id and image helpers.
 */
public class CommonUtils {

    private final Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * The app's versionName, or "" if the package can't be read.
     */
    public String versionName = "";

    public CommonUtils(Context context) {
        mContext = context;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showLoading(Context context) {
        showLoading(context, "Please wait");
    }

    /**
     * Shows a modal loader with the message. A loader this instance already shows is dismissed
     * first, so only one is kept.
     */
    public void showLoading(Context context, String message) {
        dismissDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Safe to call when no loader is shown.
     */
    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * The Android API level, e.g. "34".
     */
    public String getAndroidApiVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getDeviceName() {
        return Utils.getDeviceName();
    }

    /**
     * Blocks screenshots and screen recording of the activity given to the constructor.
     */
    public void screenCaptureFLAGSECURE() {
        ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whole days from earlierDate to laterDate, both "yyyy-MM-dd"; negative when laterDate is the
     * earlier one. A date that does not parse gives 0.
     */
    public static long getDateDifferenceInDays(String laterDate, String earlierDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date later = format.parse(laterDate);
            Date earlier = format.parse(earlierDate);
            return TimeUnit.MILLISECONDS.toDays(later.getTime() - earlier.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A random UUID made on first use and kept in its own preference file, so logging out (which
     * clears the app preferences) keeps the same id for this install.
     */
    public static String getDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * Reformats a date, in English (so "E" gives "Sat"/"Sun"). A date that does not parse is
     * returned unchanged.
     */
    public static String dateFormat(String date, String inPattern, String outPattern) {
        try {
            Date parsed = new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    public static void loadImageUrl(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
