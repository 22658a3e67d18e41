package com.obnomex.slide.userapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidationRoot {

    @SerializedName("validation")
    @Expose
    private Validation validation;

    public Validation getValidation() {
        return validation;
    }
}
