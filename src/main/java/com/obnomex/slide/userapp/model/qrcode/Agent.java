/*
 * Wraps an account ID from the JSON key "accountID". Gson matches keys exactly, so a payload that
 * spells it "accountId" leaves it null.
 */
package com.obnomex.slide.userapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class Agent {

    @SerializedName("accountID")
    @Expose
    private String accountID;

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

}
