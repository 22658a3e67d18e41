/*
 * Displays a labelled text input and tracks its content as a TextAreaValue. Callers set key,
 * label, enabled, required and an optional starting value before the view is created.
 * onViewCreated finds the views, applies the label, attaches a listener that replaces value on
 * each change, and then restores the starting text. validate checks the input only when required
 * is set.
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
import pasca.common.lib.helper.CustomClearableEditText;

/**
 * Dynamic Text Area Field
 */
public class DynamicTextAreaFieldFragment extends AuthFragment {

    private final int layoutId = AppResources.Layout.dynamictextareafieldfragment_layout;

    private CustomClearableEditText textAreaField;

    private View rootView;

    //Label
    private TextView labelView;

    //Value
    private String key;
    private String label;
    /**
     * Applied in initViews, so it must be set before onViewCreated to take effect.
     */
    private boolean enabled;
    /**
     * Replaced with a new instance on every text change, so an object passed to setValue is not
     * updated in place once the user edits.
     */
    private TextAreaValue value;
    private boolean required = false;


    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRequired(boolean required){
        this.required = required;
    }
    public void setLabel(String label){
        this.label = label;
    }

    public TextAreaValue getValue() {
        return value;
    }

    public void setValue(TextAreaValue value){
        this.value = value;
    }


    /**
     * Reads views from rootView, so it only works after onCreateView; it also applies enabled to
     * the input.
     */
    public void initViews() {
        //Import Widget
        textAreaField = (CustomClearableEditText) rootView.findViewById(AppResources.Id.et);
        labelView = (TextView) rootView.findViewById(AppResources.Id.tv);

        textAreaField.setEnabled(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initViews();

        // An empty label keeps the layout's own labelView text; for a required field a red
        // asterisk is appended and parsed with Html.fromHtml.
        if (!AppUtils.isEmpty(label)) {
            if (required) {
                String html = label + "<font color='#FF0000'>*</font>";
                labelView.setText(Html.fromHtml(html));
            } else {
                labelView.setText(label);
            }
        }

        // Each change builds a fresh TextAreaValue holding the whole current text s.
        textAreaField.setOnTextListener(new ClearableEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                value = new TextAreaValue();
                value.setValue(s);
            }
        });

        // With no starting value the input is set to an empty string.
        if(value != null)
        {
            textAreaField.setText(value.getValue());
        }
        else
        {
            textAreaField.setText("");
        }

        // A disabled input also has its clear button hidden.
        if(!enabled)textAreaField.hideClearButton();
    }

    /**
     * Always true when not required; otherwise the outcome of validatorGroup.a() over
     * textAreaField.
     */
    public boolean validate(){
        boolean isValid = true;

        if(required) {
            final com.throrinstudio.android.common.libs.validator.e fieldValidate = new com.throrinstudio.android.common.libs.validator.e(textAreaField);
            fieldValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

            final com.throrinstudio.android.common.libs.validator.c_2 validatorGroup = new com.throrinstudio.android.common.libs.validator.c_2();
            validatorGroup.a(fieldValidate);

            if (!validatorGroup.a()) {
                isValid = false;
            }
        }

        return isValid;
    }

    public void focus(){
        textAreaField.requestFocus();
    }

    /**
     * Plain holder for the entered text; value is null until setValue is called.
     */
    public static class TextAreaValue{
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
