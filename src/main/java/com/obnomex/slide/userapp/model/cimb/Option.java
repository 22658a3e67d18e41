/*
 * Maps a JSON object with three string values, the holder name, account number and bank name of a
 * bank account, which Gson reads through the snake_case keys below.
 */
package com.obnomex.slide.userapp.model.cimb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Option implements Serializable {

    private static final long serialVersionUID = 8483738813836201150L;

    @SerializedName(value = "bank_account_name")
    @Expose
    private String bank_account_name;

    /**
     * This is a String, so leading zeros in an account number sent as a string are kept.
     */
    @SerializedName(value = "bank_account_no")
    @Expose
    private String bank_account_no;

    @SerializedName(value = "bank_name")
    @Expose
    private String bank_name;

    public String getBank_account_name() {
        return bank_account_name;
    }

    public String getBank_account_no() {
        return bank_account_no;
    }

    public String getBank_name() {
        return bank_name;
    }
}
