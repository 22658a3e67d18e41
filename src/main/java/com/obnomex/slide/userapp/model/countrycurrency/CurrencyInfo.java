package com.obnomex.slide.userapp.model.countrycurrency;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrencyInfo implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("denomination")
    @Expose
    private String denomination;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("symbol")
    @Expose
    private String symbol;

    public String getCode() {
        return code;
    }

    public String getDenomination() {
        return denomination;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }
}
