/*
 * Renders each entry of a row list into a recycled cell, writes user edits back into that same
 * list by position, and reports every change to an ItemsListener, which is the fragment in this
 * document. Each cell finds its row from a position string stored in the view tags, so listeners
 * attached to recycled views always act on the row currently bound. fields.get(1) picks the
 * layout: when it has options, the cell shows a text input plus a dropdown popup; when the lookup
 * throws, the cell shows the currency layout. readOnly disables every input and clear action.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.FilterableStringAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.dynamic_multiple.DynamicMultiple;
import com.obnomex.slide.userapp.popup.AutoCompletePopup;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;

public class MultipleFieldAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, not copied. The fragment adds and removes rows through getItems on this
     * same instance.
     */
    private ArrayList<DynamicMultipleFragment.Entry> items;
    private CountryCurrency countryCurrency;
    private boolean readOnly = false;
    ItemsListener listener;
    private DynamicMultipleFragment owner;
    /**
     * Shared by all rows, and holds the option picked most recently in any row.
     */
    private String selectedOption;
    private List<DynamicMultiple> fields;
    private final String type = "MULTIPLE";

    public MultipleFieldAdapter(Activity activity, CountryCurrency countryCurrency, ArrayList<DynamicMultipleFragment.Entry> items, ItemsListener listener, boolean readOnly) {
        this.activity = activity;
        this.countryCurrency = countryCurrency;
        this.items = items;
        this.readOnly = readOnly;
        this.listener = listener;
    }

    public ArrayList<DynamicMultipleFragment.Entry> getItems() {
        return items;
    }

    public void setOwner(DynamicMultipleFragment owner) {
        this.owner = owner;
    }

    public void setFields(List<DynamicMultiple> fields) {
        this.fields = fields;
    }

    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getCount() {
        int total = 0;
        try {
            total = items.size();
        } catch (Exception ignored) {
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public DynamicMultipleFragment.Entry getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Rows have no stable ids, so every position reports 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the views looked up once per inflated cell. The options adapter and popup are rebuilt
     * on every bind.
     */
    public static class ViewHolder {
        ClearableAutoCompleteTextViewAsDropDown dropDownEdit;
        LinearLayout dummyFocusLayout;
        LinearLayout dropDownLayout;
        LinearLayout optionsLayout;
        LinearLayout stringLayout;
        LinearLayout currency1Layout;
        LinearLayout currency2Layout;
        LinearLayout currencyContainLayout;
        ClearableEditText firstEdit;
        ClearableEditText secondEdit;
        ClearableEditText optionLeftEdit;
        EditText currencyEdit;
        TextView currencyLabel;
        TextView salaryLabel;
        TextView nameLabel;
        TextView dropDownText;
        TextView optionLeftLabel;
        ImageView removeIcon;
        FilterableStringAdapter optionsAdapter;
        AutoCompletePopup dropDownHelper;
    }


    /**
     * Inflation and view lookup happen only when no recycled view is passed in. The currency input
     * is always disabled, so it only displays the code.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        final DynamicMultipleFragment.Entry mEntry = getItemAt(position);
        View v;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater viewInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = viewInflater.inflate(AppResources.Layout.cell_multiple_dynamic_layout, parent, false);
            holder.firstEdit = (ClearableEditText) v.findViewById(AppResources.Id.et1);
            holder.secondEdit = (ClearableEditText) v.findViewById(AppResources.Id.et2);
            holder.optionLeftEdit = (ClearableEditText) v.findViewById(AppResources.Id.tvOptionLeft);
            holder.currencyEdit = (EditText) v.findViewById(AppResources.Id.atCurrency);
            holder.dummyFocusLayout = (LinearLayout) v.findViewById(AppResources.Id.LLDummyFocusView);
            holder.currency2Layout = (LinearLayout) v.findViewById(AppResources.Id.LLCurrency2);
            holder.currency1Layout = (LinearLayout) v.findViewById(AppResources.Id.LLCurrency1);
            holder.dropDownLayout = (LinearLayout) v.findViewById(AppResources.Id.LLDropDown);
            holder.stringLayout = (LinearLayout) v.findViewById(AppResources.Id.LLString);
            holder.optionsLayout = (LinearLayout) v.findViewById(AppResources.Id.LLOptions);
            holder.currencyContainLayout = (LinearLayout) v.findViewById(AppResources.Id.LLCurrencyContain);
            holder.currencyLabel = (TextView) v.findViewById(AppResources.Id.tvLabelCurr);
            holder.salaryLabel = (TextView) v.findViewById(AppResources.Id.tvLabelSalary);
            holder.nameLabel = (TextView) v.findViewById(AppResources.Id.tvLabelName);
            holder.dropDownText = (TextView) v.findViewById(AppResources.Id.tvDropDown);
            holder.optionLeftLabel = (TextView) v.findViewById(AppResources.Id.tvOptionLeftLable);
            holder.currencyEdit.setEnabled(false);
            holder.removeIcon = (ImageView) v.findViewById(AppResources.Id.ivRemove);
            holder.dropDownEdit = (ClearableAutoCompleteTextViewAsDropDown) v.findViewById(AppResources.Id.act);
            holder.dropDownEdit.setCursorVisible(false);

            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }

        // the listeners read the row position back from these tags
        holder.removeIcon.setTag(String.valueOf(position));
        holder.firstEdit.setTag(String.valueOf(position));
        holder.secondEdit.setTag(String.valueOf(position));
        holder.dropDownEdit.setTag(String.valueOf(position));
        holder.optionLeftEdit.setTag(String.valueOf(position));
        holder.currencyEdit.setTag(String.valueOf(position));


        // Removal goes through the listener, which removes the row and refreshes, and then the
        // whole list is reported. A tag that fails to parse is silently ignored.
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        listener.onItemRemoved(position);
                        listener.onItemsChanged(items);
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Row 0 never shows a remove icon, so the list cannot be emptied from the UI.
        if (position == 0) {
            holder.removeIcon.setVisibility(View.GONE);
        } else {
            if (!readOnly) {
                holder.removeIcon.setVisibility(View.VISIBLE);
            }
        }


        // Null fields, or fewer than two fields, throw here and switch the cell to the currency
        // layout. When the second field has no options, this block changes nothing.
        try {
            if (fields.get(1).getOptions() != null) {

                holder.optionsLayout.setVisibility(View.VISIBLE);
                holder.currencyContainLayout.setVisibility(View.GONE);
                holder.optionLeftLabel.setHint(mEntry.getFirstLabel());
                holder.optionLeftEdit.setText(mEntry.getFirstValue());
                holder.dropDownEdit.setText(mEntry.getSecondValue());
                holder.dropDownText.setHint(mEntry.getSecondLabel());
                final ViewHolder holderCopy = holder;

                // A new filterable adapter and popup are created on every bind, with the current
                // dropdown text passed in.
                holder.optionsAdapter = new FilterableStringAdapter(activity, (ArrayList) fields.get(1).getOptions());
                holder.optionsAdapter.setFilterEnabled(true);
                holder.dropDownHelper = new AutoCompletePopup(activity, "", holder.dropDownEdit.getText().toString(), 11002, holder.dropDownEdit, holder.optionsAdapter, holder.optionsAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View itemView, int index, long id) {
                        // The position is read from the tag when the click happens, so a recycled
                        // cell updates the row it currently shows.
                        selectedOption = holderCopy.optionsAdapter.getItemAt(index);
                        holderCopy.dropDownEdit.setText(selectedOption);
                        holderCopy.dropDownEdit.setError(null);
                        int position = Integer.parseInt(holderCopy.dropDownEdit.getTag().toString());
                        items.get(position).setSecondValue(selectedOption);
                    }
                });

                // The popup opens on focus only when the dropdown has no error shown, and the
                // keyboard is hidden first.
                holder.dropDownEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (TextUtils.isEmpty(holderCopy.dropDownEdit.getError())) {
                                AppUtils.hideKeyboard(activity);
                                holderCopy.dropDownHelper.show();
                            }
                        }
                    }
                });

                // Returning true consumes the touch, so only the popup reacts to it.
                holder.dropDownEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            holderCopy.dropDownHelper.show();
                        }
                        return true;
                    }
                });

            }
        } catch (Exception e) {
            holder.dropDownLayout.setVisibility(View.GONE);
            holder.currencyContainLayout.setVisibility(View.VISIBLE);
        }

        // Both this input and the option-side input write firstValue, whichever layout is visible.
        holder.firstEdit.setOnTextListener2(new ClearableEditText.ViewTextChangeListener() {
            @Override
            public void onTextChanged(View v, String text) {
                try {
                    int position = Integer.parseInt(v.getTag().toString());
                    items.get(position).setFirstValue(text);
                    if (listener != null) {
                        listener.onItemsChanged(items);
                    }
                } catch (Exception e) {
                }
            }
        });

        holder.optionLeftEdit.setOnTextListener2(new ClearableEditText.ViewTextChangeListener() {
            @Override
            public void onTextChanged(View v, String text) {
                try {
                    int position = Integer.parseInt(v.getTag().toString());
                    items.get(position).setFirstValue(text);
                    if (listener != null) {
                        listener.onItemsChanged(items);
                    }
                } catch (Exception e) {
                }


            }
        });

        // The raw typed text is stored as secondValue.
        holder.secondEdit.setOnTextListener2(new ClearableEditText.ViewTextChangeListener() {
            @Override
            public void onTextChanged(View v, String text) {
                try {
                    int position = Integer.parseInt(v.getTag().toString());
                    items.get(position).setSecondValue(text);
                    if (listener != null) {
                        listener.onItemsChanged(items);
                    }
                } catch (Exception e) {
                }
            }
        });

        final ViewHolder holderCopy = holder;
        // Writes the final text back again when the field loses focus.
        holder.secondEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        items.get(position).setSecondValue(holderCopy.secondEdit.getText().toString());
                    } catch (Exception e) {
                    }
                }
            }
        });


        // Everything in this block shares one catch. A null code or one without "-" throws at the
        // split, which runs after the two value fields are filled. For example, "XX-YYY"
        // shows "YYY".
        try {
            // The first label is used as the currency label's hint, and the second as the name
            // label's hint.
            holder.currencyLabel.setHint(mEntry.getFirstLabel());
            holder.nameLabel.setHint(mEntry.getSecondLabel());

            holder.firstEdit.setText(mEntry.getFirstValue());
            holder.secondEdit.setText(AppUtils.formatValue(mEntry.getSecondValue()));
            holder.currencyEdit.setText(mEntry.getCurrencyCode().split("-")[1]);
        } catch (Exception e) {
        }

        // Runs after the data is bound, so the values still show while nothing can be edited or
        // cleared.
        if (readOnly) {
            holder.currencyEdit.setEnabled(false);
            holder.dropDownEdit.setEnabled(false);
            holder.firstEdit.setEnabled(false);
            holder.secondEdit.setEnabled(false);
            holder.optionLeftEdit.setEnabled(false);

            holder.firstEdit.disableClear();
            holder.secondEdit.disableClear();
            holder.optionLeftEdit.disableClear();
            holder.dropDownEdit.disableClear();
        }

        return v;
    }


    /**
     * onItemRemoved is always called before onItemsChanged, and the latter is given the same list
     * instance.
     */
    public interface ItemsListener {
        void onItemsChanged(ArrayList<DynamicMultipleFragment.Entry> entries);

        void onItemRemoved(int position);
    }

}
