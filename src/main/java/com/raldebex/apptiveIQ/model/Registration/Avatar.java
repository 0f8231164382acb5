/*
 * Holds one avatar as Gson reads it.
 */
package com.raldebex.apptiveIQ.model.Registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One avatar: its id and image URL.
 */
public class Avatar {

    /**
     * Null when the key is missing.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("path")
    @Expose
    private String path;

    public Integer getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
