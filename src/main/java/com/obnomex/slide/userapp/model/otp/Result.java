/*
 * Pairs a token string with the User of this package.
 */
package com.obnomex.slide.userapp.model.otp;

public class Result {

    private String token;

    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
