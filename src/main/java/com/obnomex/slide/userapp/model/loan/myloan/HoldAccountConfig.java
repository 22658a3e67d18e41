/*
 * Holds one module code string; HoldAccount entries carry a list of these.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class HoldAccountConfig {

    private String module_code;

    public String getModule_code() {
        return module_code;
    }
}
