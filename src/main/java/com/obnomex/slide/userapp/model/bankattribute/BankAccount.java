package com.obnomex.slide.userapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankAccount {

    @SerializedName("length")
    @Expose
    private String length;

    public String getLength() {
        return length;
    }
}
