/*
 * A named payment-mode group with a code and an Attribute object; no field uses @SerializedName,
 * so JSON keys must match the field names.
 */
package com.obnomex.slide.userapp.model.collection_option;

import java.io.Serializable;

public class PaymentModeGroup implements Serializable {

    private Attribute attribute;

    private String code;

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
