/*
 * Holds a transaction number and a country currency code; @SerializedName maps
 * country_currency_code, while transaction_no matches its key directly through its snake_case
 * field name.
 */
package com.obnomex.slide.userapp.model.banktransfer_topup_request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionInfo {

    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    private String transaction_no;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getTransaction_no() {
        return transaction_no;
    }
}
