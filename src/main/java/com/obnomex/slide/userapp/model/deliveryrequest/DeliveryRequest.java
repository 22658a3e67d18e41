/*
 * Response to a delivery request that carries only an Integer status code, null if absent.
 */
package com.obnomex.slide.userapp.model.deliveryrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryRequest {

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }
}
