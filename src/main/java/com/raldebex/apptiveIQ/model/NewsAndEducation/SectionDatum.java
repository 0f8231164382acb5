/*
 * Holds one post as Gson reads it. Only the like status and the two counts have setters, so these
 * are the only fields that can change after parsing. Every change is made on the same instance, so
 * any list that holds the post shows the new value.
 */
package com.raldebex.apptiveIQ.model.NewsAndEducation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One post of a section. like_status is "1" when the user likes it; the like and comment counts
 * are updated in place by the screens.
 */
public class SectionDatum {

    /**
     * Boxed, so it is null when the key is missing.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    /**
     * The key keeps the "cateogry" spelling of the getter.
     */
    @SerializedName("cateogry_link")
    @Expose
    private String cateogryLink;
    @SerializedName("category_description")
    @Expose
    private String categoryDescription;
    @SerializedName("category_image")
    @Expose
    private String categoryImage;
    /**
     * Kept as the raw string from the JSON. It is not parsed here.
     */
    @SerializedName("image_size")
    @Expose
    private String imageSize;
    @SerializedName("item_count")
    @Expose
    private Integer itemCount;
    @SerializedName("like_status")
    @Expose
    private String like_status;
    /**
     * A missing count is null, and unboxing it to an int throws NullPointerException.
     */
    @SerializedName("total_likes")
    @Expose
    private Integer total_likes;
    @SerializedName("total_comment")
    @Expose
    private Integer total_comment;
    @SerializedName("news_name")
    @Expose
    private String newsName;

    public Integer getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCateogryLink() {
        return cateogryLink;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getImageSize() {
        return imageSize;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public String getLike_status() {
        return like_status;
    }

    /**
     * Stores any string. Only "1" means liked, so other values, and null, read as not liked.
     */
    public void setLike_status(String like_status) {
        this.like_status = like_status;
    }

    public Integer getTotal_likes() {
        return total_likes;
    }

    /**
     * Only stores the given value; it does not add to or subtract from the current count.
     */
    public void setTotal_likes(Integer total_likes) {
        this.total_likes = total_likes;
    }

    public Integer getTotal_comment() {
        return total_comment;
    }

    public void setTotal_comment(Integer total_comment) {
        this.total_comment = total_comment;
    }

    public String getNewsName() {
        return newsName;
    }
}
