/*
 * Holds one delivery option as Gson reads it from JSON, with every value, identifiers and the
 * average delivery time included, kept as a String bound to its key by @SerializedName. The
 * accessors only store and return values, so a key missing from the JSON leaves its field null and
 * nothing checks that a code matches its name.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductDelivery {

    @SerializedName(value = "id")
    @Expose
    private String id;
    /**
     * The delivery mode arrives both as a code and as a display name under separate keys, and the
     * two are stored independently.
     */
    @SerializedName(value = "delivery_mode_code")
    @Expose
    private String deliveryModeCode;

    /**
     * item_type_id and item_type_name are read from separate keys; either may be null without the
     * other.
     */
    @SerializedName(value = "item_type_id")
    @Expose
    private String itemTypeId;
    @SerializedName(value = "item_type_name")
    @Expose
    private String itemTypeName;

    /**
     * The average delivery time is unparsed text with no unit fixed by this class, so any
     * arithmetic on it needs parsing and a known unit first.
     */
    @SerializedName(value = "avg_delivery_time")
    @Expose
    private String avgDeliveryTime;
    @SerializedName(value = "delivery_mode_name")
    @Expose
    private String deliveryModeName;


    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     *     The deliveryModeCode
     */
    public String getDeliveryModeCode() {
        return deliveryModeCode;
    }

    /**
     *
     * @param deliveryModeCode
     *     The delivery_mode_code
     */
    public void setDeliveryModeCode(String deliveryModeCode) {
        this.deliveryModeCode = deliveryModeCode;
    }

    /**
     *
     * @return
     *     The itemTypeId
     */
    public String getItemTypeId() {
        return itemTypeId;
    }

    /**
     *
     * @param itemTypeId
     *     The item_type_id
     */
    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    /**
     *
     * @return
     *     The itemTypeName
     */
    public String getItemTypeName() {
        return itemTypeName;
    }

    /**
     *
     * @param itemTypeName
     *     The item_type_name
     */
    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    /**
     * 
     * @return
     *     The avgDeliveryTime
     */
    public String getAvgDeliveryTime() {
        return avgDeliveryTime;
    }

    /**
     * 
     * @param avgDeliveryTime
     *     The avg_delivery_time
     */
    public void setAvgDeliveryTime(String avgDeliveryTime) {
        this.avgDeliveryTime = avgDeliveryTime;
    }



    /**
     *
     * @return
     *     The deliveryModeName
     */
    public String getDeliveryModeName() {
        return deliveryModeName;
    }

    /**
     *
     * @param deliveryModeName
     *     The delivery_mode_name
     */
    public void setDeliveryModeName(String deliveryModeName) {
        this.deliveryModeName = deliveryModeName;
    }

}
