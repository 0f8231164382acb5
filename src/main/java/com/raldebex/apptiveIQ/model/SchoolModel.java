package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the school (MCM) list response; only "data" is read.
 */
public class SchoolModel {

    @SerializedName("data")
    @Expose
    private List<SchoolData> data;

    public List<SchoolData> getData() {
        return data;
    }
}
