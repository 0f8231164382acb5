package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the city list response; only "data" is read. The lower-case class name is the
 * one ApiInterface imports.
 */
public class city {

    @SerializedName("data")
    @Expose
    private List<CityData> data;

    public List<CityData> getData() {
        return data;
    }
}
