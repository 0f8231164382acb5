/*
 * Shows a custom toast holding the given text, pinned to the top and stretched horizontally, and
 * keeps it on screen for toastDurationInMilliSeconds by re-showing it from a countdown timer, then
 * cancels it when the timer finishes. One instance holds the current toast and timer across calls,
 * so a later call stops the earlier timer before replacing both. Any exception raised while
 * building or showing the toast is caught and printed, not thrown.
 */
package com.raldebex.apptiveIQ.customView;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.manager.AppWindowsManager;

import java.util.Objects;

public class CustomTickToast {
    private Toast mToast;
    CountDownTimer mCountDownTimer;
    /**
     * Read each time a timer is built, so a change affects only later calls.
     */
    int toastDurationInMilliSeconds = 5000;
    public void Show_Toast(Context context, String error) {
        AppWindowsManager appWindowsManager=AppWindowsManager.getInstance(context);
        try {
            LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View layout = inflater.inflate(R.layout.custom_tick_toast, null);
            // LayoutParams takes width then height, so the width here is a quarter of the window
            // height and the height is the full window width.
            layout.setLayoutParams(new ViewGroup.LayoutParams(appWindowsManager.getHeight()/4, appWindowsManager.getWidth()));
            TextView mTextError = layout.findViewById(R.id.mTextError);
            mTextError.setText(error);
            // Each call replaces the stored toast and timer; the old timer is cancelled first, or
            // its finish would hide the new toast early.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mToast = new Toast(context);
            mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            mToast.setView(layout);
            // Re-show the toast every second so it stays visible for the whole duration
            mCountDownTimer = new CountDownTimer(toastDurationInMilliSeconds, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mToast.show();
                }
                @Override
                public void onFinish() {
                    mToast.cancel();
                }
            };
            mToast.show();
            mCountDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
