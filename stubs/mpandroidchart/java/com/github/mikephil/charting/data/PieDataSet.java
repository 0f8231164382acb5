/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; served only by JitPack, not reachable
 * here). Written from this project's calls, holding only the members it uses.
 * Stands for: data.PieDataSet: the entries, their colours (used in turn), the space between slices
 * and how values are written.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> mEntries;
    private List<Integer> mColors = new ArrayList<>();
    private float mSliceSpace = 0f;
    private float mValueTextSize = 13f;
    private ValueFormatter mValueFormatter = new ValueFormatter() {
    };

    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries;
        mColors.add(0xFF8CEAFF);
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry entry : mEntries) {
            sum += entry.getValue();
        }
        return sum;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }

    /** Text size of the values, in dp. */
    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
