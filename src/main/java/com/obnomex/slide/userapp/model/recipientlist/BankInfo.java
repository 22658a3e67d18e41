package com.obnomex.slide.userapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankInfo implements Serializable {

    @SerializedName("account_holder_name")
    @Expose
    private String account_holder_name;

    @SerializedName("account_no")
    @Expose
    private String account_no;

    @SerializedName("bank_code")
    @Expose
    private String bank_code;

    @SerializedName("bank_name")
    @Expose
    private String bank_name;

    public String getAccount_holder_name() {
        return account_holder_name;
    }

    public String getAccount_no() {
        return account_no;
    }

    public String getBank_code() {
        return bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }
}
