/*
 * One line item of a transaction detail. Amounts and quantity arrive as strings, so callers parse
 * them before doing arithmetic.
 */
package com.obnomex.slide.userapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionItem {

    private String description;

    private String id;

    /**
     * Named in snake case so that, without an annotation, it still matches its JSON key "id_ori".
     */
    private String id_ori;

    @SerializedName("item_type")
    @Expose
    private String itemType;

    private String name;

    @SerializedName("net_amount")
    @Expose
    private String netAmount;

    private String quantity;

    public String getDescription() {
        return description;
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
}
