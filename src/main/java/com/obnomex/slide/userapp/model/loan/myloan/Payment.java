/*
 * Holds only a creation timestamp string; Statement entries carry lists of these.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class Payment {

    private String created_at;

    public String getCreated_at() {
        return created_at;
    }
}
