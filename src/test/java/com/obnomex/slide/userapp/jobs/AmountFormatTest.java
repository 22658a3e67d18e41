package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.obnomex.slide.userapp.model.textUtils.NumberTextWatcherForThousand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Amounts typed into a field get a comma every three digits of the whole part. */
@RunWith(RobolectricTestRunner.class)
public class AmountFormatTest {

    @Test
    public void groupsTheWholePartAndKeepsTheDecimals() {
        assertEquals("1,234,567.89", NumberTextWatcherForThousand.getDecimalFormattedString("1234567.89"));
        assertEquals("999", NumberTextWatcherForThousand.getDecimalFormattedString("999"));
        assertEquals("1,234.", NumberTextWatcherForThousand.getDecimalFormattedString("1234."));
        assertEquals("1234567", NumberTextWatcherForThousand.trimCommaOfString("1,234,567"));
    }

    @Test
    public void formatsTheFieldAsTheUserTypes() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new NumberTextWatcherForThousand(field));
        field.setText("1234567");
        assertEquals("1,234,567", field.getText().toString());
        field.setText(".5");
        assertEquals("0.", field.getText().toString());
        field.setText("05");
        assertEquals("", field.getText().toString());
    }
}
