package com.raldebex.apptiveIQ.model.review_answer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One answered question: the user's answer, the correct one and the outcome (0 wrong, 1 correct,
 * anything else skipped).
 */
public class Exercise {

    @SerializedName("question_id")
    @Expose
    private Integer questionId;
    @SerializedName("answers")
    @Expose
    private String answers;
    @SerializedName("correct_answer")
    @Expose
    private String correctAnswer;
    @SerializedName("is_correct")
    @Expose
    private Integer isCorrect;

    public Integer getQuestionId() {
        return questionId;
    }

    public String getAnswers() {
        return answers;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public Integer isCorrect() {
        return isCorrect;
    }
}
