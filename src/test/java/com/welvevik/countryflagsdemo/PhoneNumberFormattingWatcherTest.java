package com.welvevik.countryflagsdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFormattingWatcherTest {

    private final List<String> told = new ArrayList<>();
    private EditText field;

    @Before
    public void watch() throws Exception {
        Locale.setDefault(new Locale("en", "SG"));
        field = new EditText(RuntimeEnvironment.getApplication());
        PhoneNumberFormattingWatcher watcher = new PhoneNumberFormattingWatcher(told::add);
        // The formatter is built off the main thread; typing starts once it is there.
        Field formatter = PhoneNumberFormattingWatcher.class.getDeclaredField("formatter");
        formatter.setAccessible(true);
        for (int i = 0; i < 250 && formatter.get(watcher) == null; i++) Thread.sleep(20);
        field.addTextChangedListener(watcher);
    }

    @Test
    public void formatsTheNumberAsTypedAndKeepsALeadingPlus() throws Exception {
        type("+6591234567");
        assertEquals("+65 9123 4567", field.getText().toString());
        assertEquals("+65 9123 4567", told.get(told.size() - 1));
    }

    @Test
    public void aTypedOrDeletedSeparatorStopsFormattingUntilTheFieldIsEmptied() throws Exception {
        field.setText("+65-9123");
        settle();
        assertEquals("+65-9123", field.getText().toString());

        field.setText("");
        settle();
        type("+6591234567");
        field.setText("6591234567");
        settle();
        assertEquals("6591234567", field.getText().toString());

        field.setText("");
        settle();
        type("+6591234567");
        assertEquals("+65 9123 4567", field.getText().toString());
    }

    private void type(String text) throws Exception {
        int before = told.size();
        field.setText(text);
        for (int i = 0; i < 250 && told.size() == before; i++) settleOnce();
    }

    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) settleOnce();
    }

    private static void settleOnce() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
