/*
 * Validates a passcode by its length alone, and hands the passcode_error string resource to its
 * superclass.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;

import com.obnomex.slide.userapp.AppResources;

public class PasscodeValidator extends com.throrinstudio.android.common.libs.validator.b_2 {

    public PasscodeValidator(Context context) {
        super(context, AppResources.StringRes.passcode_error);
    }

    /**
     * True only for exactly six characters of any kind; a null value throws.
     */
    @Override
    public boolean a(String value) {
        return value.length() == 6;
    }
}
