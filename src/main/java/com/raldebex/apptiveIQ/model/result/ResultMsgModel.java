package com.raldebex.apptiveIQ.model.result;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the congratulation message response: status and the messages to pick from.
 */
public class ResultMsgModel extends ResponseData {

    @SerializedName("data")
    @Expose
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One message text.
     */
    public static class Data {

        @SerializedName("text")
        @Expose
        private String text;

        public String getText() {
            return text;
        }
    }
}
