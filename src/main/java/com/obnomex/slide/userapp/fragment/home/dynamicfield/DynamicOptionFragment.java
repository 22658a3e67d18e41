/*
 * Renders a labelled group of radio buttons from a list of option strings and keeps one chosen
 * option. Callers set key, label, options, selectable and an optional preselected value before the
 * view is created. onViewCreated then builds one RadioButton per option inside a FlowLayout and
 * checks the button whose text matches the preselection. The buttons are not in a RadioGroup, so
 * checkListener keeps the choice single by unchecking every other button itself. validate always
 * returns true for this field.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Dynamic Option Field
 * - Radio Button Layout based on Options
 */
public class DynamicOptionFragment extends AuthFragment {

    private final int layoutId = AppResources.Layout.dynamicoptionfragment_layout;

    private TextView labelView;
    private FlowLayout optionsLayout;

    private View rootView;

    //Value
    private String key;
    private String label;

    /**
     * Holds the single chosen option. checkListener replaces it whenever a button is checked, and
     * getSelected returns it.
     */
    private OptionValue selected;
    /**
     * Passed to each button's setClickable only while the buttons are built, so it must be set
     * before onViewCreated; changing it later leaves existing buttons as they are.
     */
    private boolean selectable;
    private ArrayList<String> options;
    private boolean required = false;


    public void setSelectable(boolean selectable){
        this.selectable = selectable;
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
    public void setOptions(ArrayList<String> options){
        this.options = options;
    }


    /**
     * Null until a button is checked or setSelected is called.
     */
    public OptionValue getSelected() {
        return selected;
    }

    /**
     * Shows on screen only if called before onViewCreated, which reads it once to pre-check the
     * matching button; after that only checkListener replaces it.
     */
    public void setSelected(OptionValue selected){
        this.selected = selected;
    }


    /**
     * Looks up views in rootView, so it can only run after onCreateView has inflated it.
     */
    public void initViews() {
        labelView = (TextView) rootView.findViewById(AppResources.Id.tvOptName);
        optionsLayout = (FlowLayout) rootView.findViewById(AppResources.Id.flowLayout);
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

        // An empty label leaves the layout's own text in labelView; when required, a red asterisk
        // is appended and the string is parsed with Html.fromHtml.
        if (!AppUtils.isEmpty(label)) {
            if (required) {
                String html = label + "<font color='#FF0000'>*</font>";
                labelView.setText(Html.fromHtml(html));
            } else {
                labelView.setText(label);
            }
        }



        // A null or empty list builds no buttons, and the pre-check below then has nothing to
        // match.
        if(options != null && options.size() > 0)
        {
            for(String option : options)
            {
                RadioButton btn = new RadioButton(this.o());
                btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                btn.setText(option);
                btn.setClickable(selectable);
                // All buttons share one listener, which keeps the selection exclusive.
                btn.setOnCheckedChangeListener(checkListener);

                optionsLayout.addView(btn);
            }
        }

        // Matching ignores case, so a stored value "yes" checks a button labelled "Yes".
        // setChecked fires checkListener, which rebuilds selected and unchecks the other buttons.
        if(selected != null)
        {
            try {
                for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                    if(optionsLayout.getChildAt(i) instanceof RadioButton)
                    {
                        if(selected.getValue().equalsIgnoreCase(((RadioButton) optionsLayout.getChildAt(i)).getText().toString()))
                        {
                            ((RadioButton) optionsLayout.getChildAt(i)).setChecked(true);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean validate(){

        boolean isValid = true;

        //No validation for option fields

        return isValid;
    }

    public void focus(){
        labelView.requestFocus();
    }

    /**
     * When a button becomes checked, every RadioButton child is compared by text, ignoring case: a
     * match sets selected to a new OptionValue holding the checked text, and every other button is
     * unchecked. Unchecking calls this listener again with isChecked false, which does nothing, so
     * the calls do not loop. A second option whose text matches, ignoring case, is not unchecked
     * by this pass.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                try {
                    for(int i =0 ; i < optionsLayout.getChildCount(); i++)
                    {
                        if(optionsLayout.getChildAt(i) instanceof RadioButton)
                        {
                            if(buttonView.getText().toString().equalsIgnoreCase(((RadioButton) optionsLayout.getChildAt(i)).getText().toString()))
                            {
                                selected = new OptionValue();
                                selected.setValue(buttonView.getText().toString());
                            }
                            else
                            {
                                ((RadioButton) optionsLayout.getChildAt(i)).setChecked(false);
                            }
                        }
                    }
                } catch (Exception e) {}
            }
        }
    };

    /**
     * Holder for the chosen option text; value is null until setValue is called.
     */
    public static class OptionValue{
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
