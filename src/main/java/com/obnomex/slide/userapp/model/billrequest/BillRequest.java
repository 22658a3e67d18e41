/*
 * Holds one bill request record as read from a JSON body through Gson, with each field bound to
 * the snake_case key named in its SerializedName annotation. The class only carries state, with a
 * getter and setter per field and no checks, so any value, including null, passes through
 * unchanged. Fields typed as Object take whatever JSON type the key holds. Gson reads a JSON
 * number there as a Double, a string as a String and an object as a map, so callers must check the
 * runtime type before casting.
 */
package com.obnomex.slide.userapp.model.billrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillRequest {

    /**
     * Expose only takes effect when the Gson instance is built to exclude fields without it. In
     * that setup, each annotated field here is both read and written.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("product_id")
    @Expose
    private Object productId;
    @SerializedName("customer_id")
    @Expose
    private Object customerId;
    @SerializedName("user_profile_id")
    @Expose
    private Object userProfileId;
    @SerializedName("option")
    @Expose
    private String option;
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("ref_bill_request_id")
    @Expose
    private Object refBillRequestId;
    @SerializedName("country_currency_code")
    @Expose
    private Object countryCurrencyCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getProductId() {
        return productId;
    }

    public void setProductId(Object productId) {
        this.productId = productId;
    }

    public Object getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Object customerId) {
        this.customerId = customerId;
    }

    public Object getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(Object userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getRefBillRequestId() {
        return refBillRequestId;
    }

    public void setRefBillRequestId(Object refBillRequestId) {
        this.refBillRequestId = refBillRequestId;
    }

    public Object getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(Object countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

}
