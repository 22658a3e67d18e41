// Stand-in for the form validator library's Validate (shrunk name e): one field and its validators.
package com.throrinstudio.android.common.libs.validator;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class e {
    private final TextView field;
    private final List<b_2> validators = new ArrayList<>();

    public e(TextView field) {
        this.field = field;
    }

    public void a(b_2 validator) {
        validators.add(validator);
    }

    /** Runs the validators in order; the first that fails sets its message on the field. */
    public boolean a() {
        String value = field.getText().toString();
        for (b_2 v : validators) {
            if (!v.a(value)) {
                field.setError(v.a());
                return false;
            }
        }
        field.setError(null);
        return true;
    }
}
