/*
 * Lists currency exchange rates in a full-screen popup with a search box, a "recent" entry and a
 * last-update time. The constructor builds the views, wires the listeners, reads the country
 * currency table and the last chosen rate from SessionHelper, then starts a POST request for the
 * rates. When the response parses with the expected status code, CurrencyLoadTask replaces the
 * rate list, works out the newest timestamp and calls bindData. bindData sorts the rates, fills
 * the recent entry and creates the adapter. Picking a rate saves it as the session's last currency
 * and passes it to the MoneyExchangeFragment given to setListener, which must be set before the
 * user taps anything.
 */
package com.obnomex.slide.userapp.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.home.banktransferstatus.MoneyExchangeFragment;
import com.obnomex.slide.userapp.fragment.home.exchange.currency.CurrencyAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.moneyexchange.CurrencyList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class CurrencyPopup extends PopupWindow {

    private static final int layoutId = AppResources.Layout.money_exchange_fragment_other_currency;
    private Context context;
    private View anchor, contentView;
    private ListView listView;
    /**
     * currencies is the raw list, first from the caller and then from the server. sortedCurrencies
     * is the sorted copy the adapter shows, minus the recent rate.
     */
    private List<CurrencyList.CurrencyListBean> currencies, sortedCurrencies;
    private TextView recentCurrencyView, timeView, recentLabel, allLabel;
    private ImageView closeButton;
    private EditText searchEdit;
    private LoadingCompound loading;
    private CurrencyAdapter adapter;
    private CurrencyList.CurrencyListBean lastCurrency;
    private MoneyExchangeFragment listener;
    private CountryCurrency countryCurrency;
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryResult;
    /**
     * Holds the newest raw timestamp while the response is scanned, then the formatted local time
     * that timeView shows.
     */
    String lastUpdate = "";


    @SuppressWarnings("deprecation")
    public CurrencyPopup(Activity context, View anchor, List<CurrencyList.CurrencyListBean> currencies, String lastUpdate, com.obnomex.slide.userapp.model.countrycurrency.Result result) {
        super(context);

        this.context = context;
        this.anchor = anchor;
        this.currencies = currencies;
        // Starts empty so that any non-empty timestamp in the response compares greater and
        // replaces it.
        this.lastUpdate = "";
        this.countryResult = result;
        sortedCurrencies = new ArrayList<>();

        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        initViews();
        // Must come after initViews, which is where closeButton is looked up.
        closeButton.setBackgroundDrawable(AppUtils.getCloseBackground(context));
        // Listeners are attached before any data exists; the search watcher copes with the null
        // adapter until bindData runs.
        setListeners();

        // Both session values are read before fetchRates, because bindData needs them once the
        // response arrives.
        countryCurrency = SessionHelper.getInstance(context).getCountryCurrency();
        lastCurrency = SessionHelper.getInstance(context).getLastCurrency();

        fetchRates();
    }

    public void setListener(MoneyExchangeFragment listener) {
        this.listener = listener;
    }

    private void initViews() {
        listView = (ListView) contentView.findViewById(AppResources.Id.lv);
        recentCurrencyView = (TextView) contentView.findViewById(AppResources.Id.tvRecentCurrency);
        timeView = (TextView) contentView.findViewById(AppResources.Id.tvTime);
        recentLabel = (TextView) contentView.findViewById(AppResources.Id.tvLableRecent);
        allLabel = (TextView) contentView.findViewById(AppResources.Id.tvLableAll);
        closeButton = (ImageView) contentView.findViewById(AppResources.Id.ivClose);
        searchEdit = (EditText) contentView.findViewById(AppResources.Id.edSearchCurrency);
        loading = (LoadingCompound) contentView.findViewById(AppResources.Id.ld);
    }

    private void bindData() {
        // Appends rather than replaces, so each call adds the current currencies to whatever the
        // list already holds.
        sortedCurrencies.addAll(currencies);
        try {
            // Orders by from-currency code in ascending, case-sensitive String order, so "AUD"
            // comes before "EUR" and "EUR" comes before "eur". Equal codes return 0, and
            // Collections.sort is stable, so those rates keep their server order. Any failure
            // while sorting is printed and binding carries on.
            Collections.sort(sortedCurrencies, new Comparator<CurrencyList.CurrencyListBean>() {
                @Override
                public int compare(CurrencyList.CurrencyListBean lhs, CurrencyList.CurrencyListBean rhs) {
                    return compareCurrencies(lhs, rhs);
                }

                public int compareCurrencies(CurrencyList.CurrencyListBean lhs, CurrencyList.CurrencyListBean rhs) {
                    if (lhs.getFrom_currency_code().compareTo(rhs.getFrom_currency_code()) == 0) {
                        return 0;
                    }
                    if (lhs.getFrom_currency_code().compareTo(rhs.getFrom_currency_code()) < 0) {
                        return -1;
                    }else{
                        return 1;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // set last currency
        if (lastCurrency != null) {
            // set recent currency
            com.obnomex.slide.userapp.model.countrycurrency.Result resultObj = null;
            // Looks for the country currency whose code matches the last rate's target country
            // code, ignoring case. The last match wins, and resultObj stays null when nothing
            // matches before it is passed to formatPrice.
            for (com.obnomex.slide.userapp.model.countrycurrency.Result result: countryCurrency.getResult()) {
                if (result.getCode().compareToIgnoreCase(lastCurrency.getTo_country_currency_code()) == 0) {
                    resultObj = result;
                }
            }
            // Shows the recent rate as "FROM → TO price". The selling price is a string parsed
            // with Double.valueOf, so a non-numeric value throws here; onResponse catches it, and
            // the list is then never bound.
            String text = lastCurrency.getFrom_currency_code() + " \u2192 " + lastCurrency.getTo_currency_code() + " " + AppUtils.formatPrice(resultObj, Double.valueOf(lastCurrency.getSelling_price()));
            recentCurrencyView.setText(text);
            // Removes the recent rate from the full list by id, ignoring case, so it is not listed
            // twice. The break right after remove is needed because carrying on with a for-each
            // loop over a list it just changed could throw ConcurrentModificationException.
            for (CurrencyList.CurrencyListBean bean: sortedCurrencies) {
                if (bean.getId().equalsIgnoreCase(lastCurrency.getId())) {
                    sortedCurrencies.remove(bean);
                    break;
                }
            }
        } else {
            // With no stored rate, both the recent label and the recent entry are hidden.
            recentLabel.setVisibility(View.GONE);
            recentCurrencyView.setVisibility(View.GONE);
        }

        // The adapter is created only here, so searching and item clicks do anything only after a
        // successful response.
        adapter = new CurrencyAdapter(context, sortedCurrencies);
        listView.setAdapter(adapter);

        try {
            // Fills the placeholder in the last-update string resource; on an error it is printed
            // and the old text stays.
            timeView.setText(context.getString(AppResources.StringRes.last_update_on_, lastUpdate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current, possibly filtered, items. The chosen
                // rate is saved as the session's last currency before the listener hears of it.
                SessionHelper.getInstance(context).setLastCurrency(adapter.getItemAt(position));
                // The clicked row view is cast to TextView, so the adapter's rows must be
                // TextViews.
                listener.showCurrency(((TextView) view).getText().toString(), adapter.getItemAt(position));
                dismiss();
            }
        });

        recentCurrencyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the rate loaded from the session at construction and leaves the session
                // unchanged.
                listener.showCurrency(((TextView) view).getText().toString(), lastCurrency);
                dismiss();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the rates arrive has no adapter to filter and is ignored. bindData
                // does not apply that text later.
                if (adapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    adapter.getFilter().filter("");
                } else {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void show() {
        // anchor serves only to find the window the popup is centred in.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void fetchRates() {
        // A new task is built for each call. The URL comes from ApiClient, no OkHttpProvider is
        // passed, and the headers come from AppUtils.
        CurrencyLoadTask task = new CurrencyLoadTask();
        task.setContext(context);
        task.setMethod("post");
        task.setUrl(ApiClient.getInstance(context).getCurrencyUrl(), (OkHttpProvider) null);
        task.setHeaders(AppUtils.getHeaders(context));
        task.start();
    }

    /**
     * An inner class, so its callbacks can update the popup's fields and views directly.
     */
    class CurrencyLoadTask extends ApiTask {
        @Override
        protected void onStart() {
            // Shows the loading indicator while the request runs; onResponse hides it again.
            loading.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            // A null result skips parsing and only hides the loading indicator.
            if (result != null) {
                try {
                    CurrencyList response = new GsonBuilder().create().fromJson(result.body, CurrencyList.class);
                    // Only this status code binds data. Any other leaves the list empty and just
                    // hides the loading indicator.
                    if (response.getStatus_code() == 17503) {
                        currencies = response.getResult();
                        try {
                            // keep the newest update time, falling back to the creation time
                            for (CurrencyList.CurrencyListBean bean: currencies) {
                                // Timestamps are compared as strings, which matches time order for
                                // the fixed-width "yyyy-MM-dd HH:mm:ss" layout parsed below. A
                                // rate with an empty update time, or one that is not newer than
                                // the current maximum, is checked on its creation time instead.
                                if (TextUtils.isEmpty(bean.getUpdated_at()) == false && lastUpdate.compareToIgnoreCase(bean.getUpdated_at()) < 0) {
                                    lastUpdate = bean.getUpdated_at();
                                } else  if (lastUpdate.compareToIgnoreCase(bean.getCreated_at()) < 0) {
                                    lastUpdate = bean.getCreated_at();
                                }
                            }
                            // The timestamp is parsed, reformatted for display and then converted
                            // to local time. If any step throws, lastUpdate keeps whatever value
                            // it had reached, and bindData still runs.
                            DateTime dt = CommonHelper.parseDateTime(lastUpdate, "yyyy-MM-dd HH:mm:ss");
                            lastUpdate = CommonHelper.formatDateTime(dt, "dd MMM yyyy, h:mm a");
                            lastUpdate = AppUtils.convertToLocalTime(lastUpdate, "dd MMM yyyy, h:mm a");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bindData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after either outcome, since every parse or bind error is caught above.
            loading.hideLoading();
        }

    }
}
