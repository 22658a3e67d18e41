package com.throrinstudio.android.common.libs.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {

    @Test
    public void requiredFieldRejectsEmptyAndAcceptsFilled() {
        Context context = RuntimeEnvironment.getApplication();
        EditText field = new EditText(context);
        e required = new e(field);
        required.a(new com.throrinstudio.android.common.libs.validator.a.b_2(context));
        c_2 form = new c_2();
        form.a(required);

        assertFalse(form.a());
        assertNotNull(field.getError());

        field.setText("Alice");
        assertTrue(form.a());
        assertNull(field.getError());
    }
}
