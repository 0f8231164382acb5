package com.raldebex.apptiveIQ.model.achievement_model;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the achievements response: status, the pearls credited per correct answer, the
 * user's pearl counts and the top three users.
 */
public class AchievementModel extends ResponseData {

    @SerializedName("is_active")
    @Expose
    private String isActive;
    @SerializedName("pearls_credit")
    @Expose
    private Integer pearls_credit;
    @SerializedName("exercise")
    @Expose
    private Exercise exercise;
    @SerializedName("top_three")
    @Expose
    private List<TopThree> topThree;

    public String getIsActive() {
        return isActive;
    }

    public Integer getPearls_credit() {
        return pearls_credit;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public List<TopThree> getTopThree() {
        return topThree;
    }

    /**
     * One of the top three users: avatar URL, name and points.
     */
    public static class TopThree {

        @SerializedName("avatar_path")
        @Expose
        private String avatarPath;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("total_point")
        @Expose
        private String totalPoint;

        public String getAvatarPath() {
            return avatarPath;
        }

        public String getName() {
            return name;
        }

        public String getTotalPoint() {
            return totalPoint;
        }
    }
}
