package com.raldebex.apptiveIQ.model.life_line_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the lifeline response: status and the user's lifelines in "exercise".
 */
public class LifeLineModel {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("is_active")
    @Expose
    private String isActive;
    @SerializedName("exercise")
    @Expose
    private List<Exercise> exercise;

    public Integer getCode() {
        return code;
    }

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getIsActive() {
        return isActive;
    }

    public List<Exercise> getExercise() {
        return exercise;
    }
}
