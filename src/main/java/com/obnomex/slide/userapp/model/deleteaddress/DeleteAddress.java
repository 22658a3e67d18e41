/*
 * Response to an address deletion carrying only an Integer status code, null when the key is
 * absent.
 */
package com.obnomex.slide.userapp.model.deleteaddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteAddress {

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }
}
