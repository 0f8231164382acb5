package com.raldebex.apptiveIQ.model.like_comment;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the like and the comment responses. last_comment_id is the id of a new comment.
 */
public class LikeAndCommentModel extends ResponseData {

    @SerializedName("last_comment_id")
    @Expose
    private Integer last_comment_id;

    public Integer getLast_comment_id() {
        return last_comment_id;
    }
}
