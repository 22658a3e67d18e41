/*
 * Gson model for how an item is delivered, giving the delivery mode as both a code and a name, the
 * item type as both an id and a name, and an average delivery time. Every field is a String and is
 * null when its JSON key is absent.
 */
package com.obnomex.slide.userapp.model.deliveryrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductDelivery {

    /**
     * This id sits under product_delivery and is a different key from the enclosing Item's own id.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("delivery_mode_code")
    @Expose
    private String deliveryModeCode;
    @SerializedName("item_type_id")
    @Expose
    private String itemTypeId;
    @SerializedName("item_type_name")
    @Expose
    private String itemTypeName;
    /**
     * avg_delivery_time is kept as raw text whose unit and format are whatever the JSON carries,
     * so any duration arithmetic needs parsing first.
     */
    @SerializedName("avg_delivery_time")
    @Expose
    private String avgDeliveryTime;
    @SerializedName("delivery_mode_name")
    @Expose
    private String deliveryModeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeliveryModeCode() {
        return deliveryModeCode;
    }

    public void setDeliveryModeCode(String deliveryModeCode) {
        this.deliveryModeCode = deliveryModeCode;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public String getAvgDeliveryTime() {
        return avgDeliveryTime;
    }

    public void setAvgDeliveryTime(String avgDeliveryTime) {
        this.avgDeliveryTime = avgDeliveryTime;
    }

    public String getDeliveryModeName() {
        return deliveryModeName;
    }

    public void setDeliveryModeName(String deliveryModeName) {
        this.deliveryModeName = deliveryModeName;
    }

}
