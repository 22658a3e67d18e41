/*
 * Shows a growing list of rows, each holding a first value, a second value and a currency code, in
 * an ExpandedListView backed by MultipleFieldAdapter. Callers configure it through setters
 * (fields, title, add text, mandatory, readOnly, saved answers) before its view is created.
 * onViewCreated then resolves a currency code from the session on a background thread, and on the
 * main thread sets the texts, wires the add button and builds the adapter. The adapter writes
 * edits into the shared row list and reports them through ItemsListener, which keeps answers
 * pointing at that list. The adapter exists only once onPostExecute has run, and getEntries,
 * validate and onItemRemoved all read it.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.dynamic_multiple.DynamicMultiple;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;
import java.util.List;

public class DynamicMultipleFragment extends AuthFragment implements MultipleFieldAdapter.ItemsListener {
    private View rootView;
    /**
     * Saved rows handed in before view creation. When set, its item list becomes the adapter's
     * list itself, so edits land directly in it. When null, it stays null until the adapter first
     * reports a change, so getAnswers can return null until the user types.
     */
    private EntryList answers;
    private TextView titleView, addView;
    private ExpandedListView optionsList;
    private String addText;
    private AppCompatButton addButton;

    private boolean mandatory = false, readOnly = false;
    private String title;

    private MultipleFieldAdapter adapter;
    /**
     * Resolved in the background task and copied onto every new row. It stays null when there is
     * no logged-in user or no currency row matches.
     */
    private String currencyCode;
    private CountryCurrency countryCurrency;
    private NewUserLogin userLogin;

    public void setFirstField(DynamicMultiple firstField) {
        this.firstField = firstField;
    }

    public void setSecondField(DynamicMultiple secondField) {
        this.secondField = secondField;
    }

    private List<DynamicMultiple> fields;
    private String firstTitle;

    /**
     * Only their labels are read, and only to label new rows.
     */
    DynamicMultiple firstField, secondField;

    public void setAddText(String addText) {
        this.addText = addText;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setFields(List<DynamicMultiple> fields) {
        this.fields = fields;
    }

    public EntryList getAnswers() {
        return answers;
    }

    public void setAnswers(EntryList answers) {
        this.answers = answers;
    }


    private final int layoutId = AppResources.Layout.dynamicmultiplefieldfragment_layout;

    /**
     * Needs rootView from onCreateView. readOnly must be set before the view is created, because
     * the add controls are hidden only here.
     */
    public void bindViews() {
        titleView = (TextView) rootView.findViewById(AppResources.Id.tvTitle);
        optionsList = (ExpandedListView) rootView.findViewById(AppResources.Id.lv);
        addButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btn);
        addView = (TextView) rootView.findViewById(AppResources.Id.tvAdd);

        if (readOnly) {
            addButton.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
        }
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

        // The session reads happen in doInBackground. All view work waits for onPostExecute.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // A null countryCurrency makes both lookup loops below throw, and both catches
                // swallow that, so currencyCode stays unset.
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                String countryCode;
                // Without a user login the whole lookup is skipped and currencyCode stays null.
                if (userLogin != null) {
                    try {
                        //get current country from session
                        countryCode = userLogin.getResult().getUser().getHostAddress().getCountry().toString();
                        if (null != answers) {
                            //saved entries keep the country of their currency
                            countryCode = answers.getItems().get(0).getCurrencyCode().split("-")[0];
                        }
                        try {
                            // The first case-insensitive match wins. A result whose country code
                            // throws is skipped. When nothing matches, the exception thrown at the
                            // empty check is rethrown and caught by the outer catch, which never
                            // shows its message and only switches to the fallback.
                            for (Result result : countryCurrency.getResult()) {
                                try {
                                    if (result.getCountryCode().equalsIgnoreCase(countryCode)) {
                                        currencyCode = result.getCode();
                                        break;
                                    }
                                } catch (Exception e) {
                                }
                            }

                            if (TextUtils.isEmpty(currencyCode)) {
                                throw new Exception(getString(AppResources.StringRes.conn_timeout));
                            }
                        } catch (Exception e) {
                            throw new Exception(getString(AppResources.StringRes.conn_timeout));
                        }
                    } catch (Exception e) {
                        //fall back to the "SG" currency
                        try {
                            // The first case-insensitive "SG" row supplies the code. If none
                            // exists, currencyCode keeps whatever value it had.
                            for (Result result : countryCurrency.getResult()) {
                                try {
                                    if (result.getCountryCode().equalsIgnoreCase("SG")) {
                                        currencyCode = result.getCode();
                                        break;
                                    }
                                } catch (Exception e2) {
                                }
                            }
                        } catch (Exception e2) {
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The fragment may have been detached while the task ran. In that case getString
                // would throw, so all UI work is skipped.
                if (!isAdded()) return;
                if (AppUtils.isEmpty(addText)) {
                    addView.setText(getString(AppResources.StringRes.add));
                } else {
                    addView.setText(addText);
                }

                // The title comes from setTitle2. A mandatory field gets a red asterisk rendered
                // through Html.fromHtml. When the title is empty, the literal "Title" or a string
                // resource is used instead.
                if (AppUtils.isEmpty(title)) {
                    if (mandatory) {
                        titleView.setText(Html.fromHtml("Title<font color='#FF0000'>*</font>"));
                    } else {
                        titleView.setText(getString(AppResources.StringRes.title));
                    }
                } else {
                    if (mandatory) {
                        String labelText = title + "<font color='#FF0000'>*</font>";
                        titleView.setText(Html.fromHtml(labelText));
                    } else {
                        titleView.setText(title);
                    }
                }

                // A new row gets empty values, the resolved currency code, and labels from both
                // fields. Unlike the first row, it has no label fallback, so both fields must be
                // set before the button is pressed.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!readOnly) {
                            //add an empty item
                            Entry entry = new Entry();
                            entry.setFirstValue("");
                            entry.setSecondValue("");
                            entry.setCurrencyCode(currencyCode);

                            entry.setFirstLabel(getFirstField().getLabel());
                            entry.setSecondLabel(getSecondField().getLabel());

                            adapter.getItems().add(entry);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });


                // This empty list is the one instance the adapter keeps. Rows added through
                // adapter.getItems() go into it.
                ArrayList<Entry> entries = new ArrayList<>();

                if (answers == null) {

                    // The seed row keeps at least one row on screen for a new answer. Its remove
                    // icon is hidden because it sits at position 0.
                    Entry entry = new Entry();
                    entry.setFirstValue("");
                    entry.setSecondValue("");
                    entry.setCurrencyCode(currencyCode);
                    // If either field is missing, both labels are replaced by the amount and
                    // lender strings, even when the first label was already set.
                    try {
                        entry.setFirstLabel(getFirstField().getLabel());
                        entry.setSecondLabel(getSecondField().getLabel());
                    } catch (Exception e) {
                        entry.setFirstLabel(getString(AppResources.StringRes.amount));
                        entry.setSecondLabel(getString(AppResources.StringRes.lender));
                    }

                    adapter = new MultipleFieldAdapter(getActivity(), countryCurrency, entries, DynamicMultipleFragment.this, readOnly);
                    adapter.setFields(fields);
                    adapter.setOwner(DynamicMultipleFragment.this);
                    optionsList.setAdapter(adapter);
                    // The row is added after setAdapter, so the notify call is what makes it
                    // appear.
                    adapter.getItems().add(entry);
                    adapter.notifyDataSetChanged();

                } else {
                    // The saved list is reused, not copied. A null item list gives an adapter
                    // count of 0.
                    entries = answers.getItems();

                    adapter = new MultipleFieldAdapter(getActivity(), countryCurrency, entries, DynamicMultipleFragment.this, readOnly);
                    adapter.setFields(fields);
                    adapter.setOwner(DynamicMultipleFragment.this);
                    optionsList.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A mandatory list passes once any row has all three of first value, second value and currency
     * code non-empty. A row whose getters throw counts as failing. For example, rows ("100", "",
     * code) and ("5", "Bank", "XX-YYY") pass because of the second row. A non-mandatory list
     * always passes. The required message is shown only when a title is set.
     */
    public boolean validate() {
        boolean validation = false;

        if (mandatory) {
            boolean afirst = false;
            // Each getEntries call also notifies the adapter, so one loop pass can trigger several
            // refreshes.
            for (int i = 0; i < getEntries().size(); i++) {
                try {
                    if (!AppUtils.isEmpty(getEntries().get(i).getFirstValue()) && !AppUtils.isEmpty(getEntries().get(i).getSecondValue()) && !AppUtils.isEmpty(getEntries().get(i).getCurrencyCode())) {
                        afirst = true;
                        break;
                    }
                } catch (Exception e) {
                }
            }

            if (afirst) {
                validation = true;
            } else {
                validation = false;
            }
            if (!validation) {
                if (!AppUtils.isEmpty(title)) {
                    AppUtils.showMessage(getActivity(), title + " " + getString(AppResources.StringRes.is_required));
                }
            }
        } else {
            validation = true;
        }
        return validation;
    }

    /**
     * Refreshes the list view, then returns the adapter's live list rather than a copy.
     */
    public ArrayList<Entry> getEntries() {
        adapter.notifyDataSetChanged();
        return adapter.getItems();
    }

    public void requestListFocus() {
        optionsList.requestFocus();
    }

    @Override
    public void onItemsChanged(ArrayList<Entry> entries) {
        // The EntryList is created lazily, and only its items are set.
        if (answers == null) answers = new EntryList();
        answers.setItems(entries);
    }

    @Override
    public void onItemRemoved(int position) {
        // The adapter calls this just before onItemsChanged, passing the same list, so answers
        // sees the removal too.
        adapter.getItems().remove(position);
        adapter.notifyDataSetChanged();
    }


    /**
     * One row of the list. The currency code is read as "country-code": the part before "-" picks
     * the country on reload, and the part after it is shown in the row.
     */
    public static class Entry {
        private double total = 0;
        private String firstLabel;
        private String secondLabel;
        private String currencyCode;
        private String firstValue;
        private String secondValue;

        public String getFirstLabel() {
            return firstLabel;
        }

        public void setFirstLabel(String firstLabel) {
            this.firstLabel = firstLabel;
        }

        public String getSecondLabel() {
            return secondLabel;
        }

        public void setSecondLabel(String secondLabel) {
            this.secondLabel = secondLabel;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public String getFirstValue() {
            return firstValue;
        }

        public void setFirstValue(String firstValue) {
            this.firstValue = firstValue;
        }

        public String getSecondValue() {
            return secondValue;
        }

        public void setSecondValue(String secondValue) {
            this.secondValue = secondValue;
        }
    }

    /**
     * Wraps the row list for answers. Its other fields can only be set through this class.
     */
    public static class EntryList {
        private String title;
        private String label;
        private String hint;
        private String note;
        private ArrayList<Entry> items;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public ArrayList<Entry> getItems() {
            return items;
        }

        public void setItems(ArrayList<Entry> items) {
            this.items = items;
        }
    }


    public DynamicMultiple getFirstField() {
        return firstField;
    }

    public DynamicMultiple getSecondField() {
        return secondField;
    }

    public String getFirstTitle() {
        return firstTitle;
    }

    public void setFirstTitle(String firstTitle) {
        this.firstTitle = firstTitle;
    }

    /**
     * Supplies both the heading text and the name used in the required message. It must be set
     * before onPostExecute for the heading to use it.
     */
    @Override
    public void setTitle2(String title) {
        this.title = title;
    }
}
