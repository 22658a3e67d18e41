/*
 * Small Gson model with an id, an alias and an account id, each bound to its JSON key and exposed
 * through plain getters and setters.
 */
package com.obnomex.slide.userapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("recipient_alias")
    private String recipientAlias;
    /**
     * The JSON key mixes snake case and camel case, and Gson matches it exactly, so a response
     * sending recipient_account_id would leave this field null.
     */
    @Expose
    @SerializedName("recipient_accountID")
    private String recipientAccountID;

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The recipientAccountID
     */
    public String getRecipientAccountID() {
        return recipientAccountID;
    }

    /**
     * 
     * @param id
     *     The recipient_accountID
     */
    public void setRecipientAccountID(String id) {
        // The parameter is named id, but the value goes to recipientAccountID; the id field is
        // unchanged.
        this.recipientAccountID = id;
    }    
    
    /**
     * 
     * @return
     *     The recipientAlias
     */
    public String getRecipientAlias() {
        return recipientAlias;
    }

    /**
     * 
     * @param recipientAlias
     *     The recipient_alias
     */
    public void setRecipientAlias(String recipientAlias) {
        this.recipientAlias = recipientAlias;
    }

}
