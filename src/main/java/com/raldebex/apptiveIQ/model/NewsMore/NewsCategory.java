package com.raldebex.apptiveIQ.model.NewsMore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One news category of the "newsCategory" array, with its sub-categories.
 */
public class NewsCategory {

    @SerializedName("subCategory")
    @Expose
    private List<SubCategory> subCategory;

    public List<SubCategory> getSubCategory() {
        return subCategory;
    }
}
