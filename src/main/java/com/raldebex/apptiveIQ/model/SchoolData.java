/*
 * Holds one school as Gson reads it. There are no setters, so the values never change after
 * parsing. Any field whose key is missing stays null.
 */
package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One school: its MCM number, name, city, state code and address.
 */
public class SchoolData {

    /**
     * Kept as a string, so any leading zeros or letters survive.
     */
    @SerializedName("mcm_no")
    @Expose
    private String mcmNo;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("city")
    @Expose
    private String city;
    /**
     * A code, not a state name.
     */
    @SerializedName("state_code")
    @Expose
    private String stateCode;
    @SerializedName("address")
    @Expose
    private String address;

    public String getMcmNo() {
        return mcmNo;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getAddress() {
        return address;
    }
}
