/*
 * One profile in a user profile list: customer ID, remittance company and user status. Being
 * Serializable, it can be Java-serialized only if RemittanceCompany is Serializable as well.
 */
package com.obnomex.slide.userapp.model.userprofilelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

    private String customerID;

    @SerializedName("remittance_company")
    @Expose
    private RemittanceCompany remittanceCompany;

    @SerializedName("user_status")
    @Expose
    private String userStatus;

    public String getCustomerID() {
        return customerID;
    }

    public RemittanceCompany getRemittanceCompany() {
        return remittanceCompany;
    }

    public String getUserStatus() {
        return userStatus;
    }
}
