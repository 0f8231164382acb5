/*
 * Gson-mapped pearl counts from "total_pearls", "quiz_pearls" and "app_pearls", each with a getter
 * and setter.
 */
package com.raldebex.apptiveIQ.model.achievement_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Exercise {
    /**
     * Boxed Integer fields stay null when their key is missing, so unboxing them can throw
     * NullPointerException; totalPearls is stored as sent, never summed from the other two here.
     */
    @SerializedName("total_pearls")
    @Expose
    private Integer totalPearls;
    @SerializedName("quiz_pearls")
    @Expose
    private Integer quizPearls;
    @SerializedName("app_pearls")
    @Expose
    private Integer appPearls;

    public Integer getQuizPearls() {
        return quizPearls;
    }

    public void setQuizPearls(Integer quizPearls) {
        this.quizPearls = quizPearls;
    }

    public Integer getAppPearls() {
        return appPearls;
    }

    public void setAppPearls(Integer appPearls) {
        this.appPearls = appPearls;
    }

    public Integer getTotalPearls() {
        return totalPearls;
    }

    public void setTotalPearls(Integer totalPearls) {
        this.totalPearls = totalPearls;
    }
}
