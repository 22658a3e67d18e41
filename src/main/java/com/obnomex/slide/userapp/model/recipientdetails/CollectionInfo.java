/*
 * Plain Gson data holder for one collection_info entry of a recipient-details response. Each field
 * maps to the JSON key named in its @SerializedName. The getters and setters only read and write
 * the fields, with no checks, so any field can be null when its key is absent.
 */
package com.obnomex.slide.userapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionInfo {

    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("option")
    private String option;
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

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
     *     The paymentCode
     */
    public String getPaymentCode() {
        return paymentCode;
    }

    /**
     * 
     * @param paymentCode
     *     The payment_code
     */
    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    /**
     * 
     * @return
     *     The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 
     * @param countryCode
     *     The country_code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 
     * @return
     *     The option
     */
    public String getOption() {
        return option;
    }

    /**
     * 
     * @param option
     *     The option
     */
    public void setOption(String option) {
        this.option = option;
    }

}
