/*
 * Serializable reply listing remittance companies as Result entries, with the Integer status code
 * read from status_code; result stays null if absent.
 */
package com.obnomex.slide.userapp.model.remittancecompany;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RemittanceCompany implements Serializable {

    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
