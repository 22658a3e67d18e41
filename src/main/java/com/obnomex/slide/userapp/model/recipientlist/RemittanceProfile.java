/*
 * Serializable Gson model for the remittance_profile object of a list Recipient. It holds its id,
 * the remittance company id and that recipient's status string, and the accessors store and return
 * values without checks.
 */
package com.obnomex.slide.userapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemittanceProfile implements Serializable {
    /**
     * Fixed stream version id; changing it makes objects serialized earlier fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3507756347707367619L;
	
	@Expose
    @SerializedName("id")
    private String id;
    /**
     * Only the company id is kept here, as a string. The company's name and logo appear in the
     * details model's RemittanceCompany, not in the list model.
     */
    @Expose
    @SerializedName("remittance_company_id")
    private String remittanceCompanyId;
    @Expose
    @SerializedName("recipient_status")
    private String recipientStatus;

    /**
     * 
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     * The remittanceCompanyId
     */
    public String getRemittanceCompanyId() {
        return remittanceCompanyId;
    }

    /**
     * 
     * @param remittanceCompanyId
     * The remittance_company_id
     */
    public void setRemittanceCompanyId(String remittanceCompanyId) {
        this.remittanceCompanyId = remittanceCompanyId;
    }

    /**
     * 
     * @return
     * The recipientStatus
     */
    public String getRecipientStatus() {
        return recipientStatus;
    }

    /**
     * 
     * @param recipientStatus
     * The recipient_status
     */
    public void setRecipientStatus(String recipientStatus) {
        this.recipientStatus = recipientStatus;
    }

}
