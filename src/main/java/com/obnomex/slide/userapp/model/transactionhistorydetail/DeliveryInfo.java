/*
 * A Gson model that groups a nested Delivery object, a ShippingAddress and a list of Item entries
 * read from the key item. The getters return the stored references as they are, so a caller that
 * changes the returned list also changes this object's list.
 */
package com.obnomex.slide.userapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeliveryInfo {

    @SerializedName("delivery")
    @Expose
    private Delivery delivery;
    @SerializedName("shipping_address")
    @Expose
    private ShippingAddress shippingAddress;
    /**
     * Because the field is declared as ArrayList, Gson builds an ArrayList of Item; the field
     * stays null when the key is absent.
     */
    @SerializedName("item")
    @Expose
    private ArrayList<Item> item ;

    public Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public ArrayList<Item>  getItem() {
        return item;
    }

    public void setItem(ArrayList<Item>  item) {
        this.item = item;
    }

}
