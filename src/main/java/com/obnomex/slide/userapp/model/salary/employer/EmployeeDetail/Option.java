/*
 * Seven Integer fields, one per weekday name, each matched to a lowercase JSON key with the same
 * text. They are boxed, so a missing day yields null, and unboxing that null throws
 * NullPointerException.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

public class Option {

    private Integer fri;

    private Integer mon;

    private Integer sat;

    private Integer sun;

    private Integer thu;

    private Integer tue;

    private Integer wed;

    public Integer getFri() {
        return fri;
    }

    public Integer getMon() {
        return mon;
    }

    public Integer getSat() {
        return sat;
    }

    public Integer getSun() {
        return sun;
    }

    public Integer getThu() {
        return thu;
    }

    public Integer getTue() {
        return tue;
    }

    public Integer getWed() {
        return wed;
    }
}
