// Stand-in for the form validator library's not-empty validator (shrunk name a.b_2).
package com.throrinstudio.android.common.libs.validator.a;

import android.content.Context;

public class b_2 extends com.throrinstudio.android.common.libs.validator.b_2 {
    public b_2(Context context) {
        super(context, "This field is required");
    }

    @Override
    public boolean a(String value) {
        return value != null && value.trim().length() > 0;
    }
}
