/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; served only by JitPack, not reachable
 * here). Written from this project's calls, holding only the members it uses.
 * Stands for: components.Legend. Holds its switch; this stand-in draws no legend.
 */
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend {

    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** Not drawn by this stand-in. */
    public void setEntries(List<LegendEntry> entries) {
    }
}
