package com.obnomex.slide.userapp.model.recipientdetails;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Recipient collection entry in the details model. It is not Serializable, unlike the class of the
 * same name in recipientlist, so check the import before putting one into a Serializable holder.
 */
public class CollectionInfo {

    /**
     * All four fields are Strings with no defaults and read as null until set.
     */
    @a_2
    @c_2(a = "country_code")
    private String countryCode;
    @a_2
    @c_2(a = "id")
    private String id;
    @a_2
    @c_2(a = "option")
    private String option;
    @a_2
    @c_2(a = "payment_code")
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
