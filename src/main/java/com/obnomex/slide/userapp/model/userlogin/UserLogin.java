/*
 * Top-level user login response with a message and Result payload, but no status code field.
 */
package com.obnomex.slide.userapp.model.userlogin;

public class UserLogin {

    private String message;

    private Result result;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }
}
