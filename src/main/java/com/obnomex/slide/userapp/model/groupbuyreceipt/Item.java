/*
 * One line within a receipt transaction: a description, an item_type and a net_amount, with the
 * amount kept as a string.
 */
package com.obnomex.slide.userapp.model.groupbuyreceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    private String description;

    @SerializedName("item_type")
    @Expose
    private String itemType;

    /**
     * Must be parsed before it can be summed.
     */
    @SerializedName("net_amount")
    @Expose
    private String netAmount;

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
