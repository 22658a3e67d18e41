/*
 * Delivery section of a group-buy receipt: delivery remarks, a list of Item_ entries and the
 * shipping address.
 */
package com.obnomex.slide.userapp.model.groupbuyreceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryInfo {

    private Delivery delivery;

    /**
     * The JSON key is item, singular, though it holds a list.
     */
    private List<Item_> item;

    @SerializedName("shipping_address")
    @Expose
    private ShippingAddress shippingAddress;

    public Delivery getDelivery() {
        return delivery;
    }

    public List<Item_> getItem() {
        return item;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }
}
