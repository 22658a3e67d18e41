/*
 * Wraps a single BankCode value that Gson reads from the "bank_code" key, and has a setter so code
 * can replace it after parsing.
 */
package com.obnomex.slide.userapp.model.collection_option;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attribute implements Serializable {

    private static final long serialVersionUID = -7196317566701000422L;
    @SerializedName(value = "bank_code")
    @Expose
    private BankCode bankCode;

    public BankCode getBankCode() {
        return bankCode;
    }

    public void setBankCode(BankCode bankCode) {
        this.bankCode = bankCode;
    }
}
