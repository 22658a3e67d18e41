/*
 * Maps a JSON result holding two lists, payment_mode_group and delivery_time, into
 * PaymentModeGroup and DeliveryTime objects. It does not implement Serializable.
 */
package com.obnomex.slide.userapp.model.collection_option;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * Both lists start null, not empty, so callers must null-check the getters when a key may be
     * missing from the JSON.
     */
    @SerializedName(value = "payment_mode_group")
    @Expose
    private List<PaymentModeGroup> paymentModeGroup = null;
    @SerializedName(value = "delivery_time")
    @Expose
    private List<DeliveryTime> deliveryTime = null;

    public List<PaymentModeGroup> getPaymentModeGroup() {
        return paymentModeGroup;
    }

    public void setPaymentModeGroup(List<PaymentModeGroup> paymentModeGroup) {
        this.paymentModeGroup = paymentModeGroup;
    }

    public List<DeliveryTime> getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(List<DeliveryTime> deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

}
