/*
 * Holds one string field o, which getO returns unchanged.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

public class Url_ {

    private String o;

    public String getO() {
        return o;
    }
}
