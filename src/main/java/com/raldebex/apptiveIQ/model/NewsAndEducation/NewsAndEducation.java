package com.raldebex.apptiveIQ.model.NewsAndEducation;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the news and the education list responses: status and the sections.
 */
public class NewsAndEducation extends ResponseData {

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
