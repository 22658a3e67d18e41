/*
 * Groups Value entries under three fixed JSON keys, each bound to its own list. Gson ignores any
 * other key in the object, so handling a new key needs a new field here.
 */
package com.obnomex.slide.userapp.model.remittanceattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class List implements Serializable {

    private final static long serialVersionUID = 4884102571041530202L;
    /**
     * Every list starts empty, so an absent key reads back as an empty list rather than null.
     */
    @SerializedName("none")
    @Expose
    private java.util.List<Value> none = new ArrayList<>();
    @SerializedName("ID")
    @Expose
    private java.util.List<Value> ID = new ArrayList<>();
    @SerializedName("SG")
    @Expose
    private java.util.List<Value> SG = new ArrayList<>();

    public java.util.List<Value> getNone() {
        return none;
    }

    public void setNone(java.util.List<Value> none) {
        this.none = none;
    }

    public java.util.List<Value> getID() {
        return ID;
    }

    public void setID(java.util.List<Value> ID) {
        this.ID = ID;
    }

    public java.util.List<Value> getSG() {
        return SG;
    }

    public void setSG(java.util.List<Value> SG) {
        this.SG = SG;
    }

}
