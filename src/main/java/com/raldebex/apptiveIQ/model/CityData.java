/*
 * Gson target that maps the JSON keys state_code and city_name into two strings. It has no
 * setters, so its values come only from deserialization.
 */
package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CityData {

    @SerializedName("state_code")
    @Expose
    private String stateCode;
    @SerializedName("city_name")
    @Expose
    private String cityName;

    public String getStateCode() {
        return stateCode;
    }

    public String getCityName() {
        return cityName;
    }

}
