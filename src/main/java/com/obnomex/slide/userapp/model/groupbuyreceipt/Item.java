package com.obnomex.slide.userapp.model.groupbuyreceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("delivery_mode_code")
    @Expose
    private String deliveryModeCode;

    private String description;

    @SerializedName("item_type")
    @Expose
    private String itemType;

    @SerializedName("net_amount")
    @Expose
    private String netAmount;

    public String getDeliveryModeCode() {
        return deliveryModeCode;
    }

    public String getDescription() {
        return description;
    }

    public String getItemType() {
        return itemType;
    }

    public String getNetAmount() {
        return netAmount;
    }
}
