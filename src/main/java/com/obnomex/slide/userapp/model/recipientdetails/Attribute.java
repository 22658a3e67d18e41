package com.obnomex.slide.userapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attribute {

    @SerializedName("attribute_value_id")
    @Expose
    private String attributeValueId;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("value")
    @Expose
    private String value;

    public String getAttributeValueId() {
        return attributeValueId;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
