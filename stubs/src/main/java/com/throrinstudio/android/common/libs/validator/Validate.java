// Stand-in for the form validator library's Validate under its full name.
package com.throrinstudio.android.common.libs.validator;

import android.widget.TextView;

public class Validate extends e {
    public Validate(TextView field) {
        super(field);
    }

    public void addValidator(b_2 validator) {
        a(validator);
    }
}
