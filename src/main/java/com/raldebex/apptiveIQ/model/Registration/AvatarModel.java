package com.raldebex.apptiveIQ.model.Registration;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the avatar images response: status and the avatars to pick from.
 */
public class AvatarModel extends ResponseData {

    @SerializedName("data")
    @Expose
    private List<Avatar> data;

    public List<Avatar> getData() {
        return data;
    }
}
