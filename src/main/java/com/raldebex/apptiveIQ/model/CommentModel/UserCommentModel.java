package com.raldebex.apptiveIQ.model.CommentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of comments and the total number of comments on the post.
 */
public class UserCommentModel {

    @SerializedName("total")
    @Expose
    private Integer total;
    @SerializedName("data")
    @Expose
    private List<DataCommentModel> data;

    public Integer getTotal() {
        return total;
    }

    public List<DataCommentModel> getData() {
        return data;
    }
}
