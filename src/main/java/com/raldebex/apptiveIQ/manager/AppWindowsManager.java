package com.raldebex.apptiveIQ.manager;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Gives the screen size in pixels, read from the display metrics of the first context passed in.
 */
public class AppWindowsManager {

    private final DisplayMetrics mDisplayMetrics;

    private static AppWindowsManager mAppWindowsManager;

    public AppWindowsManager(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    public static AppWindowsManager getInstance(Context context) {
        if (mAppWindowsManager == null) {
            mAppWindowsManager = new AppWindowsManager(context);
        }
        return mAppWindowsManager;
    }

    public int getHeight() {
        return mDisplayMetrics.heightPixels;
    }

    public int getWidth() {
        return mDisplayMetrics.widthPixels;
    }
}
