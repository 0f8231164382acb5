package com.raldebex.apptiveIQ.model.Profile;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raldebex.apptiveIQ.model.profilemodels.ProfileData;

/**
 * Gson model of the profile response: status and the user's profile in "data".
 */
public class UserProfile extends ResponseData {

    @SerializedName("is_active")
    @Expose
    private String isActive;
    @SerializedName("data")
    @Expose
    private ProfileData data;

    public String getIsActive() {
        return isActive;
    }

    public ProfileData getData() {
        return data;
    }
}
