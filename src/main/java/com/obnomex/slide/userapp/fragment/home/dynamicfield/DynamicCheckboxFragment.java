/*
 * Renders a titled group of checkboxes, one per option string, inside a FlowLayout and reports
 * which of them are ticked. The options, label, required and clickable flags and any earlier
 * selection must be set before the view is created. onViewCreated builds the boxes once from them,
 * then restores the saved selection by matching box text.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class DynamicCheckboxFragment extends AuthFragment {

    private String title;
    private String label;
    private boolean required = false;
    private View rootView;
    private final int layoutRes = AppResources.Layout.dynamiccheckboxfragment_layout;
    private TextView titleView;
    private FlowLayout flowLayout;
    private ArrayList<String> options;
    /**
     * Applied to every generated box; when false, the boxes show the restored state but cannot be
     * toggled by tapping.
     */
    private boolean clickable;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Holds previously chosen option texts, used to tick boxes again when the view is rebuilt.
     */
    public static class CheckboxSelection {

        private ArrayList<String> values;

        public ArrayList<String> getValues() {
            return values;
        }

        public void setValues(ArrayList<String> values) {
            this.values = values;
        }
    }

    private CheckboxSelection selectionHolder;

    public String getTitleText() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public CheckboxSelection getSelectionHolder() {
        return this.selectionHolder;
    }

    public void setSelectionHolder(CheckboxSelection selection) {
        this.selectionHolder = selection;
    }

    public void findViews() {
        flowLayout = (FlowLayout) rootView.findViewById(AppResources.Id.flowLayout);
        titleView = (TextView) rootView.findViewById(AppResources.Id.tv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    /**
     * Order matters: the title is set, the boxes are built, and only then is the selection
     * restored, because restoring matches against existing children.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();

        if (!AppUtils.isEmpty(label)) {
            // A required label goes into the text with a red asterisk; otherwise the label is only
            // a hint, so it shows just while the title has no text.
            if (required) {
                String labelText = label + "<font color='#FF0000'>*</font>";
                titleView.setText(Html.fromHtml(labelText));
            } else {
                titleView.setHint(label);
            }
        }

        // A null or empty options list produces no boxes, so getSelectedOptions returns an empty
        // list and a required check fails.
        if (options != null) {
            if (options.size() > 0) {
                for (String option : options) {
                    CheckBox cb = new CheckBox(o());
                    cb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    cb.setText(option);
                    cb.setClickable(clickable);
                    flowLayout.addView(cb);
                }
            }
        }

        // Restore the previously selected values
        if (selectionHolder != null) {
            try {
                // Every box is unchecked first so that only saved values end up ticked; matching
                // ignores case and ticks every box with that text, so duplicate options are all
                // checked.
                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                    ((CheckBox)flowLayout.getChildAt(i)).setChecked(false);
                }
                // A holder with null values throws here and the exception is swallowed, leaving
                // all boxes unchecked.
                for (String val : selectionHolder.getValues()) {
                    for (int i = 0; i < flowLayout.getChildCount(); i++) {
                        if (val.equalsIgnoreCase(((CheckBox) flowLayout.getChildAt(i)).getText().toString())) {
                            ((CheckBox)flowLayout.getChildAt(i)).setChecked(true);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Returns checked box texts in layout order, an empty list when none are ticked, or null if
     * reading the children throws.
     */
    public ArrayList<String> getSelectedOptions() {
        ArrayList<String> res = new ArrayList<>();
        try {
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                if (((CheckBox)flowLayout.getChildAt(i)).isChecked()) {
                    res.add(((CheckBox)flowLayout.getChildAt(i)).getText().toString());
                }
            }
        } catch (Exception e) {
            res = null;
        }
        return res;
    }

    /**
     * A group that is not required always passes; a required group passes as soon as one ticked
     * box is found and fails if none is ticked or the scan throws.
     */
    public boolean validateSelection() {
        boolean res = true;
        if (required) {
            res = false;
            try {
                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                    if (((CheckBox)flowLayout.getChildAt(i)).isChecked()) {
                        return true;
                    }
                }
            } catch (Exception e) {

            }
        }
        return res;
    }

    public void requestTitleFocus() {
        titleView.requestFocus();
    }

}
