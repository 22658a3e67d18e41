/*
 * Holds one string field o, which getO returns unchanged.
 */
package com.obnomex.slide.userapp.model.salary.employer.Notification;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
