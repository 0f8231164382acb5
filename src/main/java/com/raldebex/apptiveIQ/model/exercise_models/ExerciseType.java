/*
 * Gson wrapper whose "questArray" JSON array becomes a list of QuestArray questions; the list
 * stays null when the key is missing.
 */
package com.raldebex.apptiveIQ.model.exercise_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExerciseType {
    @SerializedName("questArray")
    @Expose
    private java.util.List<QuestArray> questArray = null;

    public java.util.List<QuestArray> getQuestArray() {
        return questArray;
    }
}
