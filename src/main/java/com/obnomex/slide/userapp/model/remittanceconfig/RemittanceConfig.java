/*
 * Reply wrapping one remittance configuration Result under the key result.
 */
package com.obnomex.slide.userapp.model.remittanceconfig;

public class RemittanceConfig {

    private Result result;

    public Result getResult() {
        return result;
    }
}
