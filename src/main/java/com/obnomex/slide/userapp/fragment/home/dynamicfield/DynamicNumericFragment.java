/*
 * Shows one numeric text input, with an optional label that gets a red asterisk when required.
 * Setters configure the label, the required flag, the enabled flag and the initial value before
 * the view is created. onViewCreated binds the views, renders the label, attaches a text listener
 * and then writes the initial text. Every text change replaces value with a new NumericValue, and
 * validate checks the edit text only when the field is required.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

import pasca.common.lib.helper.ClearableEditText;

public class DynamicNumericFragment extends AuthFragment {
    private View rootView;
    private ClearableEditText editText;
    private TextView labelView;
    private String text;

    private NumericValue value;
    private String label;
    private boolean required = false;
    /**
     * Defaults to false, so the input stays disabled unless setEnabled(true) is called before the
     * view is created.
     */
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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

    public void setLabel(String label) {
        this.label = label;
    }

    public NumericValue getValue() {
        return value;
    }

    public void setValue(NumericValue value) {
        this.value = value;
    }

    private final int layoutId = AppResources.Layout.dynamicnumericfieldfragment_layout;

    /**
     * Needs rootView from onCreateView. The enabled flag is applied only here.
     */
    public void bindViews() {
        editText = (ClearableEditText) rootView.findViewById(AppResources.Id.et);
        labelView = (TextView) rootView.findViewById(AppResources.Id.tv);
        editText.setEnabled(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        // The label view is left untouched when no label is set.
        if (!AppUtils.isEmpty(label)) {
            if (required) {
                String labelText = label + "<font color='#FF0000'>*</font>";
                labelView.setText(Html.fromHtml(labelText));
            } else {
                labelView.setText(label);
            }
        }

        editText.setOnTextListener(new ClearableEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // A fresh holder replaces the one passed through setValue, so the caller's object
                // is not updated.
                value = new NumericValue();
                value.setText(text);
            }
        });

        // A null value shows an empty field.
        if (value != null) {
            editText.setText(value.getText());
        } else {
            editText.setText("");
        }

        // Hides the clear action on top of disabling the input, so a disabled field cannot be
        // cleared.
        if (!enabled) {
            editText.disableClear();
        }
    }


    /**
     * When the field is not required this returns true without reading the text. Otherwise the
     * result comes from the chain built on editText, so it must run after onViewCreated.
     */
    public boolean validate() {
        boolean validation = false;
        if (required) {
            com.throrinstudio.android.common.libs.validator.e et = new com.throrinstudio.android.common.libs.validator.e(editText);
            et.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));


            com.throrinstudio.android.common.libs.validator.c_2 val = new com.throrinstudio.android.common.libs.validator.c_2();
            val.a(et);

            validation = val.a();
        } else {
            validation = true;
        }
        return validation;
    }

    /**
     * Needs the views to be bound first.
     */
    public void requestEditFocus() {
        editText.requestFocus();
    }

    /**
     * Holds the typed text as a string, with no parsing done here.
     */
    public static class NumericValue {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
