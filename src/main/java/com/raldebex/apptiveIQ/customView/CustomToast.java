/*
 * Inflates the custom_toast layout, puts the message into its mTextMessage view and shows it as a
 * long toast. A new Toast is built on every call, so showing a second message does not cancel a
 * toast already on screen.
 */
package com.raldebex.apptiveIQ.customView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raldebex.apptiveIQ.R;

/**
 * Shows a message in a custom long toast across the top of the screen.
 */
public class CustomToast {

    public void Show_Toast(Context context, String message) {
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView mTextMessage = layout.findViewById(R.id.mTextMessage);
        mTextMessage.setText(message);
        Toast mToast = new Toast(context);
        // FILL_HORIZONTAL stretches the toast to the full screen width, and the zero offsets keep
        // it flush against the top edge.
        mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);
        mToast.show();
    }
}
