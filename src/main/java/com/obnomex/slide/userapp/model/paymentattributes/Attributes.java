/*
 * Models a payment-attribute response: Gson reads a status code, a message and a list of Result
 * entries, each pairing an attribute with its ID and SG item lists. The class also declares public
 * string constants for callers, and nothing in this class reads them.
 */
package com.obnomex.slide.userapp.model.paymentattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attributes implements Serializable {
    private static final long serialVersionUID = 8936741348640204582L;

    public static final String CODE_ID_TYPE = "id_type";
    public static final String CODE_NATIONALITY = "nationality";
    public static final String CODE_SALARY = "salary";
    public static final String CODE_INCOME_SOURCE = "income_source";
    public static final String CODE_CURRENCY_SALARY = "salary_currency_code";
    public static final String CODE_NATURE_BUSINESS = "nature_business";
    public static final String CODE_OCCUPATION = "occupation";
    public static final String CODE_ = "occupation";


    /**
     * Boxed Integer, so it is null when "status_code" is missing, and comparing it with an int
     * literal would unbox it and throw NullPointerException in that case.
     */
    @SerializedName("status_code")
    @Expose
    private Integer statusCode;
    /**
     * Spelled as java.util.List because this package declares its own List class. It stays null,
     * not empty, when "result" is absent.
     */
    @SerializedName("result")
    @Expose
    private java.util.List<Result> result = null;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public java.util.List<Result> getResult() {
        return result;
    }

    public void setResult(java.util.List<Result> result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
