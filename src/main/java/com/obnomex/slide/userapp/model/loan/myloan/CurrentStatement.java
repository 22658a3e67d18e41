/*
 * Holds a message and a boxed status code; compare the code with equals, since == between two
 * Integer objects compares references.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class CurrentStatement {

    private String message;

    private Integer status_code;

    public String getMessage() {
        return message;
    }

    public Integer getStatus_code() {
        return status_code;
    }
}
