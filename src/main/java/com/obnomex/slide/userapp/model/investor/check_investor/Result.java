/*
 * Holds the require_kyc flag as a boxed Boolean, null when absent, so unboxing it then throws.
 */
package com.obnomex.slide.userapp.model.investor.check_investor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("require_kyc")
    @Expose
    private Boolean requireKyc;

    public Boolean isRequireKyc() {
        return requireKyc;
    }
}
