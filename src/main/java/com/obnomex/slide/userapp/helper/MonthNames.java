package com.obnomex.slide.userapp.helper;

import java.text.DateFormatSymbols;

public class MonthNames {

    /** The short name of a month numbered 1 to 12 ("Jan" ... "Dec" in English). */
    public static String getMonthName(int monthOfYear) {
        return DateFormatSymbols.getInstance().getShortMonths()[monthOfYear - 1];
    }
}
