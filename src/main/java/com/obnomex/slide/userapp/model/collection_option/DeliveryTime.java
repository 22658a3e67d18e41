/*
 * A delivery-time choice: a code plus a display_name string, both read from JSON by Gson.
 */
package com.obnomex.slide.userapp.model.collection_option;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryTime implements Serializable {

    private String code;

    @SerializedName("display_name")
    @Expose
    private String displayName;

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }
}
