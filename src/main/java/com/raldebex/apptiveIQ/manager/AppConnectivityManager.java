/*
 * Wraps the system ConnectivityManager to answer one yes/no question: is there an active network.
 * getInstance caches one instance in a static field, and isConnected reads the active network each
 * time it is called, so the answer is never stored. The constructor is public, so callers can also
 * build separate instances that bypass the cache.
 */
package com.raldebex.apptiveIQ.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppConnectivityManager {

    /**
     * Stays null if the context returns no connectivity service; isConnected checks for that.
     */
    private final ConnectivityManager mConnectivityManager;

    /**
     * Cached instance returned by getInstance; it keeps the context from the first call, and later
     * calls ignore their argument.
     */
    private static AppConnectivityManager mAppConnectivityManager;

    public AppConnectivityManager(Context contexts) {
        mConnectivityManager = (ConnectivityManager) contexts.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @return AppConnectivityManager instance
     */
    public static AppConnectivityManager getInstance(Context applicationContext) {
        if (mAppConnectivityManager == null) {
            mAppConnectivityManager = new AppConnectivityManager(applicationContext);
        }
        return mAppConnectivityManager;
    }

    /**
     * Returns false when the service or the active network info is null. Otherwise it defers to
     * isConnectedOrConnecting, so a network that is still connecting already counts as connected.
     */
    public boolean isConnected() {
        boolean isConnected = false;
        if (mConnectivityManager != null) {
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                isConnected = networkInfo.isConnectedOrConnecting();
            }
        }
        return isConnected;
    }
}
