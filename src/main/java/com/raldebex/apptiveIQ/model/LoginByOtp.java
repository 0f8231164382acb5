package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the login-by-OTP response, also read for account deletion and FCM token updates.
 */
public class LoginByOtp extends ResponseData {

    @SerializedName("is_active")
    @Expose
    private String isActive;

    public String getIsActive() {
        return isActive;
    }
}
