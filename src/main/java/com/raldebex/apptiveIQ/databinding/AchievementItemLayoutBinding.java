/*
 * Inflates or wraps one achievement row and looks up its serial-number, name and point TextViews
 * once, so a recycled row can reuse them without new lookups. The root must be a LinearLayout,
 * because bind casts it to one.
 */
package com.raldebex.apptiveIQ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldebex.apptiveIQ.R;

/**
 * Binding for res/layout/achievement_item_layout.xml, written by hand (no binding generator
 * here): the views AchievementsAdapter reads.
 */
public final class AchievementItemLayoutBinding {

    private final LinearLayout rootView;
    public final TextView tvSrNo;
    public final TextView tvName;
    public final TextView tvPoint;

    /**
     * Each field is looked up once here. A field is null if the layout has no view with that id.
     */
    private AchievementItemLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvSrNo = rootView.findViewById(R.id.tv_sr_no);
        tvName = rootView.findViewById(R.id.tv_name);
        tvPoint = rootView.findViewById(R.id.tv_point);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with attachToParent false makes the inflater return the row itself rather than the
     * parent. The parent still supplies layout params. The row is added by hand only when asked,
     * so bind always gets the row's root.
     */
    public static AchievementItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.achievement_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AchievementItemLayoutBinding bind(View rootView) {
        // Throws ClassCastException if rootView is not a LinearLayout.
        return new AchievementItemLayoutBinding((LinearLayout) rootView);
    }
}
