/*
 * Shows a searchable list in a popup window: a toolbar with back navigation, a search field, and a
 * ListView fed by the caller's BaseAdapter, with a QuickScroll index beside it. The integer
 * popupType picks which concrete adapter class the shared adapter is cast to, in two places: the
 * item click handler that reads the chosen text, and the text watcher that filters the list as the
 * user types. A click writes the chosen text into the search field, passes the click on to the
 * caller's listener and dismisses the popup. The passed context must be an Activity, since it is
 * cast to one for the toolbar.
 */
package com.obnomex.slide.userapp.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.FilterableStringAdapter;
import com.obnomex.slide.userapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.userapp.fragment.StringListAdapter;
import com.obnomex.slide.userapp.fragment.home.AddressAdapter;
import com.obnomex.slide.userapp.fragment.home.StringAdapter;
import com.obnomex.slide.userapp.fragment.home.ValueAdapter;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.CurrencyListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.province.ProvinceList;

import pasca.common.lib.helper.ClearableEditText;

public class AutoCompletePopup extends PopupWindow {
    private static final int layoutId = AppResources.Layout.autocomplete_popup_windown;

    private com.andraskindler.quickscroll.Scrollable sectionIndexer;
    private View contentView;
    private QuickScroll quickScroll;
    private ListView listView;
    private View anchor;
    private ClearableEditText searchEdit;
    private int popupType = 11001;
    private String title, initialText;
    private BaseAdapter adapter;
    private Context context;
    private Toolbar toolbar;
    /**
     * When true, show() does nothing, so the popup can stay built but be kept from opening.
     */
    private boolean disabled = false;
    private TextInputLayout searchLayout;

    /**
     * Builds and wires the whole view tree once. The adapter must be an instance of the class that
     * popupType maps to in the handlers below, or the casts there throw ClassCastException when
     * they run.
     */
    public AutoCompletePopup(final Context context, String title, String initialText, final int popupType, View anchor, final BaseAdapter adapter, com.andraskindler.quickscroll.Scrollable sectionIndexer, final AdapterView.OnItemClickListener itemClickListener) {
        super(context);

        this.context = context;
        this.title = title;
        this.popupType = popupType;
        this.adapter = adapter;
        this.anchor = anchor;
        this.sectionIndexer = sectionIndexer;

        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);

        toolbar = (Toolbar) contentView.findViewById(AppResources.Id.toolbar);
        AppUtils.styleToolbar(toolbar, context.getResources().getColor(AppResources.ColorRes.slide_primary_header_color), (Activity) context);
        toolbar.setNavigationIcon(AppUtils.getBackIcon((Activity) context));
        // The back arrow only closes the popup; itemClickListener is not told about it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final TextView tvTitle = (TextView) contentView.findViewById(AppResources.Id.tvTitle);
        tvTitle.setText(title);

        searchLayout = (TextInputLayout) contentView.findViewById(AppResources.Id.tiSearch);
        searchEdit = (ClearableEditText) contentView.findViewById(AppResources.Id.etSearch);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchLayout.setHint(title);

        // Null or blank initial text leaves the field empty. This runs before the text watcher is
        // added further down, so prefilled text here does not filter the list.
        if (!AppUtils.isNullOrBlank(initialText)) {
            searchEdit.setText(initialText);
        }

        // Type 11006 is the only one that gets a leading search icon in the field.
        if (popupType == 11006) {
            searchEdit.setCompoundDrawablesWithIntrinsicBounds(AppResources.DrawableRes.places_ic_search, 0, 0, 0);
        }

        listView = (ListView) contentView.findViewById(AppResources.Id.lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The value is read before the setText below. setText fires the watcher and
                // refilters the adapter, which could change the item at that position.
                String selectedValue = "";
                // Each listed type reads a display string through its own adapter accessor. Any
                // type without a branch, such as 11002, 11003 or 11008, falls back to the item's
                // toString().
                if (popupType == 11001) {
                    selectedValue = ((SimpleDataAdapter) adapter).getData(position).getName();
                } else if (popupType == 11004) {
                    selectedValue = ((ValueAdapter) adapter).getValueAt(position).getValue();
                } else if (popupType == 11007) {
                    selectedValue = ((StringAdapter) adapter).getValueAt(position);
                } else if (popupType == 11005) {
                    // For 11005 the item class depends on the adapter's current address level:
                    // level 0 holds Result, 1 holds ProvinceList and 2 holds CityList. Any other
                    // level falls back to toString().
                    int level = ((AddressAdapter) adapter).getAddressLevel();
                    if (level == 0) {
                        selectedValue = ((Result) adapter.getItem(position)).getName();
                    } else if (level == 1) {
                        selectedValue = ((ProvinceList) adapter.getItem(position)).getName();
                    } else if (level == 2) {
                        selectedValue = ((CityList) adapter.getItem(position)).getName();
                    } else {
                        selectedValue = adapter.getItem(position).toString();
                    }
                } else if (popupType == 11006) {
                    selectedValue = ((com.obnomex.slide.userapp.fragment.home.topup.AddressAdapter) adapter).getResultAt(position).getAddress().toString();
                } else {
                    selectedValue = adapter.getItem(position).toString();
                }

                // Setting the text fires the watcher below, so a refilter to the chosen value
                // starts before the caller's listener runs and the popup closes.
                searchEdit.setText(selectedValue);
                itemClickListener.onItemClick(adapterView, view, position, id);
                dismiss();
            }
        });

        quickScroll = (QuickScroll) contentView.findViewById(AppResources.Id.quickScroll);
        quickScroll.init(3, listView, sectionIndexer, 1);
        quickScroll.setFixedSize(1);
        quickScroll.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 48.0F);

        // Full screen width, with the height fitted to the content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches dismiss the popup, and focusability lets the search field take keyboard
        // input. The non-null background set next is what makes outside-touch and back-key
        // dismissal work on older platform versions.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only these eight types filter. For any other popupType, typing changes the field
                // but leaves the list as it is. Each filter gets the whole current text, so
                // clearing the field passes an empty string.
                switch (popupType) {
                    case 11002:
                        ((StringListAdapter) adapter).getFilter().filter(editable.toString());
                        break;
                    case 11003:
                        ((FilterableStringAdapter) adapter).getFilter().filter(editable.toString());
                        break;
                    case 11004:
                        ((ValueAdapter) adapter).getFilter().filter(editable.toString());
                        break;
                    case 11007:
                        ((StringAdapter) adapter).getFilter().filter(editable.toString());
                        break;
                    case 11001:
                        ((SimpleDataAdapter) adapter).getFilter().filter(editable.toString());
                        break;
                    case 11005:
                        ((com.obnomex.slide.userapp.fragment.home.AddressAdapter) adapter).getFilter().filter(editable.toString());
                        break;
                    case 11008:
                        ((CurrencyListAdapter) adapter).getFilter().filter(editable.toString());
                        break;
                    case 11006:
                        ((com.obnomex.slide.userapp.fragment.home.topup.AddressAdapter) adapter).getFilter().filter(editable.toString());
                        break;
                }
            }
        });
    }

    /**
     * Stored for show(), which reapplies it each time the popup opens; the field does not change
     * until then.
     */
    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Does nothing while disabled. Otherwise a non-blank initial text replaces whatever was typed
     * last time, and because the watcher is attached by now, it refilters the list. The popup is
     * then centred in the window that holds anchor; anchor serves only to find that window.
     */
    public void show() {
        if (!disabled) {
            if (!AppUtils.isNullOrBlank(initialText)) {
                searchEdit.setText(initialText);
            }
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
