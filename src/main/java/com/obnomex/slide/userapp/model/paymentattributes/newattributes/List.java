/*
 * Reads the same JSON shape as the List class in the paymentattributes package, with the keys "ID"
 * and "SG" going into two java.util.List fields, but this class is not Serializable.
 */
package com.obnomex.slide.userapp.model.paymentattributes.newattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class List {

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
