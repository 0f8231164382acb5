/*
 * Single callback that receives the chosen action as a string.
 */
package com.raldebex.apptiveIQ.interfaces;

public interface OnLogoutAndDeauthorizeClickListener {
    void onLogoutAndDeauthorizeClick(String action);
}
