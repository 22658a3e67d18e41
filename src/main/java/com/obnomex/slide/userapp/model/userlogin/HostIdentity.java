/*
 * This has the same shape as HomeIdentity: number and expiry_date are Object fields. Callers must
 * check the runtime type, such as String or Double, before casting what the getters return.
 */
package com.obnomex.slide.userapp.model.userlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostIdentity {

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
