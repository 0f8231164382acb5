/*
 * Gson target whose "newsCategory" array becomes a list of NewsCategory; the getter returns null
 * when the key is absent.
 */
package com.raldebex.apptiveIQ.model.NewsMore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsAndMore {
    @SerializedName("newsCategory")
    @Expose
    private java.util.List<NewsCategory> newsCategory = null;

    public java.util.List<NewsCategory> getNewsCategory() {
        return newsCategory;
    }
}
