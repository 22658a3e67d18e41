/*
 * Gson data holder for the remittance_company object nested in each Statu of a recipient-details
 * response. It carries four string identifiers plus a Logo object that Gson builds from the nested
 * logo JSON. The accessors read and write the fields without validation.
 */
package com.obnomex.slide.userapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemittanceCompany {

    @Expose
    @SerializedName("service_provider_id")
    private String serviceProviderId;
    @Expose
    @SerializedName("uen")
    private String uen;
    @Expose
    @SerializedName("mas_license_no")
    private String masLicenseNo;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Stays null when the response has no logo key or sends null for it, so callers of getLogo
     * must check before reading it.
     */
    @Expose
    @SerializedName("logo")
    private Logo logo;

    /**
     * 
     * @return
     *     The serviceProviderId
     */
    public String getServiceProviderId() {
        return serviceProviderId;
    }

    /**
     * 
     * @param serviceProviderId
     *     The service_provider_id
     */
    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    /**
     * 
     * @return
     *     The uen
     */
    public String getUen() {
        return uen;
    }

    /**
     * 
     * @param uen
     *     The uen
     */
    public void setUen(String uen) {
        this.uen = uen;
    }

    /**
     * 
     * @return
     *     The masLicenseNo
     */
    public String getMasLicenseNo() {
        return masLicenseNo;
    }

    /**
     * 
     * @param masLicenseNo
     *     The mas_license_no
     */
    public void setMasLicenseNo(String masLicenseNo) {
        this.masLicenseNo = masLicenseNo;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The logo
     */
    public Logo getLogo() {
        return logo;
    }

    /**
     * 
     * @param logo
     *     The logo
     */
    public void setLogo(Logo logo) {
        this.logo = logo;
    }

}
