/*
 * Response envelope that Gson reads and that is also Java-serializable: a status_code, a list of
 * Result entries and an untyped message. The string constants name attribute codes such as
 * occupation and nationality; nothing in this class reads them.
 */
package com.obnomex.slide.userapp.model.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Attributes implements Serializable{
    private static final long serialVersionUID = -1879665962366739447L;
    public static final String CODE_OCCUPATION ="occupation";
    public static final String CODE_ID_TYPE ="id_type";
    public static final String CODE_RELATIONSHIP ="relationship_to_sender";
    public static final String CODE_NATURE_BUSINESS ="nature_business";
    public static final String CODE_INCOME_SOURCE ="income_source";
    public static final String CODE_NATIONALITY ="nationality";
    @SerializedName("status_code")
    @Expose
    private int statusCode;

    @SerializedName("result")
    @Expose
    private java.util.List<Result> result = new ArrayList<>();

    @SerializedName("message")
    @Expose
    private Object message;


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public java.util.List<Result> getResult() {
        return result;
    }

    public void setResult(java.util.List<Result> result) {
        this.result = result;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
