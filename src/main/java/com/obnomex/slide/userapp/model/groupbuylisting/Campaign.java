/*
 * Campaign summary for the group-buy listing: discounted price, quantities and validity window as
 * strings; it lacks the detail view's share_url.
 */
package com.obnomex.slide.userapp.model.groupbuylisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Campaign {

    @SerializedName("discounted_price")
    @Expose
    private String discountedPrice;

    private String id;

    @SerializedName("original_qty")
    @Expose
    private String originalQty;

    /**
     * Quantities arrive as strings; convert them before arithmetic, such as summing qty_sold and
     * qty_left.
     */
    @SerializedName("qty_left")
    @Expose
    private String qtyLeft;

    @SerializedName("qty_sold")
    @Expose
    private String qtySold;

    /**
     * The validity bounds stay raw strings, with no parsing here.
     */
    @SerializedName("valid_from")
    @Expose
    private String validFrom;

    @SerializedName("valid_to")
    @Expose
    private String validTo;

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public String getId() {
        return id;
    }

    public String getOriginalQty() {
        return originalQty;
    }

    public String getQtyLeft() {
        return qtyLeft;
    }

    public String getQtySold() {
        return qtySold;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }
}
