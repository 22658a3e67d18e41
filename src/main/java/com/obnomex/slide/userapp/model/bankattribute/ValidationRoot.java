/*
 * Wraps the one Validation object found under the validation key.
 */
package com.obnomex.slide.userapp.model.bankattribute;

import java.io.Serializable;

public class ValidationRoot implements Serializable {

    private Validation validation;

    public Validation getValidation() {
        return validation;
    }
}
