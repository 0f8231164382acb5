package com.raldebex.apptiveIQ.model.exercise_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the quiz question list response. Callers read only the first exercise.
 */
public class TypeModel {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("exercise")
    @Expose
    private List<ExerciseType> exercise;

    public Integer getCode() {
        return code;
    }

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<ExerciseType> getExercise() {
        return exercise;
    }
}
