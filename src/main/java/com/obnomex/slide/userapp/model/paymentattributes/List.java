/*
 * Groups two JSON arrays for a payment attribute: Gson fills idItems from the key "ID" and sgItems
 * from the key "SG".
 */
package com.obnomex.slide.userapp.model.paymentattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A class named List shadows java.util.List inside this package, which is why the fields and
 * accessors spell out java.util.List.
 */
public  class List implements Serializable {
    private static final long serialVersionUID = 5281996741639703747L;
    @SerializedName("ID")
    @Expose
    private java.util.List<ID> idItems = null;
    @SerializedName("SG")
    @Expose
    private java.util.List<SG> sgItems = null;

    public java.util.List<ID> getID() {
        return idItems;
    }

    public void setID(java.util.List<ID> idItems) {
        this.idItems = idItems;
    }

    public java.util.List<SG> getSG() {
        return sgItems;
    }

    public void setSG(java.util.List<SG> sgItems) {
        this.sgItems = sgItems;
    }
}
