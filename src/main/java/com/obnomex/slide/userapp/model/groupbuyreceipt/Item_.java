/*
 * Holds one item line of a group-buy receipt as Gson decodes it from JSON. Each field is bound to
 * a snake_case key through @SerializedName and is read or replaced only through plain getters and
 * setters, with no checks or conversion. Fees and quantities stay as the raw strings from the
 * payload. Any key missing from the JSON leaves its field null.
 */
package com.obnomex.slide.userapp.model.groupbuyreceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item_ {

    @Expose
    @SerializedName("avg_delivery_time")
    private String avgDeliveryTime;
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;
    /**
     * Typed as Object, so Gson stores whatever JSON shape arrives: null, a String, a Double for
     * any number, a Boolean, or a map or list for nested JSON. A numeric id of 7 therefore reads
     * back as 7.0, so callers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("delivery_id")
    private Object deliveryId;
    @Expose
    @SerializedName("delivery_mode_code")
    private String deliveryModeCode;
    @Expose
    @SerializedName("delivery_mode_name")
    private String deliveryModeName;
    @Expose
    @SerializedName("fee")
    private String fee;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("product_delivery_id")
    private Object productDeliveryId;
    @Expose
    @SerializedName("ref_item_id")
    private String refItemId;
    /**
     * Also Object typed, so a status may come back as text, as a Double or as null, depending on
     * what the server sends.
     */
    @Expose
    @SerializedName("status")
    private Object status;
    /**
     * Kept as text, so a value such as "12.50" must be parsed before it is summed or compared.
     * Gson turns a JSON number sent here into its string form.
     */
    @Expose
    @SerializedName("total_fee")
    private String totalFee;
    /**
     * Quantity is a string too: "3" must be converted before any arithmetic, and null must be
     * handled when the key is absent.
     */
    @Expose
    @SerializedName("total_qty")
    private String totalQty;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(Object deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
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

    public Object getProductDeliveryId() {
        return productDeliveryId;
    }

    public void setProductDeliveryId(Object productDeliveryId) {
        this.productDeliveryId = productDeliveryId;
    }

    public String getDeliveryModeCode() {
        return deliveryModeCode;
    }

    public void setDeliveryModeCode(String deliveryModeCode) {
        this.deliveryModeCode = deliveryModeCode;
    }

    public String getDeliveryModeName() {
        return deliveryModeName;
    }

    public void setDeliveryModeName(String deliveryModeName) {
        this.deliveryModeName = deliveryModeName;
    }

    public String getAvgDeliveryTime() {
        return avgDeliveryTime;
    }

    public void setAvgDeliveryTime(String avgDeliveryTime) {
        this.avgDeliveryTime = avgDeliveryTime;
    }

}
