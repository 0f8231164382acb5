package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the grade list response; only "data" is read.
 */
public class ClassModel {

    @SerializedName("data")
    @Expose
    private List<ClassData> data;

    public List<ClassData> getData() {
        return data;
    }
}
