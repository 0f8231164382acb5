/*
 * Inflates or wraps the result screen layout and exposes its list, buttons, back button,
 * motivation text and image, and points text as final fields. All are resolved once in the private
 * constructor, which both inflate and bind reach.
 */
package com.raldebex.apptiveIQ.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;

/**
 * Binding for res/layout/activity_result.xml, written by hand (no binding generator here): the
 * views ResultActivity reads.
 */
public final class ActivityResultBinding {

    private final LinearLayout rootView;
    /**
     * Set to the same object as rootView, so main and getRoot() are interchangeable.
     */
    public final LinearLayout main;
    public final RecyclerView quizDateRv;
    public final Button btnReviewAnswer;
    public final Button btnReAttempt;
    public final Button btnShareScore;
    public final ImageButton imgBtnBack;
    public final TextView tvMotivationTxt;
    public final TextView tvPoints;
    public final ImageView ivMotivationImg;

    private ActivityResultBinding(LinearLayout rootView) {
        this.rootView = rootView;
        main = rootView;
        // Each lookup runs once, against the root only. A field is null if the layout lacks that
        // id, and the mismatch only shows up when the field is used.
        quizDateRv = rootView.findViewById(R.id.quiz_date_rv);
        btnReviewAnswer = rootView.findViewById(R.id.btn_review_answer);
        btnReAttempt = rootView.findViewById(R.id.btn_re_attempt);
        btnShareScore = rootView.findViewById(R.id.btn_share_score);
        imgBtnBack = rootView.findViewById(R.id.imgBtnBack);
        tvMotivationTxt = rootView.findViewById(R.id.tv_motivation_txt);
        tvPoints = rootView.findViewById(R.id.tv_points);
        ivMotivationImg = rootView.findViewById(R.id.iv_motivation_img);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated with no parent and not attached to anything. The caller places getRoot() itself.
     */
    public static ActivityResultBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_result, null, false));
    }

    /**
     * Throws ClassCastException if the view is not a LinearLayout.
     */
    public static ActivityResultBinding bind(View rootView) {
        return new ActivityResultBinding((LinearLayout) rootView);
    }
}
