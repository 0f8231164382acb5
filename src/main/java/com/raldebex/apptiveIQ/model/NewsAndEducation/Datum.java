/*
 * Gson fills both fields.
 */
package com.raldebex.apptiveIQ.model.NewsAndEducation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One news or education section: its name and its posts.
 */
public class Datum {

    @SerializedName("section_name")
    @Expose
    private String sectionName;
    @SerializedName("section_data")
    @Expose
    private List<SectionDatum> sectionData;

    public String getSectionName() {
        return sectionName;
    }

    /**
     * Null when the JSON has no section_data key.
     */
    public List<SectionDatum> getSectionData() {
        return sectionData;
    }
}
