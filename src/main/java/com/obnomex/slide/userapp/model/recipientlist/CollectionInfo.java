/*
 * Serializable Gson model for one collection_info entry inside a Recipient of the recipient list.
 * It has the same four JSON keys as the recipient-details CollectionInfo, but it is a separate
 * class that can travel with a Recipient through Java serialization. Accessors store and return
 * values with no checks.
 */
package com.obnomex.slide.userapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectionInfo implements Serializable {
    /**
     * Fixed stream version id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4112502126142784987L;
	
	/**
	 * The field order differs from the details CollectionInfo, which does not matter to Gson since
	 * keys are matched by name.
	 */
	@Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("option")
    private String option;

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
     * The paymentCode
     */
    public String getPaymentCode() {
        return paymentCode;
    }

    /**
     * 
     * @param paymentCode
     * The payment_code
     */
    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    /**
     * 
     * @return
     * The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 
     * @param countryCode
     * The country_code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 
     * @return
     * The option
     */
    public String getOption() {
        return option;
    }

    /**
     * 
     * @param option
     * The option
     */
    public void setOption(String option) {
        this.option = option;
    }

}
