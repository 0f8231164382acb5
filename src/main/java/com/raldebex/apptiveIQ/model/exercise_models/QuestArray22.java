/*
 * Question record built through its constructor from plain values, with Gson key names only on the
 * option and timestamp fields. The constructor takes attempt_status as an int and stores it as a
 * Boolean. It keeps both id and que_id from separate arguments. Unlike QuestArray, it is not
 * Parcelable.
 */
package com.raldebex.apptiveIQ.model.exercise_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestArray22 {
    private int id;
    private int day_id;
    private int quiz_id;
    private String head;
    /**
     * Package-private, so classes in exercise_models can read or write it directly, besides going
     * through getSubHeading, getSub_heading and setSub_heading.
     */
    String sub_heading;
    private String question;
    private String questionImage;
    private String question_type;
    private java.util.List<String> answerChoices = null;
    private String correctAnswer;
    @SerializedName("option_1")
    @Expose
    private String option1;
    @SerializedName("option_2")
    @Expose
    private String option2;
    @SerializedName("option_3")
    @Expose
    private String option3;
    @SerializedName("option_4")
    @Expose
    private String option4;
    private String imageUrl;
    private int status;
    private Boolean attempt_status;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    /**
     * Separate from id; the constructor sets each from its own argument.
     */
    private int que_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getQue_id() {
        return que_id;
    }
    /**
     * The argument order differs from the field order: correctAnswer comes before answerChoices,
     * and que_id and sub_heading sit between answerChoices and imageUrl. questionImage, the
     * options and the timestamps are not set here and start null. The answerChoices list is stored
     * by reference.
     */
    public QuestArray22(int id, int day_id, int quiz_id, String head, String question, String question_type, String correctAnswer, java.util.List<String> answerChoices,int que_id,String sub_heading, String imageUrl, int status, int attempt_status){
        this.id = id;
        this.day_id = day_id;
        this.quiz_id = quiz_id;
        this.head = head;
        this.sub_heading= sub_heading;
        this.question = question;
        this.question_type = question_type;
        this.correctAnswer = correctAnswer;
        this.answerChoices = answerChoices;
        this.que_id = que_id;
        this.imageUrl = imageUrl;
        this.status = status;
        // Only exactly 1 gives true; 0, 2 or -1 all give false, and the result is never null.
        this.attempt_status = attempt_status==1?true:false;
    }

    /**
     * Same value as getDay_id; both read day_id.
     */
    public int getDayId() {
        return day_id;
    }

    public int getQuizId() {
        return quiz_id;
    }

    public String getHead() {
        return head;
    }
    /**
     * Same value as getSub_heading; both read sub_heading.
     */
    public String getSubHeading() {
        return sub_heading;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion_type() {
        return question_type;
    }


    public java.util.List<String> getAnswerChoices() {
        return answerChoices;
    }

    public void setAnswerChoices(List<String> answerChoices) {
        this.answerChoices = answerChoices;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDay_id() {
        return day_id;
    }

    public void setDay_id(int day_id) {
        this.day_id = day_id;
    }

    public int getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(int quiz_id) {
        this.quiz_id = quiz_id;
    }

   public String getSub_heading() {
        return sub_heading;
    }

    public void setSub_heading(String sub_heading) {
        this.sub_heading = sub_heading;
    }

    /**
     * Never null for objects made by the constructor, which always assigns true or false.
     */
    public Boolean getAttempt_status() {
        return attempt_status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
