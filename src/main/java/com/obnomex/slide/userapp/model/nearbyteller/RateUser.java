/*
 * Carries only a boxed status code, which is null when absent from the data.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import java.io.Serializable;

public class RateUser implements Serializable {

    private Integer status_code;

    public Integer getStatus_code() {
        return status_code;
    }
}
