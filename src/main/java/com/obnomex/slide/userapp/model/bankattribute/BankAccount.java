/*
 * Holds length as a String, so numeric checks must parse it first.
 */
package com.obnomex.slide.userapp.model.bankattribute;

import java.io.Serializable;

public class BankAccount implements Serializable {

    private String length;

    public String getLength() {
        return length;
    }
}
