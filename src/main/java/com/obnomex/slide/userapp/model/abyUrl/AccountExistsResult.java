/*
 * Maps only the status_code key, matched by the field name itself.
 */
package com.obnomex.slide.userapp.model.abyUrl;

public class AccountExistsResult {

    private Integer status_code;

    public Integer getStatus_code() {
        return status_code;
    }
}
