package com.obnomex.slide.userapp.model.recipientdetails;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * This is the company reached through Statu.getRemittanceCompany(). Every field stays null until
 * set, so code that shows the name or logo must handle null.
 */
public class RemittanceCompany {

    /**
     * IDs and licence numbers are kept as Strings, so leading zeros and letters survive unchanged.
     * No format is checked here.
     */
    @a_2
    @c_2(a = "service_provider_id")
    private String serviceProviderId;
    @a_2
    @c_2(a = "uen")
    private String uen;
    @a_2
    @c_2(a = "mas_license_no")
    private String masLicenseNo;
    @a_2
    @c_2(a = "name")
    private String name;
    /**
     * Logo is a nested object, and getLogo() returns the stored reference itself. Changes made
     * through that reference change this company's logo.
     */
    @a_2
    @c_2(a = "logo")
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
