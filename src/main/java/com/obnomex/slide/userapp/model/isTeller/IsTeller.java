/*
 * Carries only an Integer status code, null until assigned by reflection.
 */
package com.obnomex.slide.userapp.model.isTeller;

public class IsTeller {

    private Integer status_code;

    public Integer getStatus_code() {
        return status_code;
    }
}
