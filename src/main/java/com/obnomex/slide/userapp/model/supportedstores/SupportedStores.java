/*
 * Store list reply with a message, an Integer status code and a result declared as a concrete
 * ArrayList. Gson therefore builds an ArrayList, and getResult returns that same instance.
 */
package com.obnomex.slide.userapp.model.supportedstores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SupportedStores {

    private String message;

    private ArrayList<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public String getMessage() {
        return message;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
