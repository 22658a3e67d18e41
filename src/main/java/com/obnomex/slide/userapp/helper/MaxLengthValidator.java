/*
 * Accepts text no longer than maxLength and reports the label followed by the limit as its
 * message, such as "Name 20".
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;

import com.throrinstudio.android.common.libs.validator.b_2;

public class MaxLengthValidator extends b_2 {

    private String label;
    private int maxLength;

    public MaxLengthValidator(Context context, String label, int maxLength) {
        super(context, label);
        this.label = label;
        this.maxLength = maxLength;
    }

    @Override
    public boolean a(String text) {

        boolean result = false;
        // Length is read before the try, so null text throws out of a(String); with a limit of 10,
        // ten characters pass and eleven fail.
        int length = text.length();
        try{
            if (length <= maxLength) {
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
        return label + " " + maxLength;
    }
}
