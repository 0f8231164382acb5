package com.raldebex.apptiveIQ.model.review_answer;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the review answers response: status and the user's answers in "exercise".
 */
public class ReviewAnswerModel extends ResponseData {

    @SerializedName("exercise")
    @Expose
    private List<Exercise> exercise;

    public List<Exercise> getExercise() {
        return exercise;
    }
}
