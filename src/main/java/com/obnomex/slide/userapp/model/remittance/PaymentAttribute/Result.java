/*
 * Holds the ArrayList of Value entries parsed from the JSON key value.
 */
package com.obnomex.slide.userapp.model.remittance.PaymentAttribute;

import java.util.ArrayList;
import java.util.List;

public class Result {

    private ArrayList<Value> value;

    public ArrayList<Value> getValue() {
        return value;
    }
}
