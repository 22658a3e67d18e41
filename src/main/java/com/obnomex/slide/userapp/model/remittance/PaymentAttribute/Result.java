package com.obnomex.slide.userapp.model.remittance.PaymentAttribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Result {

    @SerializedName("value")
    @Expose
    private ArrayList<Value> value;

    public ArrayList<Value> getValue() {
        return value;
    }
}
