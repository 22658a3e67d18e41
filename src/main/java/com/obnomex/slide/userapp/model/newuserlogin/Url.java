/*
 * Holds three strings m, o and s; only o has a setter, so m and s can't be changed through this
 * class's methods.
 */
package com.obnomex.slide.userapp.model.newuserlogin;

import java.io.Serializable;

public class Url implements Serializable {

    private String m;

    private String o;

    private String s;

    public String getM() {
        return m;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public String getS() {
        return s;
    }
}
