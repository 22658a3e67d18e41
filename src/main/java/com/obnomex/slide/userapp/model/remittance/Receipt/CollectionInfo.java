/*
 * Collection details on a receipt: the chosen option and the payment code, the latter mapped from
 * payment_code.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionInfo {

    private String option;

    @SerializedName("payment_code")
    @Expose
    private String paymentCode;

    public String getOption() {
        return option;
    }

    public String getPaymentCode() {
        return paymentCode;
    }
}
