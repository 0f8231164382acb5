package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the state list response; only "data" is read.
 */
public class StateModel {

    @SerializedName("data")
    @Expose
    private List<State> data;

    public List<State> getData() {
        return data;
    }

    /**
     * One state: its name and the code sent as state_code for the city and school lists.
     */
    public static class State {

        @SerializedName("state_name")
        @Expose
        private String stateName;
        @SerializedName("code")
        @Expose
        private String code;

        public String getStateName() {
            return stateName;
        }

        public String getCode() {
            return code;
        }
    }
}
