/*
 * Wraps the Access object read from the JSON key access.
 */
package com.obnomex.slide.userapp.model.remittance.OTPLogin;

public class Result {

    private Access access;

    public Access getAccess() {
        return access;
    }
}
