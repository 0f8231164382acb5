/*
 * Single no-argument callback that an implementer runs to perform its back action.
 */
package com.raldebex.apptiveIQ.interfaces;

public interface OnBackPressedListener {
    void doBack();
}
