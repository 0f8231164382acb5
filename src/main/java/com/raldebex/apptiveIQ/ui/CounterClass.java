/*
 * Counts down for a list item identified by position, writing the remaining seconds into a
 * TextView on each tick and reporting the position to a TimeUpCheckListener when time runs out.
 */
package com.raldebex.apptiveIQ.ui;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class CounterClass extends CountDownTimer {
    private final TimeUpCheckListener mTimeUpCheckListener;
    private final TextView mTextViewTimeUp;
    private final int position;

    public CounterClass(int position, TimeUpCheckListener timeupchecklistener, long millisecond, long countDownIntervel, TextView mTextTimeUp) {
        super(millisecond, countDownIntervel);
        mTextViewTimeUp = mTextTimeUp;
        this.position = position;
        mTimeUpCheckListener = timeupchecklistener;
    }

    public void onFinish() {
        mTimeUpCheckListener.onCheckListener(position);
    }

    public void onTick(long millisecond) {
        // Shows only the seconds within the current minute, zero-padded: 75000 ms gives 75 minus
        // 60 = 15, displayed as "15".
        String seconds = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisecond) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond)));
        // Below six seconds the text turns red; nothing here sets the color back.
        if (millisecond < 6000) {
            mTextViewTimeUp.setTextColor(Color.RED);
        }
        mTextViewTimeUp.setText(seconds);
    }

    public interface TimeUpCheckListener {
        void onCheckListener(int position);
    }
}
