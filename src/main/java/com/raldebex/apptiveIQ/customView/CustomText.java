/*
 * Text view that only forwards its three-argument constructor to AppCompatTextView and adds no
 * behaviour.
 */
package com.raldebex.apptiveIQ.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomText extends AppCompatTextView {
    public CustomText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
