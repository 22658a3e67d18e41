/*
 * Accepts text at least minLength long and reports the label followed by the limit as its message,
 * such as "Password 8".
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;

import com.throrinstudio.android.common.libs.validator.b_2;

public class MinLengthValidator extends b_2 {

    private String label;
    private int minLength;

    public MinLengthValidator(Context context, String label, int minLength) {
        super(context, label);
        this.label = label;
        this.minLength = minLength;
    }

    @Override
    public boolean a(String text) {

        boolean result = false;
        // Length is read before the try, so null text throws out of a(String); with a limit of 8,
        // eight characters pass and seven fail.
        int length = text.length();
        try{
            if (length >= minLength) {
                result = true;
            } else {
                result = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String a() {
        return label + " " + minLength;
    }
}
