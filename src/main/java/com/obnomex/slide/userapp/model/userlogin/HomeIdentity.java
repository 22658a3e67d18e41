/*
 * A Gson model for an identity number and an expiry date, both typed Object. Gson fills each with
 * whatever JSON value arrives, such as a String, Double, Boolean, List, Map or null.
 */
package com.obnomex.slide.userapp.model.userlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeIdentity {

    @SerializedName("number")
    @Expose
    private Object number;
    @SerializedName("expiry_date")
    @Expose
    private Object expiryDate;

    public Object getNumber() {
        return number;
    }

    public void setNumber(Object number) {
        this.number = number;
    }

    public Object getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Object expiryDate) {
        this.expiryDate = expiryDate;
    }

}
