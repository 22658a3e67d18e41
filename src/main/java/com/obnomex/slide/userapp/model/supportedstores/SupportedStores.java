package com.obnomex.slide.userapp.model.supportedstores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupportedStores {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("result")
    @Expose
    private String result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
