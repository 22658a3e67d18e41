/*
 * Groups a receipt's Delivery record with its ShippingAddress; Result exposes it under
 * delivery_info, and either part is null when its key is missing.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryInfo {

    private Delivery delivery;

    @SerializedName("shipping_address")
    @Expose
    private ShippingAddress shippingAddress;

    public Delivery getDelivery() {
        return delivery;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }
}
