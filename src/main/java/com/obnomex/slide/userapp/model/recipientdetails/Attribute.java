/*
 * One attribute of a recipient: code, id, value and attribute_value_id, the last mapped through
 * @SerializedName onto a camelCase field.
 */
package com.obnomex.slide.userapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attribute {

    /**
     * Gson fills this from attribute_value_id; under default naming it would otherwise look for
     * attributeValueId.
     */
    @SerializedName("attribute_value_id")
    @Expose
    private String attributeValueId;

    private String code;

    private String id;

    private String value;

    public String getAttributeValueId() {
        return attributeValueId;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
