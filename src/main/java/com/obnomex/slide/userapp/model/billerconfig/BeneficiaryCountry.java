/*
 * Maps a response whose result is a JSON array of strings, stored as an ArrayList, plus the status
 * code from the status_code key.
 */
package com.obnomex.slide.userapp.model.billerconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BeneficiaryCountry {

    private ArrayList<String> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public ArrayList<String> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
