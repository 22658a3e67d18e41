/*
 * Describes one payment mode: code, display name, delivery time, a self-service flag and a list of
 * attributes.
 */
package com.obnomex.slide.userapp.model.paymentmode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * Elements are typed Object, so callers must check or cast each one.
     */
    private List<Object> attribute;

    private String code;

    private String name;

    @SerializedName("delivery_time")
    @Expose
    private String deliveryTime;

    @SerializedName("self_service")
    @Expose
    private Boolean selfService;

    public List<Object> getAttribute() {
        return attribute;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * Boxed and null when absent; unboxing it in a condition then throws.
     */
    public Boolean isSelfService() {
        return selfService;
    }
}
