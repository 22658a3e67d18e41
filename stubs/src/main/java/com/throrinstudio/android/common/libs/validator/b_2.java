// Stand-in for the form validator library's abstract validator (shrunk name b_2).
package com.throrinstudio.android.common.libs.validator;

import android.content.Context;

public abstract class b_2 {
    protected Context context;
    private String message;

    public b_2(Context context, int messageRes) {
        this(context, context.getString(messageRes));
    }

    public b_2(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    /** True when the value passes. */
    public abstract boolean a(String value);

    /** The error message shown on the field. */
    public String a() {
        return message;
    }
}
