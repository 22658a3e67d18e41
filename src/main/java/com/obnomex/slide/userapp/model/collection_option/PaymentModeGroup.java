package com.obnomex.slide.userapp.model.collection_option;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentModeGroup implements Serializable {

    @SerializedName("attribute")
    @Expose
    private Attribute attribute;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private String name;

    public Attribute getAttribute() {
        return attribute;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
