/*
 * Holds one quiz question as parsed by Gson and lets Android pass it between components as a
 * Parcelable. Gson fills every annotated field, but writeToParcel and the Parcel constructor move
 * only thirteen of them, in one shared order. The four option fields, image, createdAt and
 * updatedAt are not parcelled, so they come back null after a round trip. attempt_status also
 * loses its null state on the way, since the parcel stores it as a single byte.
 */
package com.raldebex.apptiveIQ.model.exercise_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestArray implements Parcelable {
    /**
     * The JSON key "id" lands in que_id, which getQue_id returns.
     */
    @SerializedName("id")
    @Expose
    private int que_id;
    @SerializedName("day_id")
    @Expose
    private int day_id;
    @SerializedName("quiz_id")
    @Expose
    private int quiz_id;
    @SerializedName("heading")
    @Expose
    private String head;
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("question_image")
    @Expose
    private String questionImage;
    @SerializedName("question_type")
    @Expose
    private String question_type;
    /**
     * Stays null when the key is absent; writeStringList writes a null list as a marker that
     * createStringArrayList turns back into null.
     */
    @SerializedName("answerChoices")
    @Expose
    private java.util.List<String> answerChoices = null;
    @SerializedName("correct_answer")
    @Expose
    private String correctAnswer;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("status")
    @Expose
    private int status;

    /**
     * Gson can leave this boxed Boolean null, but the parcel keeps only true or false, so null
     * returns as false.
     */
    @SerializedName("attempt_status")
    @Expose
    private Boolean attempt_status;
    @SerializedName("subheading")
    @Expose
    private String subheading;
    /**
     * These option fields, like image and the two timestamps below, are filled only by Gson and
     * never written to the parcel.
     */
    @SerializedName("option_1")
    @Expose
    private String option_1;
    @SerializedName("option_2")
    @Expose
    private String option_2;
    @SerializedName("option_3")
    @Expose
    private String option_3;
    @SerializedName("option_4")
    @Expose
    private String option_4;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public int getQue_id() {
        return que_id;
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

    public String getSubHeading() {
        return subheading;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public java.util.List<String> getAnswerChoices() {
        return answerChoices;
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

    public Boolean getAttempt_status() {
        return attempt_status;
    }

    public int getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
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
    /**
     * Reads the fields in exactly the order writeToParcel wrote them: two ints, four strings, the
     * list, two strings, que_id, subheading, status, then the byte. Adding or moving a field on
     * only one side shifts every later read. Fields not read here keep their Java defaults: null
     * for the options, image and timestamps.
     */
    protected QuestArray(Parcel in) {
        day_id = in.readInt();
        quiz_id = in.readInt();
        head = in.readString();
        question = in.readString();
        questionImage = in.readString();
        question_type = in.readString();
        answerChoices = in.createStringArrayList();
        correctAnswer = in.readString();
        imageUrl = in.readString();
        // que_id is read tenth, between imageUrl and subheading, matching its write position
        // rather than its declaration order.
        que_id = in.readInt();
        subheading = in.readString();
        status = in.readInt();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        attempt_status = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR by name when unparcelling, for example from an Intent
     * extra. Each call builds a fresh QuestArray through the Parcel constructor.
     */
    public static final Creator<QuestArray> CREATOR = new Creator<QuestArray>() {
        @Override
        public QuestArray createFromParcel(Parcel in) {
            return new QuestArray(in);
        }

        @Override
        public QuestArray[] newArray(int size) {
            return new QuestArray[size];
        }
    };
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day_id);
        dest.writeInt(quiz_id);
        dest.writeString(head);
        dest.writeString(question);
        dest.writeString(questionImage);
        dest.writeString(question_type);
        dest.writeStringList(answerChoices);
        dest.writeString(correctAnswer);
        dest.writeString(imageUrl);
        dest.writeInt(que_id);
        dest.writeString(subheading);
        dest.writeInt(status);
        // Boolean.TRUE.equals avoids unboxing a null attempt_status; null and false both write 0.
        dest.writeByte((byte) (Boolean.TRUE.equals(attempt_status) ? 1 : 0));
    }
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
