package com.raldebex.apptiveIQ.model.review_answer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the review answers response: status and the user's answers in "exercise".
 */
public class ReviewAnswerModel {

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

    public List<Exercise> getExercise() {
        return exercise;
    }
}
