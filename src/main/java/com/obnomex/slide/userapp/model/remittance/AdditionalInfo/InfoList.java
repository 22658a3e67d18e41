package com.obnomex.slide.userapp.model.remittance.AdditionalInfo;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.obnomex.slide.userapp.model.remittanceattributes.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty, so getters return an empty list rather than null unless a setter passed
 * null.
 */
public class InfoList {

    @a_2
    @c_2(a = "MM")
    private List<Value> MM = new ArrayList<>();
    @a_2
    @c_2(a = "none")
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
