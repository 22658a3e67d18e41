/*
 * Keeps a set of user selections: selectedColModeInt, selectedDelTimeInt, from and to amounts,
 * currency selections, a calculation direction and a nested FilterMultiRemit. getFilterMultiRemit
 * creates the filter on first use, so callers can write into it without a null check.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class MultiRemcoPreferences implements Serializable {

    public final static String OBJ_NAME = "MultiRemcoPreferences";

    /**
     * Fixed version id; changing it makes instances serialized earlier fail to load.
     */
    private static final long serialVersionUID = -364510369028813682L;

    /**
     * The int selections start at 0, so an untouched value reads the same as an explicit 0.
     */
    private int selectedColModeInt = 0;
    private int selectedDelTimeInt = 0;
    private FilterMultiRemit filterMultiRemit;
    /**
     * These two doubles have package access, unlike the other fields, and start at 0.0.
     */
    double fromAmountWithDisplayRate = 0.0;
    double toAmountWithDisplayRate = 0.0;
    private int fromCurrencySelection = 0;
    private int toCurrencySelection = 0;

    /**
     * Starts as "from"; setDirectionCalc accepts any string, with no check against other values.
     */
    private String directionCalc = "from";

    public int getSelectedColModeInt() {
        return selectedColModeInt;
    }

    public void setSelectedColModeInt(int selectedColModeInt) {
        this.selectedColModeInt = selectedColModeInt;
    }

    public int getSelectedDelTimeInt() {
        return selectedDelTimeInt;
    }

    public void setSelectedDelTimeInt(int selectedDelTimeInt) {
        this.selectedDelTimeInt = selectedDelTimeInt;
    }

    public double getFromAmountWithDisplayRate() {
        return fromAmountWithDisplayRate;
    }

    public void setFromAmountWithDisplayRate(double fromAmountWithDisplayRate) {
        this.fromAmountWithDisplayRate = fromAmountWithDisplayRate;
    }

    public FilterMultiRemit getFilterMultiRemit() {
        // Creates an empty FilterMultiRemit on first read, so this getter never returns null;
        // after setFilterMultiRemit(null), the next call builds a fresh one and any earlier filter
        // values are gone.
        if (filterMultiRemit == null) {
            filterMultiRemit = new FilterMultiRemit();
        }
        return filterMultiRemit;
    }

    public void setFilterMultiRemit(FilterMultiRemit filterMultiRemit) {
        this.filterMultiRemit = filterMultiRemit;
    }

    public double getToAmountWithDisplayRate() {
        return toAmountWithDisplayRate;
    }

    public void setToAmountWithDisplayRate(double toAmountWithDisplayRate) {
        this.toAmountWithDisplayRate = toAmountWithDisplayRate;
    }

    public int getFromCurrencySelection() {
        return fromCurrencySelection;
    }

    public void setFromCurrencySelection(int fromCurrencySelection) {
        this.fromCurrencySelection = fromCurrencySelection;
    }

    public int getToCurrencySelection() {
        return toCurrencySelection;
    }

    public void setToCurrencySelection(int toCurrencySelection) {
        this.toCurrencySelection = toCurrencySelection;
    }

    public String getDirectionCalc() {
        return directionCalc;
    }

    public void setDirectionCalc(String directionCalc) {
        this.directionCalc = directionCalc;
    }
}
