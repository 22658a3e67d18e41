package com.obnomex.slide.userapp.model.forceupdate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForceUpdate {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("result")
    @Expose
    private Result result;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }
}
