package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the login-by-OTP response, also read for account deletion and FCM token updates.
 */
public class LoginByOtp {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("is_active")
    @Expose
    private String isActive;

    public Integer getCode() {
        return code;
    }

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getIsActive() {
        return isActive;
    }
}
