/*
 * Gson target mapping the JSON key grade into sclass, which is read only through getSclass.
 */
package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassData {
    @SerializedName("grade")
    @Expose
    private String sclass;

    public String getSclass() {
        return sclass;
    }


}
