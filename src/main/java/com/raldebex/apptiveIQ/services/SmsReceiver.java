/*
 * Handles SMS Retriever broadcasts, pulling a four-digit code out of a retrieved message and
 * passing it, or a timeout, to an optional SmsListener registered through setListener.
 */
package com.raldebex.apptiveIQ.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

    SmsListener listener;

    public interface SmsListener {
        void onSMSReceived(String code);

        void onTimeOut();
    }

    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first run of exactly four digits between word boundaries, or an empty string:
     * "Code 4821 expires" gives "4821", while "12345" gives "" because the boundaries reject a
     * four-digit slice of a longer number.
     */
    private String parseCode(String message) {
        String regex = "\\b\\d{4}\\b";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(message);
        while (m.find()) {
            return m.group(0);
        }
        return "";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // A missing status extra makes requireNonNull throw; status codes other than success
            // and timeout match no case and are ignored.
            Status smsRetrieverStatus = Objects.requireNonNull((Status) extras.get(SmsRetriever.EXTRA_STATUS));

            switch (smsRetrieverStatus.getStatusCode()) {
                case CommonStatusCodes.SUCCESS: {
                    // get sms intent and parse code
                    String smsText = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    String code = parseCode(smsText);
                    if (listener != null) {
                        listener.onSMSReceived(code);
                    }
                    // The toast is shown on success even when no listener is set.
                    Toast.makeText(context.getApplicationContext(), "success", Toast.LENGTH_SHORT).show();
                    break;
                }
                case CommonStatusCodes.TIMEOUT: {
                    if (listener != null)
                        listener.onTimeOut();
                    break;
                }
            }
        }
    }
}
