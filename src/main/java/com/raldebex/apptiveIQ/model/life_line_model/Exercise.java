/*
 * Gson-mapped lifeline entry with an id, a name and a count, read-only once parsed.
 */
package com.raldebex.apptiveIQ.model.life_line_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Exercise {
    @SerializedName("lifeline_id")
    @Expose
    private Integer lifelineId;
    @SerializedName("lifeline_name")
    @Expose
    private String lifelineName;
    /**
     * A primitive int, so a missing "lifeline_count" reads as 0, while a missing id stays null.
     */
    @SerializedName("lifeline_count")
    @Expose
    private int lifelineCount;

    public Integer getLifelineId() {
        return lifelineId;
    }

    public String getLifelineName() {
        return lifelineName;
    }

    public int getLifelineCount() {
        return lifelineCount;
    }
}
