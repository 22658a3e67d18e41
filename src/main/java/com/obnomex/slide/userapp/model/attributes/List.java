/*
 * Serializable Gson model holding a none list, one string list for each two-letter uppercase key
 * (ID, SG, MM, MY, BD, HK, CN, IN, US, PH), and a nested result list. Every list starts as an
 * empty ArrayList, so a missing key reads back as empty, not null. Callers reach the list for a
 * key only through its matching getter; there is no lookup by key string.
 */
package com.obnomex.slide.userapp.model.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class List implements Serializable {
    /**
     * Fixed so that Java-serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 5281996741639703747L;

    @SerializedName("none")
    @Expose
    private java.util.List<String> none = new ArrayList<>();

    private ArrayList<ArrayList<String>> result = new ArrayList<>();


    @SerializedName("ID")
    @Expose
    private java.util.List<String> ID = new ArrayList<>();
    @SerializedName("SG")
    @Expose
    private java.util.List<String> SG = new ArrayList<>();
    @SerializedName("MM")
    @Expose
    private java.util.List<String> MM = new ArrayList<>();
    @SerializedName("MY")
    @Expose
    private java.util.List<String> MY = new ArrayList<>();
    @SerializedName("BD")
    @Expose
    private java.util.List<String> BD = new ArrayList<>();
    @SerializedName("HK")
    @Expose
    private java.util.List<String> HK = new ArrayList<>();
    @SerializedName("CN")
    @Expose
    private java.util.List<String> CN = new ArrayList<>();
    @SerializedName("IN")
    @Expose
    private java.util.List<String> IN = new ArrayList<>();
    @SerializedName("US")
    @Expose
    private java.util.List<String> US = new ArrayList<>();
    @SerializedName("PH")
    @Expose
    private java.util.List<String> PH = new ArrayList<>();

    /**
     * Returns the live list, so changes the caller makes are seen by this object.
     */
    public ArrayList<ArrayList<String>> getResult() {
        return result;
    }

    public void setResult(ArrayList<ArrayList<String>> result) {
        this.result = result;
    }

    public java.util.List<String> getNone() {
        return none;
    }

    public void setNone(java.util.List<String> none) {
        this.none = none;
    }

    public java.util.List<String> getID() {
        return ID;
    }

    public void setID(java.util.List<String> ID) {
        this.ID = ID;
    }

    public java.util.List<String> getSG() {
        return SG;
    }

    public void setSG(java.util.List<String> SG) {
        this.SG = SG;
    }

    public java.util.List<String> getMM() {
        return MM;
    }

    public void setMM(java.util.List<String> MM) {
        this.MM = MM;
    }

    public java.util.List<String> getMY() {
        return MY;
    }

    public void setMY(java.util.List<String> MY) {
        this.MY = MY;
    }

    public java.util.List<String> getBD() {
        return BD;
    }

    public void setBD(java.util.List<String> BD) {
        this.BD = BD;
    }

    public java.util.List<String> getHK() {
        return HK;
    }

    public void setHK(java.util.List<String> HK) {
        this.HK = HK;
    }

    public java.util.List<String> getCN() {
        return CN;
    }

    public void setCN(java.util.List<String> CN) {
        this.CN = CN;
    }

    public java.util.List<String> getIN() {
        return IN;
    }

    public void setIN(java.util.List<String> IN) {
        this.IN = IN;
    }

    public java.util.List<String> getUS() {
        return US;
    }

    public void setUS(java.util.List<String> US) {
        this.US = US;
    }

    public java.util.List<String> getPH() {
        return PH;
    }

    public void setPH(java.util.List<String> PH) {
        this.PH = PH;
    }
}
