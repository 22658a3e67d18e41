/*
 * Reply for remittance configuration: a list of Result entries and the Integer status code, which
 * is null when status_code is absent.
 */
package com.obnomex.slide.userapp.model.remittance_config_v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemittanceConfigV2 {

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
