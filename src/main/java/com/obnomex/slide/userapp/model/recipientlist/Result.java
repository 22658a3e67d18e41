package com.obnomex.slide.userapp.model.recipientlist;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Not Serializable, unlike the other recipientlist classes, and unrelated to
 * recipientdetails.Result despite the shared name. Import the one you mean.
 */
public class Result {

    @a_2
    @c_2(a = "id")
    private String id;
    @a_2
    @c_2(a = "recipient_alias")
    private String recipientAlias;
    @a_2
    @c_2(a = "recipient_accountID")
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
        // The parameter id writes recipientAccountID only; the id field is untouched.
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
