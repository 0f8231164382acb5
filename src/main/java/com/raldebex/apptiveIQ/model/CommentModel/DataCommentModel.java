/*
 * Holds one comment as Gson reads it, and its setters let the fields be replaced afterwards.
 */
package com.raldebex.apptiveIQ.model.CommentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment. The text is URL-encoded and the date is "yyyy-MM-dd HH:mm:ss".
 */
public class DataCommentModel {

    /**
     * Primitive, because callers compare ids with ==.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;
    @SerializedName("commented_date")
    @Expose
    private String commentedDate;

    /**
     * Returns 0 when the JSON has no id, since a primitive int cannot be null.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Stores the string exactly as given; no encoding or decoding is done here.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCommentedDate() {
        return commentedDate;
    }

    /**
     * The value is not checked against any format here.
     */
    public void setCommentedDate(String commentedDate) {
        this.commentedDate = commentedDate;
    }
}
