/*
 * Mutable filter option for multi remittance that mixes parsed parts (delivery_time,
 * payment_mode_group, type_filter) with unannotated fields such as a drawable, a color and a
 * checked flag. Every field except color has a getter and a setter; color has only a setter.
 */
package com.obnomex.slide.userapp.model.multi_remittance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.collection_option.DeliveryTime;
import com.obnomex.slide.userapp.model.collection_option.PaymentModeGroup;
import com.obnomex.slide.userapp.model.remittancecompany.Result;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes its DeliveryTime, PaymentModeGroup and Result
 * objects, so writing fails with NotSerializableException if any of their classes is not
 * Serializable.
 */
public class FilterOption implements Serializable {

    private String code;

    @SerializedName("delivery_time")
    @Expose
    private DeliveryTime deliveryTime;

    /**
     * drawable and color are Integer, so either can be null, and unboxing a null into an int
     * throws.
     */
    private Integer drawable;

    private String name;

    @SerializedName("payment_mode_group")
    @Expose
    private PaymentModeGroup paymentModeGroup;

    /**
     * Result here is the remittancecompany Result imported above, not a class from this package.
     */
    private Result remitprovider;

    private Integer type;

    @SerializedName("type_filter")
    @Expose
    private Integer typeFilter;

    private String url;

    /**
     * A boxed Boolean with no initializer: isChecked() returns null until setChecked is called or
     * a checked key is parsed.
     */
    private Boolean checked;

    private Integer color;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DeliveryTime getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(DeliveryTime deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Integer getDrawable() {
        return drawable;
    }

    public void setDrawable(Integer drawable) {
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PaymentModeGroup getPaymentModeGroup() {
        return paymentModeGroup;
    }

    public void setPaymentModeGroup(PaymentModeGroup paymentModeGroup) {
        this.paymentModeGroup = paymentModeGroup;
    }

    public Result getRemitprovider() {
        return remitprovider;
    }

    public void setRemitprovider(Result remitprovider) {
        this.remitprovider = remitprovider;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getTypeFilter() {
        return typeFilter;
    }

    public void setTypeFilter(Integer typeFilter) {
        this.typeFilter = typeFilter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean isChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setColor(Integer color) {
        this.color = color;
    }
}
