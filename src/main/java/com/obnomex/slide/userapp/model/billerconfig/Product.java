/*
 * Describes one product a biller offers, with an id, a name and a description, plus two codes that
 * @SerializedName maps from the snake_case keys country_currency_code and transaction_type_code.
 * All fields can only be read through getters.
 */
package com.obnomex.slide.userapp.model.billerconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {

    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    private String description;

    private String id;

    private String name;

    @SerializedName("transaction_type_code")
    @Expose
    private String transactionTypeCode;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }
}
