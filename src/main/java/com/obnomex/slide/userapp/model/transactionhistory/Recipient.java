/*
 * A Gson model holding one string, filled from the JSON key recipient_alias and exposed through a
 * plain getter and setter.
 */
package com.obnomex.slide.userapp.model.transactionhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Recipient {

    @SerializedName("recipient_alias")
    @Expose
    private String recipientAlias;

    public String getRecipientAlias() {
        return recipientAlias;
    }

    public void setRecipientAlias(String recipientAlias) {
        this.recipientAlias = recipientAlias;
    }

}
