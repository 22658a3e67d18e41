/*
 * Gson model for one delivery item line, holding quantity, fee and currency values plus a nested
 * ProductDelivery that describes how the item is delivered.
 */
package com.obnomex.slide.userapp.model.deliveryrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * total_qty and fee are Strings while total_fee is an int, so arithmetic on quantity or fee
     * needs parsing first.
     */
    @SerializedName("total_qty")
    @Expose
    private String totalQty;
    @SerializedName("fee")
    @Expose
    private String fee;
    /**
     * As an int, total_fee defaults to 0 when the key is missing, which cannot be told apart from
     * a real zero. A fractional JSON value such as 12.5 makes Gson fail with a syntax error
     * instead of rounding.
     */
    @SerializedName("total_fee")
    @Expose
    private int totalFee;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    @SerializedName("ref_item_id")
    @Expose
    private String refItemId;
    /**
     * Nested object mapped from product_delivery, and null when that key is absent.
     */
    @SerializedName("product_delivery")
    @Expose
    private ProductDelivery productDelivery;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getRefItemId() {
        return refItemId;
    }

    public void setRefItemId(String refItemId) {
        this.refItemId = refItemId;
    }

    public ProductDelivery getProductDelivery() {
        return productDelivery;
    }

    public void setProductDelivery(ProductDelivery productDelivery) {
        this.productDelivery = productDelivery;
    }

}
