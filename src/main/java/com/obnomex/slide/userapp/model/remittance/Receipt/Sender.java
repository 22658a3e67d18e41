/*
 * Sender profile on a receipt: account ID, name, nationality, ID type, host identity card, and the
 * nested HostAddress and MobileNo objects. Four snake_case keys map through @SerializedName; the
 * rest use their field names as JSON keys.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sender {

    private String accountID;

    @SerializedName("host_address")
    @Expose
    private HostAddress hostAddress;

    @SerializedName("host_identity_card")
    @Expose
    private String hostIdentityCard;

    /**
     * The ID type is a raw string; no set of allowed values is enforced here.
     */
    @SerializedName("id_type")
    @Expose
    private String idType;

    @SerializedName("mobile_no")
    @Expose
    private MobileNo mobileNo;

    private String name;

    private String nationality;

    public String getAccountID() {
        return accountID;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public String getHostIdentityCard() {
        return hostIdentityCard;
    }

    public String getIdType() {
        return idType;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }
}
