/*
 * Displays a labelled text input and keeps its current text in a TextValue. Setters for key,
 * label, enabled, required and value must run before the view is created, because onViewCreated
 * reads them once. It wires the views, shows the label with an asterisk when required, and
 * registers a listener that swaps in a new value on every change. It then fills the input from any
 * stored value. validate applies a check only to required fields.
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
 * Dynamic Text Field
 * - Edittext Single Line
 */
public class DynamicTextFieldFragment extends AuthFragment {

    private final int layoutId = AppResources.Layout.dynamictextfieldfragment_layout;
    private CustomClearableEditText textField;

    private View rootView;

    //Label
    private TextView labelView;

    //Value
    private String key;
    private String label;
    /**
     * Read once in initViews, so later calls to setEnabled do not change the input.
     */
    private boolean enabled;

    /**
     * A new TextValue replaces this on each text change; callers should read it through getValue
     * rather than keep the object they passed to setValue.
     */
    private TextValue value;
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

    public TextValue getValue() {
        return value;
    }

    public void setValue(TextValue value){
        this.value = value;
    }


    /**
     * Depends on rootView from onCreateView; it also sets the input's enabled state.
     */
    public void initViews() {
        //Import Widget
        textField = (CustomClearableEditText) rootView.findViewById(AppResources.Id.et);
        labelView = (TextView) rootView.findViewById(AppResources.Id.tv);

        textField.setEnabled(enabled);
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

        // When label is empty, labelView keeps its layout text; a required field gets a red
        // asterisk through Html.fromHtml.
        if (!AppUtils.isEmpty(label)) {
            if (required) {
                String html = label + "<font color='#FF0000'>*</font>";
                labelView.setText(Html.fromHtml(html));
            } else {
                labelView.setText(label);
            }
        }

        // Every change stores the full current text s in a newly created TextValue.
        textField.setOnTextListener(new ClearableEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                value = new TextValue();
                value.setValue(s);
            }
        });

        // A null value leaves the input empty.
        if(value != null)
        {
            textField.setText(value.getValue());
        }
        else
        {
            textField.setText("");
        }

        // Hides the clear button when the input is disabled.
        if(!enabled)textField.hideClearButton();
    }

    /**
     * Returns true for a field that is not required; for a required one, validatorGroup.a() over
     * textField decides.
     */
    public boolean validate(){
        boolean isValid = true;

        if(required) {
            final com.throrinstudio.android.common.libs.validator.e fieldValidate = new com.throrinstudio.android.common.libs.validator.e(textField);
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
        textField.requestFocus();
    }

    /**
     * Plain holder for the entered text, null until setValue is called.
     */
    public static class TextValue{
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
