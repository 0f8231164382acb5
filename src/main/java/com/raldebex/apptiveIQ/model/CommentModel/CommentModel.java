/*
 * Gson-mapped response with a numeric code, an error flag, a message and a nested
 * UserCommentModel; @Expose only matters when the Gson instance is set to skip unexposed fields.
 */
package com.raldebex.apptiveIQ.model.CommentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentModel {
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("error")
    @Expose
    private Boolean error;
    /**
     * The JSON key is "comment" but the field is userCommentModel, so getComment and setComment
     * are named after the key, not the field.
     */
    @SerializedName("comment")
    @Expose
    private UserCommentModel userCommentModel;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public UserCommentModel getComment() {
        return userCommentModel;
    }

    public void setComment(UserCommentModel comment) {
        this.userCommentModel = comment;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
