/*
 * Holds one attribute value and its id, both strings mapped from attribute_value and
 * attribute_value_id.
 */
package com.obnomex.slide.userapp.model.loan.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("attribute_value")
    @Expose
    private String attributeValue;

    /**
     * The id stays text, so matching compares strings.
     */
    @SerializedName("attribute_value_id")
    @Expose
    private String attributeValueId;

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getAttributeValueId() {
        return attributeValueId;
    }
}
