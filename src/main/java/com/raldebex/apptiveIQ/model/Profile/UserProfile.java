package com.raldebex.apptiveIQ.model.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raldebex.apptiveIQ.model.profilemodels.ProfileData;

/**
 * Gson model of the profile response: status and the user's profile in "data".
 */
public class UserProfile {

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
    @SerializedName("data")
    @Expose
    private ProfileData data;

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

    public ProfileData getData() {
        return data;
    }
}
