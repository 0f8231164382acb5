/*
 * Callback contract with two no-argument hooks, one to retry and one for back navigation.
 */
package com.raldebex.apptiveIQ.interfaces;

public interface InternetRetryListener {
    void onRetry();
    void onBackPressed();
}
