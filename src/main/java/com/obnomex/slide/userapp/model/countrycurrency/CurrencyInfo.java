/*
 * Describes one currency by code, name, symbol and denomination; all four are plain strings whose
 * JSON keys match the field names.
 */
package com.obnomex.slide.userapp.model.countrycurrency;

import java.io.Serializable;

public class CurrencyInfo implements Serializable {

    private String code;

    private String denomination;

    private String name;

    private String symbol;

    public String getCode() {
        return code;
    }

    public String getDenomination() {
        return denomination;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }
}
