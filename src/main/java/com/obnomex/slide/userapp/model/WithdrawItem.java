/*
 * Holds one withdrawal row as four strings: date, name, value and status, each null until set.
 * Because value is text, any arithmetic on it needs parsing first.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class WithdrawItem implements Serializable {

    private String date;

    private String name;

    private String value;

    private String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
