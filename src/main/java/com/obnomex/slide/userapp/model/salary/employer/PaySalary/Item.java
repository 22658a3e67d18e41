/*
 * Line item holding a name and a description, both strings returned as read.
 */
package com.obnomex.slide.userapp.model.salary.employer.PaySalary;

public class Item {

    private String description;

    private String name;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
