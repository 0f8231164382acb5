/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; served only by JitPack, not reachable
 * here). Written from this project's calls, holding only the members it uses.
 * Stands for: utils.ViewPortHandler. This stand-in takes its bounds from the chart view itself;
 * the chart hands this object to its renderer.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
