/*
 * A Gson model for a company entry. It holds a service provider id, the strings under uen and
 * mas_license_no, a name and a nested Logo object. Each field is bound to its JSON key by
 * @SerializedName, and the accessors only read or assign, so values arrive unchecked and absent
 * keys stay null.
 */
package com.obnomex.slide.userapp.model.userprofilelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemittanceCompany {

    @SerializedName("service_provider_id")
    @Expose
    private String serviceProviderId;
    @SerializedName("uen")
    @Expose
    private String uen;
    @SerializedName("mas_license_no")
    @Expose
    private String masLicenseNo;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Logo is a separate Gson model, parsed with its own field mappings.
     */
    @SerializedName("logo")
    @Expose
    private Logo logo;

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public String getUen() {
        return uen;
    }

    public void setUen(String uen) {
        this.uen = uen;
    }

    public String getMasLicenseNo() {
        return masLicenseNo;
    }

    public void setMasLicenseNo(String masLicenseNo) {
        this.masLicenseNo = masLicenseNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

}
