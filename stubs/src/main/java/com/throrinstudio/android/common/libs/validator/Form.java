// Stand-in for the form validator library's Form under its full name.
package com.throrinstudio.android.common.libs.validator;

public class Form extends c_2 {
    public void addValidates(Validate validate) {
        a(validate);
    }

    public boolean validate() {
        return a();
    }
}
