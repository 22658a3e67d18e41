/*
 * Profile object that nests a HostAddress, a HostIdentity and a list of UserAttribute entries next
 * to flat strings. Gson fills the camelCase fields from snake_case keys through @SerializedName,
 * while accountID, dob and gender match keys spelled exactly like the fields.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfile {

    private String accountID;

    private String dob;

    private String gender;

    @SerializedName("host_address")
    @Expose
    private HostAddress hostAddress;

    @SerializedName("host_country_code")
    @Expose
    private String hostCountryCode;

    @SerializedName("host_identity")
    @Expose
    private HostIdentity hostIdentity;

    @SerializedName("host_identity_card")
    @Expose
    private String hostIdentityCard;

    @SerializedName("user_attributes")
    @Expose
    private List<UserAttribute> userAttributes;

    public String getAccountID() {
        return accountID;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public String getHostCountryCode() {
        return hostCountryCode;
    }

    public HostIdentity getHostIdentity() {
        return hostIdentity;
    }

    public String getHostIdentityCard() {
        return hostIdentityCard;
    }

    public List<UserAttribute> getUserAttributes() {
        return userAttributes;
    }
}
