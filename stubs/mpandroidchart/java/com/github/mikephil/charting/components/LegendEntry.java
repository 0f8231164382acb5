/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; served only by JitPack, not reachable
 * here). Written from this project's calls, holding only the members it uses.
 * Stands for: components.LegendEntry, a label and its colour.
 */
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;
}
