package com.raldebex.apptiveIQ.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raldebex.apptiveIQ.helper.DataBaseHelper;

/**
 * Shows a question image enlarged in a dialog, one at a time; a tap on the image closes it.
 */
public class ImageDialog {

    private static Dialog mDialog;

    /**
     * Shows the image bytes stored for the question, or loads the URL when none are stored.
     */
    public static void ByteImageDisplay(Activity activity, int queId, int dayId, DataBaseHelper dbHelper, String imageUrl, RequestOptions requestOptions) {
        ImageView imageView = show(activity);
        byte[] image = dbHelper.getQuestionImage(queId, dayId);
        if (image == null || image.length == 0) {
            Glide.with(activity).setDefaultRequestOptions(requestOptions).load(imageUrl).fitCenter().into(imageView);
        } else {
            Glide.with(activity).load(image).fitCenter().into(imageView);
        }
    }

    public static void ImageDisplayUrl(Context context, String url) {
        Glide.with(context).load(url).fitCenter().into(show(context));
    }

    /**
     * Closes the image dialog if one is open.
     */
    public static void checkOpenDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private static ImageView show(Context context) {
        checkOpenDialog();
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(v -> checkOpenDialog());
        mDialog = new Dialog(context);
        mDialog.setContentView(imageView);
        mDialog.show();
        return imageView;
    }
}
