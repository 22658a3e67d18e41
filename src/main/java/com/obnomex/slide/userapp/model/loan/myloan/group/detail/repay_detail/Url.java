/*
 * Holds one string field o, read through ProfileImageUrl.getUrl().
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
