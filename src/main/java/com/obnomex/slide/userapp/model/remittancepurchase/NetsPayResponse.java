/*
 * Wraps one string taken from the JSON key netspay_response; there is a getter but no setter, so
 * only deserialisation fills it.
 */
package com.obnomex.slide.userapp.model.remittancepurchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NetsPayResponse {

    @SerializedName("netspay_response")
    @Expose
    private String netspay_response;

    public String getNetspay_response() {
        return netspay_response;
    }
}
