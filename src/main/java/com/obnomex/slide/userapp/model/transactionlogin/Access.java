/*
 * Access token of a transaction login, read by Gson from the key "token".
 */
package com.obnomex.slide.userapp.model.transactionlogin;

public class Access {

    private String token;

    public String getToken() {
        return token;
    }
}
