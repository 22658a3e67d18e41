/*
 * Name pair whose fields are spelled exactly like their JSON keys, full_name and name.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

public class User {

    private String full_name;

    private String name;

    public String getFull_name() {
        return full_name;
    }

    public String getName() {
        return name;
    }
}
