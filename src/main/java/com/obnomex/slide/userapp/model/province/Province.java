/*
 * Gson target for a province lookup reply: a list of Result entries, each pairing a country code
 * with its provinces, plus a String status code.
 */
package com.obnomex.slide.userapp.model.province;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Province {

    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private String statusCode;

    public List<Result> getResult() {
        return result;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
