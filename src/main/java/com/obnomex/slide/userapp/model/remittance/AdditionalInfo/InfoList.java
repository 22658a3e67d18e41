package com.obnomex.slide.userapp.model.remittance.AdditionalInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.remittanceattributes.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty, so getters return an empty list rather than null unless a setter passed
 * null.
 */
public class InfoList {

    @Expose
    @SerializedName("MM")
    private List<Value> MM = new ArrayList<>();
    @Expose
    @SerializedName("none")
    private ArrayList<None> none = new ArrayList<>();

    public List<Value> getMM() {
        return MM;
    }

    public void setMM(List<Value> MM) {
        this.MM = MM;
    }

    public ArrayList<None> getNone() {
        return none;
    }

    public void setNone(ArrayList<None> none) {
        this.none = none;
    }

}
