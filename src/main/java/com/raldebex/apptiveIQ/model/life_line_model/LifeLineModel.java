package com.raldebex.apptiveIQ.model.life_line_model;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the lifeline response: status and the user's lifelines in "exercise".
 */
public class LifeLineModel extends ResponseData {

    @SerializedName("is_active")
    @Expose
    private String isActive;
    @SerializedName("exercise")
    @Expose
    private List<Exercise> exercise;

    public String getIsActive() {
        return isActive;
    }

    public List<Exercise> getExercise() {
        return exercise;
    }
}
