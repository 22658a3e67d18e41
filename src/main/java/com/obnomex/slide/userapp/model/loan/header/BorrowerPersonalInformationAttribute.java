/*
 * Holds one borrower attribute as a code-value pair, the code mapped from attribute_code and the
 * value kept as text.
 */
package com.obnomex.slide.userapp.model.loan.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorrowerPersonalInformationAttribute {

    @SerializedName("attribute_code")
    @Expose
    private String attributeCode;

    private String value;

    public String getAttributeCode() {
        return attributeCode;
    }

    public String getValue() {
        return value;
    }
}
