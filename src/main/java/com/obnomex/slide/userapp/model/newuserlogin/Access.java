/*
 * Holds a single token string with a getter and setter, kept inside the login Result.
 */
package com.obnomex.slide.userapp.model.newuserlogin;

import java.io.Serializable;

public class Access implements Serializable {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
