/*
 * Shows one date field with a label, opens a DatePickerDialog on tap, and keeps the pick as
 * English "dd MMM yyyy" text in a DateValue. Callers set hint, required, editable and dateValue
 * before the view is created, because onViewCreated reads them once to fill the label and field.
 * Each pick replaces dateValue with a new object and clears any error that validate put on the
 * field.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picked in a dialog, kept in a DateValue as "dd MMM yyyy".
 */
public class DynamicDateFieldFragment extends AuthFragment {
    private View rootView;
    private EditText field;
    private TextView labelView;
    private String hint, text;
    private boolean required = false;
    private boolean editable;
    private DateValue dateValue;

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public DateValue getDateValue() {
        return dateValue;
    }

    public void setDateValue(DateValue dateValue) {
        this.dateValue = dateValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamicdatefieldfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        field = (EditText) rootView.findViewById(AppResources.Id.et);
        labelView = (TextView) rootView.findViewById(AppResources.Id.tv);
        // An empty hint leaves both the label and the field hint as the layout has them. When
        // required is true, a red asterisk is appended to the label through Html.fromHtml.
        if (!AppUtils.isEmpty(hint)) {
            labelView.setText(required ? Html.fromHtml(hint + "<font color='#FF0000'>*</font>") : hint);
            field.setHint(hint);
        }
        // A disabled view does not deliver the click below, so a non-editable field never opens
        // the picker.
        field.setEnabled(editable);
        field.setText(dateValue != null && dateValue.getValue() != null ? dateValue.getValue() : "");
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.ENGLISH keeps the month abbreviation the same whatever the device
                // language, so the text written on pick and the text parsed on the next tap use
                // one form.
                final SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                Calendar c = Calendar.getInstance();
                try {
                    // A null dateValue throws here too and lands in the same catch, leaving c at
                    // the current date.
                    c.setTime(format.parse(dateValue.getValue()));
                } catch (Exception e) {
                    // no date yet: start from today
                }
                new DatePickerDialog(o(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        Calendar picked = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar.MONTH, so month 0 from
                        // the picker is January here too and goes in unchanged.
                        picked.set(year, month, day);
                        // A new DateValue replaces the old one rather than updating it. A
                        // DateValue passed to setDateValue therefore does not see the pick, so
                        // callers must read getDateValue afterwards.
                        dateValue = new DateValue();
                        dateValue.setValue(format.format(picked.getTime()));
                        field.setText(dateValue.getValue());
                        // Clears the required error that validate may have set.
                        field.setError(null);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * A required field fails while no date is set.
     */
    public boolean validate() {
        if (required && (dateValue == null || AppUtils.isEmpty(dateValue.getValue()))) {
            // Before onViewCreated, field is null. Then only false is returned and no error is
            // drawn.
            if (field != null) {
                field.setError(getString(AppResources.StringRes.is_required));
            }
            return false;
        }
        return true;
    }

    /**
     * Needs the view to exist: before onViewCreated, field is null and this throws
     * NullPointerException.
     */
    public void focus() {
        field.requestFocus();
    }

    public static class DateValue {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
