/*
 * Payload of a transaction login, wrapping the Access object that holds its token.
 */
package com.obnomex.slide.userapp.model.transactionlogin;

public class Result {

    private Access access;

    public Access getAccess() {
        return access;
    }
}
