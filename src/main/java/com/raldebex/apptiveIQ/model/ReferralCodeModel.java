package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the referral code response. "data" holds the code itself as a string.
 */
public class ReferralCodeModel extends ResponseData {

    @SerializedName("is_active")
    @Expose
    private String isActive;
    @SerializedName("data")
    @Expose
    private String data;

    public String getIsActive() {
        return isActive;
    }

    public String getData() {
        return data;
    }
}
