/*
 * Wraps a single Option that holds per-weekday Integer values.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

public class WorkingHoursInfo {

    private Option option;

    public Option getOption() {
        return option;
    }
}
