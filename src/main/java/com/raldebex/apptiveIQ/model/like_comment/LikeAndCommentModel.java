package com.raldebex.apptiveIQ.model.like_comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the like and the comment responses. last_comment_id is the id of a new comment.
 */
public class LikeAndCommentModel {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("last_comment_id")
    @Expose
    private Integer last_comment_id;

    public Integer getCode() {
        return code;
    }

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Integer getLast_comment_id() {
        return last_comment_id;
    }
}
