/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; served only by JitPack, not reachable
 * here). Written from this project's calls, holding only the members it uses.
 * Stands for: animation.ChartAnimator. This stand-in does not animate; the chart hands it to its
 * renderer.
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
