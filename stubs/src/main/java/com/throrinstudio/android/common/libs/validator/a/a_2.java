// Stand-in for the form validator library's email validator (shrunk name a.a_2).
package com.throrinstudio.android.common.libs.validator.a;

import android.content.Context;
import android.util.Patterns;

public class a_2 extends com.throrinstudio.android.common.libs.validator.b_2 {
    private boolean allowEmpty;

    public a_2(Context context) {
        super(context, "Invalid email address");
    }

    /** Whether an empty value passes. */
    public void a(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    @Override
    public boolean a(String value) {
        if (value.length() == 0) return allowEmpty;
        return Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }
}
