/*
 * Gson model with three string fields, id, recipient_accountID and recipient_alias, each filled
 * from the JSON key named in its annotation and read or replaced through plain getters and
 * setters.
 */
package com.obnomex.slide.userapp.model.addrecipient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Gson matches keys case-sensitively, so the annotation must keep this mixed-case spelling to
     * be found.
     */
    @SerializedName("recipient_accountID")
    @Expose
    private String recipientAccountID;
    @SerializedName("recipient_alias")
    @Expose
    private String recipientAlias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecipientAccountID() {
        return recipientAccountID;
    }

    public void setRecipientAccountID(String recipientAccountID) {
        this.recipientAccountID = recipientAccountID;
    }

    public String getRecipientAlias() {
        return recipientAlias;
    }

    public void setRecipientAlias(String recipientAlias) {
        this.recipientAlias = recipientAlias;
    }

}
