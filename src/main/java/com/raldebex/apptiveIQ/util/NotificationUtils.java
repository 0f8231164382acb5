/*
 * Builds and posts the app's local notifications on one channel, and separately reports whether
 * the app has a foreground process. Both public showNotificationMessage forms end in the private
 * showNotification. That method creates the channel on API 26 and above, wraps the caller's Intent
 * in a PendingIntent and posts under a fixed id. The picture form first downloads its image on the
 * calling thread and falls back to the plain form when no bitmap results. isAppIsInBackground is
 * static and shares no state with the rest.
 */
package com.raldebex.apptiveIQ.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.model.ResponseCode;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Posts the app's local notifications on one channel. A tap runs the given Intent (MainActivity
 * with the extras the FCM service put on it).
 */
public class NotificationUtils {

    /**
     * The same id is used to create the channel and to build each notification; on API 26 and
     * above a notification whose channel does not exist is not shown, so the two must match.
     */
    private static final String CHANNEL_ID = "apptiveiq_notifications";
    private final Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Every plain message uses ResponseCode.NOTIFICATION_ID, so a new one replaces a plain
     * notification still on screen instead of stacking beside it.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotification(ResponseCode.NOTIFICATION_ID, title, message, intent, null);
    }

    /**
     * The picture is fetched here, on the caller's (background) thread. If it cannot be loaded the
     * plain notification is shown instead.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        Bitmap bitmap = null;
        // A null or malformed imageUrl makes the URL constructor throw, which lands in the catch
        // below and leads to the plain fallback.
        try (InputStream in = new URL(imageUrl).openStream()) {
            // decodeStream gives null when the bytes are not a decodable image, which also leads
            // to the fallback.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            showNotificationMessage(title, message, timeStamp, intent);
        } else {
            showNotification(ResponseCode.NOTIFICATION_ID_BIG_IMAGE, title, message, intent, bitmap);
        }
    }

    /**
     * Runs the channel setup before every post, so the channel exists whichever public method is
     * called first.
     */
    private void showNotification(int notificationId, String title, String message, Intent intent, Bitmap bitmap) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The id doubles as the request code, so each notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setPriority governs heads-up display below API 26, where channel importance does not
        // apply.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        } else {
            // Without a picture, BigTextStyle lets a long message expand instead of being cut to
            // one line.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        // Posting again with an id already shown replaces that notification.
        manager.notify(notificationId, builder.build());
    }

    /**
     * True unless one of this app's processes runs in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only IMPORTANCE_FOREGROUND counts, so a process that is merely visible or
                // running a service still reports the app as in the background.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        // Also reached when getRunningAppProcesses returns null.
        return true;
    }
}
