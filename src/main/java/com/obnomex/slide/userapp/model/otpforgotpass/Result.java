/*
 * Holds only the token string, read through getToken, with no setter.
 */
package com.obnomex.slide.userapp.model.otpforgotpass;

public class Result {

    private String token;

    public String getToken() {
        return token;
    }
}
