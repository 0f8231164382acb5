package com.raldebex.apptiveIQ.model.exercise_models;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the quiz question list response. Callers read only the first exercise.
 */
public class TypeModel extends ResponseData {

    @SerializedName("exercise")
    @Expose
    private List<ExerciseType> exercise;

    public List<ExerciseType> getExercise() {
        return exercise;
    }
}
