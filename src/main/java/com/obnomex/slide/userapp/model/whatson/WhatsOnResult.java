package com.obnomex.slide.userapp.model.whatson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WhatsOnResult {

    @SerializedName("result")
    @Expose
    private List<WhatsOn> result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public List<WhatsOn> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }
}
