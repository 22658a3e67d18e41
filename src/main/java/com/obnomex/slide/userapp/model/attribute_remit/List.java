/*
 * Gson model whose only content is the none key, a list of None objects that stays an empty
 * ArrayList when the key is absent.
 */
package com.obnomex.slide.userapp.model.attribute_remit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class List {

    @SerializedName("none")
    @Expose
    private java.util.List<None> none = new ArrayList<>();

    public java.util.List<None> getNone() {
        return none;
    }

    public void setNone(java.util.List<None> none) {
        this.none = none;
    }

}
