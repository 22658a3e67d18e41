/*
 * Holds the company's receipt footer text, mapped from the key receipt_footer.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemittanceCompany {

    @SerializedName("receipt_footer")
    @Expose
    private String receiptFooter;

    public String getReceiptFooter() {
        return receiptFooter;
    }
}
