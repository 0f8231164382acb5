/*
 * Gates both touch paths of ViewPager on one flag.
 */
package com.raldebex.apptiveIQ.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose finger swipes can be switched off. setCurrentItem still changes the page.
 */
public class LockableViewPager extends ViewPager {

    /**
     * Starts false, so swiping works until setSwipeLocked(true) is called; the flag can be flipped
     * at any time.
     */
    private boolean swipeLocked;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, this returns false before super runs, so the pager never starts a drag.
        return !swipeLocked && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the pager also never intercepts, so its child views keep the whole touch
        // stream.
        return !swipeLocked && super.onInterceptTouchEvent(ev);
    }
}
