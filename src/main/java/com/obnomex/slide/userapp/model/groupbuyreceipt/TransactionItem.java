/*
 * One purchased line on a receipt: id, name, description, item type, quantity, unit price and net
 * amount, all as strings.
 */
package com.obnomex.slide.userapp.model.groupbuyreceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionItem {

    private String description;

    private String id;

    @SerializedName("item_type")
    @Expose
    private String itemType;

    private String name;

    @SerializedName("net_amount")
    @Expose
    private String netAmount;

    /**
     * Quantity and prices are strings; numbers must be parsed from them before any arithmetic.
     */
    private String quantity;

    @SerializedName("unit_price")
    @Expose
    private String unitPrice;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnitPrice() {
        return unitPrice;
    }
}
