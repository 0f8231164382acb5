package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the voucher update response: status only. The other responses extend it for their status.
 */
public class ResponseData {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getCode() {
        return code;
    }

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
