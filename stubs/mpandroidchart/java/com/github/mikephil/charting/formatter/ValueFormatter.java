/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; served only by JitPack, not reachable
 * here). Written from this project's calls, holding only the members it uses.
 * Stands for: formatter.ValueFormatter, which turns a slice's value into its text.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
