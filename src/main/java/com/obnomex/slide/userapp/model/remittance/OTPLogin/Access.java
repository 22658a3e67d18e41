/*
 * Holds the access token string taken from the JSON key token.
 */
package com.obnomex.slide.userapp.model.remittance.OTPLogin;

public class Access {

    private String token;

    public String getToken() {
        return token;
    }
}
