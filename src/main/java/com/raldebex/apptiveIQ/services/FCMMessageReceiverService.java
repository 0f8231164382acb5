/*
 * Receives Firebase Cloud Messaging callbacks: a new registration token is saved to preferences
 * and posted to the server, and incoming messages are turned into local notifications.
 * onMessageReceived first derives notification ids from the send time. It then sends a
 * notification payload to handleNotification and a data payload to handleDataMessage; a message
 * can carry both, so both paths may run. The data path tries to parse the payload as JSON holding
 * a "data" object, and otherwise rebuilds that object from six map keys before calling
 * handleDataMessage.
 */
package com.raldebex.apptiveIQ.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.model.LoginByOtp;
import com.raldebex.apptiveIQ.model.ResponseCode;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.NotificationUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FCMMessageReceiverService extends FirebaseMessagingService {

    /**
     * Each display call replaces this with a freshly created NotificationUtils, so no state
     * carries from one message to the next.
     */
    private NotificationUtils mNotificationUtils;

    /**
     * An empty token is ignored; otherwise it is saved under "fcm_token" before the upload, so the
     * stored copy exists even if the server call fails.
     */
    @Override
    public void onNewToken(String token) {
        Log.i("fcm token id", token);
        if (!token.isEmpty()) {
            PreferenceHelper pHelper = new PreferenceHelper(FCMMessageReceiverService.this);
            pHelper.setString("fcm_token", token);
            addUpdateFcmToken(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("From: ", remoteMessage.getFrom());
        PreferenceHelper pHelper = new PreferenceHelper(getApplicationContext());
        // The send time in milliseconds is cast to int, which keeps only its low 32 bits; the
        // big-image id is that value plus one, so the two notification kinds for one message get
        // different ids in these shared static fields.
        ResponseCode.NOTIFICATION_ID = (int) remoteMessage.getSentTime();
        ResponseCode.NOTIFICATION_ID_BIG_IMAGE = (int) remoteMessage.getSentTime() + 1;

        if (remoteMessage.getNotification() != null) {
            Log.i("incoming_message Body: ", String.valueOf(remoteMessage.getNotification().getBody()));
            // Both payload branches write "PushData"; when a message has both, the data text
            // written below replaces this body.
            pHelper.setString("PushData", remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
        if (remoteMessage.getData().size() > 0) {
            Log.i("Data Payload: ", remoteMessage.getData().toString());
            pHelper.setString("PushData", remoteMessage.getData().toString());
            try {
                // The map's toString text is parsed as JSON. handleDataMessage catches its own
                // exceptions, so only a parse failure of this text, or a parsed object without a
                // "data" object, reaches the fallback below.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                // Called only for its exception: a missing or non-object "data" key throws and
                // sends control to the fallback.
                json.getJSONObject("data");
                handleDataMessage(json);
            } catch (Exception e) {
                // fall back to building the payload field by field
                JSONObject json = new JSONObject();
                JSONObject jsonData = new JSONObject();
                try {
                    // A key absent from the data map yields null, and putting null into a
                    // JSONObject leaves the key out, so handleDataMessage then fails on getString
                    // and shows nothing for that message.
                    jsonData.put("title", remoteMessage.getData().get("title"));
                    jsonData.put("message", remoteMessage.getData().get("message"));
                    jsonData.put("image", remoteMessage.getData().get("image"));
                    jsonData.put("timestamp", remoteMessage.getData().get("timestamp"));
                    jsonData.put("id", remoteMessage.getData().get("id"));
                    jsonData.put("sub_title", remoteMessage.getData().get("sub_title"));

                    json.put("data", jsonData);
                    handleDataMessage(json);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // This runs after the fallback has already been tried, so it only records why the
                // first parse was rejected.
                Log.i("Exception: ", e.getMessage());
            }
        }
    }

    private void handleNotification(String message, String title) {
        // Acts only while the app is in the foreground; otherwise this method shows nothing for a
        // notification payload.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent(getApplicationContext(), MainActivity.class);
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(FCMMessageReceiverService.this).sendBroadcast(pushNotification);

            mNotificationUtils = new NotificationUtils(getApplicationContext());
            // The same intent object is broadcast first and only then given task flags and reused
            // as the notification's tap target.
            pushNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mNotificationUtils.showNotificationMessage(title, message, "timeStamp", pushNotification);
        }
    }

    /**
     * All six getString calls throw when their key is missing, so every field must be present or
     * the message is only logged. The single-top and clear-top flags set here are overwritten with
     * new-task and clear-task by both show methods before display.
     */
    private void handleDataMessage(JSONObject json) {
        Log.i("push json: ", json.toString());
        try {
            JSONObject data = json.getJSONObject("data");
            String title = data.getString("title");
            String message = data.getString("message");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            String id = data.getString("id");
            String subTitle = data.getString("sub_title");
            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("message", message);
            resultIntent.putExtra("id", id);
            resultIntent.putExtra("notificationFor", subTitle);
            resultIntent.putExtra("timestamp", timestamp);

            // An empty or null image URL picks the plain notification; any non-empty string takes
            // the big-image path.
            if (TextUtils.isEmpty(imageUrl)) {
                showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent);
            } else {
                showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
            }
        } catch (JSONException e) {
            Log.i("Json Exception: ", e.getMessage());
        } catch (Exception e) {
            Log.i("Exception: ", e.getMessage());
        }
    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        mNotificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mNotificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        mNotificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mNotificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    /**
     * Sends the user id from preferences (an empty string if none is stored), the app code, device
     * id, app version, Android API version and the token. The call is asynchronous and both
     * callbacks are empty, so neither success nor failure is acted on or retried.
     */
    private void addUpdateFcmToken(String tokenFCM) {
        PreferenceHelper pHelper = new PreferenceHelper(getApplicationContext());
        CommonUtils commonUtils = new CommonUtils(getApplicationContext());

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, ""));
            map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
            map.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(getApplicationContext()));
            map.put(ResponseString.APP_VERSION, commonUtils.versionName);
            map.put(ResponseString.DEVICE_VERSION, commonUtils.getAndroidApiVersion());
            map.put("fcm_token", tokenFCM);

            Call<LoginByOtp> call = ApiClient.getClient().create(ApiInterface.class).addUpdateFcmToken(ResponseString.AUTHORIZATION, map);
            call.enqueue(new Callback<LoginByOtp>() {
                @Override
                public void onResponse(Call<LoginByOtp> call, Response<LoginByOtp> response) {

                }

                @Override
                public void onFailure(Call<LoginByOtp> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
