package com.obnomex.slide.userapp.model.recipientlist;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.io.Serializable;

/**
 * Has the same four fields as recipientdetails.CollectionInfo, but is Serializable so that
 * Recipient can hold a list of them. The two classes share no type and do not convert into each
 * other.
 */
public class CollectionInfo implements Serializable {
    /**
     * Keep this value fixed; changing it makes earlier serialized instances fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4112502126142784987L;
	
	@a_2
    @c_2(a = "id")
    private String id;
    @a_2
    @c_2(a = "payment_code")
    private String paymentCode;
    @a_2
    @c_2(a = "country_code")
    private String countryCode;
    @a_2
    @c_2(a = "option")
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
