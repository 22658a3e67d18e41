/*
 * Wraps a Gson-parsed response that carries a numeric status code, a list of attribute results and
 * a free-form message, and names the attribute code strings as public constants.
 */
package com.obnomex.slide.userapp.model.remittanceattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Attributes implements Serializable {

    public final static String CODE_RELATIONSHIP = "relationship_to_sender";
    public final static String CODE_OCCUPATION = "occupation";
    public final static String CODE_NATIONALITY = "nationality";
    public final static String CODE_NATURE_BUSINESS = "nature_business";
    public final static String CODE_ID_TYPE = "id_type";
    public final static String CODE_INCOME_SOURCE = "income_source";

    private final static long serialVersionUID = 1385175017603465199L;
    @SerializedName("status_code")
    @Expose
    private int statusCode;
    /**
     * Written as java.util.List because this package declares its own class named List, which the
     * plain name would otherwise refer to. It starts empty, so a response without a result key
     * still yields a non-null list.
     */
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
