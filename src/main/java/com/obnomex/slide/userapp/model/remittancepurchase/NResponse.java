/*
 * Carries one string that Gson reads from the JSON key qr_code; it stays null when the key is
 * absent.
 */
package com.obnomex.slide.userapp.model.remittancepurchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NResponse {

    @SerializedName("qr_code")
    @Expose
    private String qr_code;

    public String getQr_code() {
        return qr_code;
    }

}
