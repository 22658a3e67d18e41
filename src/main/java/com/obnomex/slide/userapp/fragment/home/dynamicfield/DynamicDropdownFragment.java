/*
 * Shows one pick-list field with a label. Tapping it opens an AlertDialog listing items, and the
 * chosen string goes both into the field and into a new DropdownValue. Callers set hint, title,
 * required, enabled and value before the view is created, because onViewCreated reads them once.
 * items, however, is read again on every tap. validate checks that a choice exists and marks the
 * field with an error, which the next choice clears.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

import java.util.ArrayList;

/**
 * A choice from a list of items, picked in a dialog; the choice is kept in a DropdownValue.
 */
public class DynamicDropdownFragment extends AuthFragment {
    private View rootView;
    private EditText field;
    private TextView labelView;
    private ArrayList<String> items = new ArrayList<String>();
    private String hint, title, text;
    private boolean required = false;
    private boolean enabled;
    private DropdownValue value;

    public void setItems(ArrayList<String> items) {
        // null becomes an empty list, so the dialog's toArray call never meets null. With an empty
        // list, the dialog shows no rows to choose.
        this.items = items != null ? items : new ArrayList<String>();
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DropdownValue getValue() {
        return value;
    }

    public void setValue(DropdownValue value) {
        this.value = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamicdropdownfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        field = (EditText) rootView.findViewById(AppResources.Id.et);
        labelView = (TextView) rootView.findViewById(AppResources.Id.tv);
        // An empty hint leaves the label and field hint as the layout has them. A required field
        // gets a red asterisk after its label.
        if (!AppUtils.isEmpty(hint)) {
            labelView.setText(required ? Html.fromHtml(hint + "<font color='#FF0000'>*</font>") : hint);
            field.setHint(hint);
        }
        // A disabled view does not deliver the click that opens the dialog.
        field.setEnabled(enabled);
        // Shows the stored selection, or empty text when value or its selected item is null.
        field.setText(value != null && value.getSelectedItem() != null ? value.getSelectedItem() : "");
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(o()).setTitle(title)
                        .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row's index in that array, so
                                // items.get(which) is the string that was shown; for example,
                                // which 2 selects the third entry. A new DropdownValue replaces
                                // the old object, so callers read getValue afterwards.
                                value = new DropdownValue();
                                value.setSelectedItem(items.get(which));
                                field.setText(items.get(which));
                                field.setError(null);
                            }
                        }).show();
            }
        });
    }

    /**
     * A required field fails while nothing is chosen.
     */
    public boolean validate() {
        if (required && (value == null || AppUtils.isEmpty(value.getSelectedItem()))) {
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

    public static class DropdownValue {
        private String selectedItem;

        public String getSelectedItem() {
            return selectedItem;
        }

        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }
    }
}
