package com.obnomex.slide.userapp.model.ewallettrxhistlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("result")
    @Expose
    private List<Result_> result;

    public List<Result_> getResult() {
        return result;
    }
}
