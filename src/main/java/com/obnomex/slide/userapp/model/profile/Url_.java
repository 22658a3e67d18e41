/*
 * Holds a single string o with a getter and setter, same shape as Url__.
 */
package com.obnomex.slide.userapp.model.profile;

import java.io.Serializable;

public class Url_ implements Serializable {

    private String o;

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }
}
