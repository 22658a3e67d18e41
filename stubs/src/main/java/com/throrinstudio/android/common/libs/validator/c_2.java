// Stand-in for the form validator library's Form (shrunk name c_2): validates all its fields.
package com.throrinstudio.android.common.libs.validator;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private final List<e> fields = new ArrayList<>();

    public void a(e field) {
        fields.add(field);
    }

    /** Validates every field (each shows its own error); true when all pass. */
    public boolean a() {
        boolean valid = true;
        for (e field : fields) {
            valid &= field.a();
        }
        return valid;
    }
}
