/*
 * Single callback that receives the changed View, a string parameter and a position.
 */
package com.raldebex.apptiveIQ.interfaces;

import android.view.View;

public interface SpinnerSelectionListener {
    void onSectionChanged(View section, String param, int position);
}
