/*
 * Shows the MultiRemit filter screen: a list of header rows and selectable rows, built from the
 * injected collection options and remittance companies. The checked rows are turned into
 * JSON-array strings on the landing fragment's FilterMultiRemit and persisted through
 * SessionHelper. When the view is created, the saved filter is loaded on a background task; the
 * rows are then built on the UI thread and their checks restored. Taps toggle rows. Apply hands
 * the adapter's rows to the landing fragment, saves in the background and goes back; Clear
 * rebuilds the default rows and saves them at once. checkOtpCountdown, setCollectionOptions and
 * setPreferences must be called before the view is created, because the build and restore paths
 * dereference those fields outside any try.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.FilterMultiRemit;
import com.obnomex.slide.userapp.model.MultiRemcoPreferences;
import com.obnomex.slide.userapp.model.collection_option.CollectionOptions;
import com.obnomex.slide.userapp.model.collection_option.DeliveryTime;
import com.obnomex.slide.userapp.model.collection_option.PaymentModeGroup;
import com.obnomex.slide.userapp.model.multi_remittance.FilterOption;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.remittance_config_v2.RemittanceConfigV2;
import com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.LoadingCompound;

/**
 * Fragment to display filter in MultiRemit
 */
public class FilterFragment extends AuthFragment {
    private RemittanceConfigV2 remittanceConfig;
    private RemittanceCompany remittanceCompany;
    private CollectionOptions collectionOptions;
    /**
     * Passed unchanged to each FilterOptionAdapter this fragment creates.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;
    private FilterOptionAdapter filterAdapter;
    /**
     * The rows behind the list. A tap mutates these objects in place. The field is reassigned by
     * each build, by the restore path and by the pre-execute steps of Apply and Clear, so it
     * always points at the list the adapter shows.
     */
    private List<FilterOption> filterOptions;
    private NewUserLogin newUserLogin;
    /**
     * The landing fragment. Its FilterMultiRemit is edited in place by saveFilterFromOptions, and
     * its pendingReload and pendingSearch flags are set on leaving. It is dereferenced without
     * null checks on every path.
     */
    private MultiRemitLandingFragment filterState;
    /**
     * Filter object handed to savePreferences. Until saveFilterFromOptions runs it holds the copy
     * loaded from the session; afterwards it is the landing fragment's own object.
     */
    private FilterMultiRemit filterMultiRemit;
    private HomeTabFragment homeFragment;
    /**
     * Saved settings that restorePreferences matches rows against. This is separate from the
     * session copy read by the background tasks, which use a local variable of the same name.
     */
    private MultiRemcoPreferences preferences;

    public void setCurrencyResult(com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult) {
        this.currencyResult = currencyResult;
    }

    private final int filterLayoutId = AppResources.Layout.fragment_filter;
    private final int remitProviderTextId = AppResources.StringRes.remittance_provider;
    private final int estimatedDeliveryTextId = AppResources.StringRes.estimated_delivery_time;
    private final int allCapitalTextId = AppResources.StringRes.all_capital_first;
    private final int collectionModeTextId = AppResources.StringRes.collection_mode_capital;
    private final int payByHomePickupTextId = AppResources.StringRes.pay_by_home_pickup;
    private final int payAtStoreTextId = AppResources.StringRes.pay_at_store;
    private final int paymentModeTextId = AppResources.StringRes.payment_mode_capital;

    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private AppCompatButton applyButton;
    private ListView listView;
    private TextView clearText;
    private View rootView;
    /**
     * Set by saveFilterFromOptions when the first checked collection-mode row has no payment mode
     * group (the All row). savePreferences reads it to reset the stored collection mode index to
     * 0. When no collection-mode row is checked, it keeps its last value.
     */
    private boolean noPaymentGroupSelected = false;

    private LoadingCompound loadingView;

    public void setRemittanceConfig(RemittanceConfigV2 remittanceConfig) {
        this.remittanceConfig = remittanceConfig;
    }

    public void setRemittanceCompany(RemittanceCompany remittanceCompany) {
        this.remittanceCompany = remittanceCompany;
    }

    public void setCollectionOptions(CollectionOptions collectionOptions) {
        this.collectionOptions = collectionOptions;
    }

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setNewUserLogin(NewUserLogin newUserLogin) {
        this.newUserLogin = newUserLogin;
    }

    /**
     * Despite its name, this only stores the landing fragment used as filterState. It has to be
     * called before onViewCreated's load task finishes, or buildFilterOptionsAndRestore throws.
     */
    public void checkOtpCountdown(MultiRemitLandingFragment filterState) {
        this.filterState = filterState;
    }

    public void setPreferences(MultiRemcoPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Needs rootView from onCreateView. It is called first in onViewCreated, because every
     * listener and task below uses these views.
     */
    private void bindViews() {
        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);
        listView = (ListView) rootView.findViewById(AppResources.Id.lv);
        applyButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnApply);
        clearText = (TextView) rootView.findViewById(AppResources.Id.tvClear);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        // Wires the toolbar back button to toolbarBackListener, which goes back without saving.
        AppUtils.setupToolbar(o(), toolbar, toolbarBackListener, this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(filterLayoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildFilterOptions();
            }
        });
        // applyClickListener switches on this tag and handles only 9007, so the tag and the case
        // must stay equal or Apply does nothing.
        applyButton.setTag(Integer.valueOf(9007));
        applyButton.setOnClickListener(applyClickListener);

        // Shows the loading view while the saved filter is read off the main thread. The rows are
        // built only in onPostExecute, so they never exist before that read completes.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();

            }

            @Override
            protected Void doInBackground(Void... params) {

                // The local preferences here shadows the field, so the object injected through
                // setPreferences is left untouched.
                MultiRemcoPreferences preferences = SessionHelper.getInstance(o()).getMultiRemcoPreferences();
                // Loads the saved filter off the main thread. filterMultiRemit stays as loaded
                // until saveFilterFromOptions replaces it.
                filterMultiRemit = preferences.getFilterMultiRemit();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading();

                // Runs on the UI thread because it sets the ListView adapter.
                buildFilterOptionsAndRestore();
            }
        });
    }


    /**
     * Runs on the background thread inside saveFilterFromOptions. It re-reads the current
     * preferences from the session and changes only the filter and, when needed, the collection
     * mode index, so other stored settings are written back as they were.
     */
    private void savePreferences() {
        MultiRemcoPreferences preferences = SessionHelper.getInstance(o()).getMultiRemcoPreferences();
        preferences.setFilterMultiRemit(filterMultiRemit);
        // With the All row chosen, the stored collection mode index drops to 0; a specific group
        // leaves the index as stored.
        if (noPaymentGroupSelected == true) {
            preferences.setSelectedColModeInt(0);
        }

        SessionHelper.getInstance(o()).setMultiRemcoPreferences(preferences);
    }


    /**
     * Clear path. It rebuilds every row at its default: All checked and all other rows unchecked.
     * Restored or toggled checks are discarded, and the result is saved immediately.
     */
    private void buildFilterOptions() {
        // populate listView items
        filterOptions = new ArrayList<>();

        // payment mode
        FilterOption paymentModeHeader = new FilterOption();
        // Rows of type 33 carry only a name and a colour. The selectable rows are grouped by
        // typeFilter. saveFilterFromOptions reads 1 as collection mode (first checked only), 2 as
        // delivery time (first checked only) and 3 as provider (all checked).
        paymentModeHeader.setType(33);
        paymentModeHeader.setName(a(paymentModeTextId));
        paymentModeHeader.setColor(AppResources.ColorRes.slide_whitegrey);
        filterOptions.add(paymentModeHeader);

        FilterOption payAtStoreOption = new FilterOption();
        payAtStoreOption.setType(44);
        payAtStoreOption.setName(a(payAtStoreTextId));
        payAtStoreOption.setChecked(false);
        // saveFilterFromOptions reads typeFilter 1, 2 and 3 only. The checked state of these two
        // rows therefore survives only inside the option list stored on the filter.
        payAtStoreOption.setTypeFilter(4);
        payAtStoreOption.setDrawable(AppResources.DrawableRes.multiremco_store_icon);
        filterOptions.add(payAtStoreOption);

        FilterOption homePickupOption = new FilterOption();
        homePickupOption.setType(44);
        homePickupOption.setName(a(payByHomePickupTextId));
        homePickupOption.setChecked(false);
        homePickupOption.setTypeFilter(4);
        homePickupOption.setDrawable(AppResources.DrawableRes.multiremco_delivery_icon);
        filterOptions.add(homePickupOption);

        // collection mode options
        FilterOption collectionModeHeader = new FilterOption();
        collectionModeHeader.setType(33);
        collectionModeHeader.setName(a(collectionModeTextId));
        collectionModeHeader.setColor(AppResources.ColorRes.slide_whitegrey);
        filterOptions.add(collectionModeHeader);

        FilterOption allModesOption = new FilterOption();
        allModesOption.setType(11);
        allModesOption.setName(a(allCapitalTextId));
        // All is checked by default and carries no payment mode group. It comes before every group
        // row, so while it stays checked it wins the first-checked rule: the saved
        // payment_group_code becomes "[]" and noPaymentGroupSelected is set.
        allModesOption.setChecked(true);
        allModesOption.setTypeFilter(1);
        allModesOption.setDrawable(AppResources.DrawableRes.multiremco_all_icon);
        filterOptions.add(allModesOption);

        // Each group row is added only as the last step of its try. A group whose code makes
        // getPaymentIcon throw, such as a null code, is left out of the list instead of aborting
        // the build.
        for (PaymentModeGroup pmGroup : collectionOptions.getResult().getPaymentModeGroup()) {

            try {
                FilterOption filterOption = new FilterOption();
                filterOption.setType(11);
                filterOption.setName(pmGroup.getName());
                filterOption.setCode(pmGroup.getCode());
                filterOption.setChecked(false);
                filterOption.setTypeFilter(1);
                filterOption.setDrawable(getPaymentIcon(pmGroup.getCode()));
                filterOption.setPaymentModeGroup(pmGroup);

                filterOptions.add(filterOption);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // delivery time options
        FilterOption deliveryTimeHeader = new FilterOption();
        deliveryTimeHeader.setType(33);
        deliveryTimeHeader.setName(a(estimatedDeliveryTextId));
        deliveryTimeHeader.setColor(AppResources.ColorRes.slide_whitegrey);
        filterOptions.add(deliveryTimeHeader);

        // Rebuilds the delivery times in a fixed order, taking the first case-insensitive match
        // for each of five codes. Duplicates and unknown codes are dropped. For example, a server
        // list [next_day, INSTANT, weekly] becomes [INSTANT, next_day]. A null code throws, since
        // these loops have no try.
        ArrayList<DeliveryTime> deliveryTime = new ArrayList<>();

        for (DeliveryTime delType : collectionOptions.getResult().getDeliveryTime()) {
            if (delType.getCode().equalsIgnoreCase("instant")) {
                deliveryTime.add(delType);
                break;
            }
        }
        for (DeliveryTime delType : collectionOptions.getResult().getDeliveryTime()) {
            if (delType.getCode().equalsIgnoreCase("one_hour")) {
                deliveryTime.add(delType);
                break;
            }
        }
        for (DeliveryTime delType : collectionOptions.getResult().getDeliveryTime()) {
            if (delType.getCode().equalsIgnoreCase("same_day")) {
                deliveryTime.add(delType);
                break;
            }
        }
        for (DeliveryTime delType : collectionOptions.getResult().getDeliveryTime()) {
            if (delType.getCode().equalsIgnoreCase("next_day")) {
                deliveryTime.add(delType);
                break;
            }
        }
        for (DeliveryTime delType : collectionOptions.getResult().getDeliveryTime()) {
            if (delType.getCode().equalsIgnoreCase("more_than_one_day")) {
                deliveryTime.add(delType);
                break;
            }
        }

        // Writes the ordered list back into the shared collectionOptions result. A later rebuild
        // filters an already ordered list and gets the same result.
        collectionOptions.getResult().setDeliveryTime(deliveryTime);

        for (DeliveryTime delTime : collectionOptions.getResult().getDeliveryTime()) {
            FilterOption deliveryTimeOption = new FilterOption();
            // Type 77 is the delivery-time row type. Its code is what saveFilterFromOptions writes
            // into delivery_time.
            deliveryTimeOption.setType(77);
            deliveryTimeOption.setTypeFilter(2);
            deliveryTimeOption.setName(delTime.getDisplayName());
            deliveryTimeOption.setCode(delTime.getCode());
            deliveryTimeOption.setDeliveryTime(delTime);
            deliveryTimeOption.setChecked(false);
            filterOptions.add(deliveryTimeOption);
        }

        // remittanceCompany is read only when this flag is 1; otherwise no provider header or
        // provider rows exist, and service_provider_id is saved as "[]".
        if(AppConfig.providerFilterEnabled == 1) {
            // remittance company options
            FilterOption providerHeader = new FilterOption();
            providerHeader.setType(33);
            providerHeader.setName(a(remitProviderTextId));
            providerHeader.setColor(AppResources.ColorRes.slide_whitegrey);
            filterOptions.add(providerHeader);

            for (final com.obnomex.slide.userapp.model.remittancecompany.Result remitProvider : remittanceCompany.getResult()) {
                FilterOption providerOption = new FilterOption();
                providerOption.setType(44);
                providerOption.setTypeFilter(3);
                providerOption.setRemitprovider(remitProvider);
                providerOption.setName(remitProvider.getName());
                providerOption.setCode(remitProvider.getCompanyCode());
                providerOption.setChecked(false);
                // The logo URL chain is not guarded. A provider without a logo throws out of the
                // whole build.
                providerOption.setUrl(remitProvider.getLogo().getUrl().getM());
                providerOption.setDrawable(AppResources.DrawableRes.multiremco_all_icon);

                // Providers with code BNI or GPL, in any case, get no row. They can never be
                // checked, so their ids never reach service_provider_id.
                if(remitProvider.getCompanyCode().equalsIgnoreCase("BNI") || remitProvider.getCompanyCode().equalsIgnoreCase("GPL") ){
                    //DO NOT ADD
                }else{
                    filterOptions.add(providerOption);
                }

            }
        }

        // The adapter shows the filterOptions list built above. The click listener toggles items
        // of that list, then refreshes the adapter.
        filterAdapter = new FilterOptionAdapter(o(), filterOptions,currencyResult);
        listView.setAdapter(filterAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // A tap toggles only the tapped row and never unchecks its neighbours, so
                    // several rows in one group can be checked. The first-checked rules in
                    // saveFilterFromOptions decide which one counts.
                    filterOptions.get(position).setChecked(!filterOptions.get(position).isChecked());
                    filterAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Clear also saves the reset at once. It resets the stored collection mode and delivery
        // time indexes to 0, then runs saveFilterFromOptions on the rebuilt defaults.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
                // On the UI thread, before the background save, the adapter's current rows are
                // taken back into the field and handed to the landing fragment.
                // saveFilterFromOptions then reads the same list the screen shows.
                filterOptions = filterAdapter.getOptions();
                filterState.getFilterMultiRemit().setFilterOptionList(filterOptions);
            }

            @Override
            protected Void doInBackground(Void... params) {
                MultiRemcoPreferences preferences = SessionHelper.getInstance(o()).getMultiRemcoPreferences();
                // filterMultiRemit here may still be the copy loaded at start. saveFilterFromOptions
                // then points it at the landing fragment's object and saves again.
                preferences.setFilterMultiRemit(filterMultiRemit);
                // Clear resets both stored indexes to 0. Apply never touches the delivery time
                // index.
                preferences.setSelectedColModeInt(0);
                preferences.setSelectedDelTimeInt(0);
                SessionHelper.getInstance(o()).setMultiRemcoPreferences(preferences);
                // Saves the default rows. With All checked first and no delivery or provider rows
                // checked, this writes payment_group_code "[]", delivery_time "[]" and
                // service_provider_id "[]", and sets noPaymentGroupSelected.
                saveFilterFromOptions();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading();
            }
        });
    }


    /**
     * Startup path. It builds the same rows as buildFilterOptions and then brings back the
     * previous checks instead of keeping the defaults.
     */
    private void buildFilterOptionsAndRestore() {

        // populate listView items
        filterOptions = new ArrayList<>();

        // payment mode
        FilterOption paymentModeHeader = new FilterOption();
        paymentModeHeader.setType(33);
        paymentModeHeader.setName(a(paymentModeTextId));
        paymentModeHeader.setColor(AppResources.ColorRes.slide_whitegrey);
        filterOptions.add(paymentModeHeader);

        FilterOption payAtStoreOption = new FilterOption();
        payAtStoreOption.setType(44);
        payAtStoreOption.setName(a(payAtStoreTextId));
        payAtStoreOption.setChecked(false);
        payAtStoreOption.setTypeFilter(4);
        payAtStoreOption.setDrawable(AppResources.DrawableRes.multiremco_store_icon);
        filterOptions.add(payAtStoreOption);

        FilterOption homePickupOption = new FilterOption();
        homePickupOption.setType(44);
        homePickupOption.setName(a(payByHomePickupTextId));
        homePickupOption.setChecked(false);
        homePickupOption.setTypeFilter(4);
        homePickupOption.setDrawable(AppResources.DrawableRes.multiremco_delivery_icon);
        filterOptions.add(homePickupOption);

        // collection mode options
        FilterOption collectionModeHeader = new FilterOption();
        collectionModeHeader.setType(33);
        collectionModeHeader.setName(a(collectionModeTextId));
        collectionModeHeader.setColor(AppResources.ColorRes.slide_whitegrey);
        filterOptions.add(collectionModeHeader);

        FilterOption allModesOption = new FilterOption();
        allModesOption.setType(11);
        allModesOption.setName(a(allCapitalTextId));
        allModesOption.setChecked(true);
        allModesOption.setTypeFilter(1);
        allModesOption.setDrawable(AppResources.DrawableRes.multiremco_all_icon);
        filterOptions.add(allModesOption);

        for (PaymentModeGroup pmGroup : collectionOptions.getResult().getPaymentModeGroup()) {

            try {
                FilterOption filterOption = new FilterOption();
                filterOption.setType(11);
                filterOption.setName(pmGroup.getName());
                filterOption.setCode(pmGroup.getCode());
                filterOption.setChecked(false);
                filterOption.setTypeFilter(1);
                filterOption.setDrawable(getPaymentIcon(pmGroup.getCode()));
                filterOption.setPaymentModeGroup(pmGroup);

                filterOptions.add(filterOption);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // delivery time options
        FilterOption deliveryTimeHeader = new FilterOption();
        deliveryTimeHeader.setType(33);
        deliveryTimeHeader.setName(a(estimatedDeliveryTextId));
        deliveryTimeHeader.setColor(AppResources.ColorRes.slide_whitegrey);
        filterOptions.add(deliveryTimeHeader);

        ArrayList<DeliveryTime> deliveryTime = new ArrayList<>();

        for (DeliveryTime delType : collectionOptions.getResult().getDeliveryTime()) {
            if (delType.getCode().equalsIgnoreCase("instant")) {
                deliveryTime.add(delType);
                break;
            }
        }
        for (DeliveryTime delType : collectionOptions.getResult().getDeliveryTime()) {
            if (delType.getCode().equalsIgnoreCase("one_hour")) {
                deliveryTime.add(delType);
                break;
            }
        }
        for (DeliveryTime delType : collectionOptions.getResult().getDeliveryTime()) {
            if (delType.getCode().equalsIgnoreCase("same_day")) {
                deliveryTime.add(delType);
                break;
            }
        }
        for (DeliveryTime delType : collectionOptions.getResult().getDeliveryTime()) {
            if (delType.getCode().equalsIgnoreCase("next_day")) {
                deliveryTime.add(delType);
                break;
            }
        }
        for (DeliveryTime delType : collectionOptions.getResult().getDeliveryTime()) {
            if (delType.getCode().equalsIgnoreCase("more_than_one_day")) {
                deliveryTime.add(delType);
                break;
            }
        }

        collectionOptions.getResult().setDeliveryTime(deliveryTime);


        for (DeliveryTime delTime : collectionOptions.getResult().getDeliveryTime()) {
            FilterOption deliveryTimeOption = new FilterOption();
            deliveryTimeOption.setType(77);
            deliveryTimeOption.setTypeFilter(2);
            deliveryTimeOption.setName(delTime.getDisplayName());
            deliveryTimeOption.setCode(delTime.getCode());
            deliveryTimeOption.setDeliveryTime(delTime);
            deliveryTimeOption.setChecked(false);
            filterOptions.add(deliveryTimeOption);
        }


        if(AppConfig.providerFilterEnabled == 1) {
            // remittance company options
            FilterOption providerHeader = new FilterOption();
            providerHeader.setType(33);
            providerHeader.setName(a(remitProviderTextId));
            providerHeader.setColor(AppResources.ColorRes.slide_whitegrey);
            filterOptions.add(providerHeader);


            for (final com.obnomex.slide.userapp.model.remittancecompany.Result remitProvider : remittanceCompany.getResult()) {
                FilterOption providerOption = new FilterOption();
                providerOption.setType(44);
                providerOption.setTypeFilter(3);
                providerOption.setRemitprovider(remitProvider);
                providerOption.setName(remitProvider.getName());
                providerOption.setCode(remitProvider.getCompanyCode());
                providerOption.setChecked(false);
                providerOption.setUrl(remitProvider.getLogo().getUrl().getM());
                // Provider rows on this path use a different default drawable from the Clear path.
                providerOption.setDrawable(AppResources.DrawableRes.slide_paymentmode_cash);

                if(remitProvider.getCompanyCode().equalsIgnoreCase("BNI") || remitProvider.getCompanyCode().equalsIgnoreCase("GPL") ){
                    //DO NOT ADD
                }else{
                    filterOptions.add(providerOption);
                }
            }
        }

        filterAdapter = new FilterOptionAdapter(o(), filterOptions,currencyResult);
        listView.setAdapter(filterAdapter);

        // If the landing fragment already holds an option list, saved by an earlier Apply or
        // Clear, that list replaces the fresh one. Its rows and checks come back exactly, though
        // they ignore any change to collectionOptions since. restorePreferences runs over
        // whichever list is kept.
        if (filterState.getFilterMultiRemit().getFilterOptionList() != null) {
            filterOptions = filterState.getFilterMultiRemit().getFilterOptionList();
            restorePreferences();
        } else {
            restorePreferences();
        }

        filterAdapter.setOptions(filterOptions);
        filterAdapter.notifyDataSetChanged();

        // The listener reads the filterOptions field at click time, which is the list set into the
        // adapter just above.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    filterOptions.get(position).setChecked(!filterOptions.get(position).isChecked());
                    filterAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Matches each row against the injected preferences' saved filter. There is no null check on
     * the preferences field itself. When several rows match, the last one in list order stays
     * checked.
     */
    public void restorePreferences() {
        if (preferences.getFilterMultiRemit() != null) {

            for (int i = 0; i < filterOptions.size(); i++) {
                try {
                    JSONArray arr = new JSONArray();
                    arr.put(filterOptions.get(i).getPaymentModeGroup().getCode());

                    // The saved payment_group_code has the same form that saveFilterFromOptions
                    // writes: a one-element JSON array string, so code "cash" is compared as
                    // ["cash"]. Rows without a payment mode group throw on getCode, and the catch
                    // skips them.
                    if (preferences.getFilterMultiRemit().getPayment_group_code().equalsIgnoreCase(arr.toString())) {

                        // Clears the whole collection-mode group first, the All row included. For
                        // example, saved ["bank"] leaves only the bank row checked. Saved "[]"
                        // matches no row, so the existing checks remain.
                        for (int j = 0; j < filterOptions.size(); j++) {
                            try {
                                if (filterOptions.get(j).getTypeFilter() == 1) {
                                    filterOptions.get(j).setChecked(false);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        filterOptions.get(i).setChecked(true);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A separate try, so a row that failed the payment test is still tested for
                // delivery time. Rows without a DeliveryTime throw here and are skipped. For
                // example, saved ["same_day"] checks only the same_day row in typeFilter 2.
                try {
                    JSONArray arr = new JSONArray();
                    arr.put(filterOptions.get(i).getDeliveryTime().getCode());

                    if (preferences.getFilterMultiRemit().getDelivery_time().equalsIgnoreCase(arr.toString())) {

                        for (int k = 0; k < filterOptions.size(); k++) {
                            try {
                                if (filterOptions.get(k).getTypeFilter() == 2) {
                                    filterOptions.get(k).setChecked(false);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        filterOptions.get(i).setChecked(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Chooses an icon by case-sensitive substring of the code, testing bank, then cash, then
     * ewallet, then the exact codes SAM and SGP. For example, "cash_bank" gets the bank icon
     * because bank is tested first. Any other code gets the All icon. A null code throws.
     */
    private int getPaymentIcon(String name) {
        int resDrawableIcon = AppResources.DrawableRes.multiremco_all_icon;


        if (name.contains("bank")) {
            resDrawableIcon = AppResources.DrawableRes.multiremco_bank_icon_outline;
        } else if (name.contains("cash")) {
            resDrawableIcon = AppResources.DrawableRes.multiremco_cash_icon;
        } else if (name.contains("ewallet")) {
            resDrawableIcon = AppResources.DrawableRes.multiremco_mobilepayment_icon;
        } else {
            switch (name) {
                case "SAM":
                    resDrawableIcon = AppResources.DrawableRes.slide_paymentmode_bank;
                    break;
                case "SGP":
                    resDrawableIcon = AppResources.DrawableRes.slide_paymentmode_singpost;
                    break;
            }
        }

        return resDrawableIcon;
    }

    /**
     * Runs inside doInBackground for both Apply and Clear. It writes straight into the landing
     * fragment's FilterMultiRemit. Each of the three blocks has its own try, so a failure in one
     * does not stop the others, but persisting happens only at the end of the third block.
     */
    public void saveFilterFromOptions() {
        try {
// ================================================== service provider id =======================================================
            JSONArray arr = new JSONArray();
            // Collects every checked provider row, not just the first. For example, two checked
            // providers give a two-element array of their service provider ids, and none gives
            // "[]".
            for (FilterOption filterOption : filterOptions) {
                try {
                    if (filterOption.getTypeFilter() == 3 && filterOption.isChecked()) {
                        arr.put(filterOption.getRemitprovider().getServiceProviderId());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            filterState.getFilterMultiRemit().setService_provider_id(arr.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

// ================================================== delivery time =======================================================
            JSONArray deliveryTimes = new JSONArray();
            // only the first checked delivery time is taken
            for (FilterOption filterOption : filterOptions) {
                try {
                    if (filterOption.getTypeFilter() == 2 && filterOption.isChecked()) {
                        try {
                            deliveryTimes.put(filterOption.getCode());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // List order decides the winner. The delivery rows follow the fixed build
                        // order, so with instant and same_day both checked the result is
                        // ["instant"].
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Overwrites any earlier value; with no delivery row checked it becomes "[]".
            filterState.getFilterMultiRemit().setDelivery_time(deliveryTimes.toString());
        } catch (Exception ex) {
            // ignored
        }
// ================================================== payment group code & attribute =======================================================
        try {
            JSONArray paymentAttributes = new JSONArray();
            // only the first checked collection mode is taken
            for (FilterOption filterOption : filterOptions) {
                try {
                    // Considers only the first checked collection-mode row in list order. If the
                    // All row is still checked, it wins over any group checked after it.
                    if (filterOption.getTypeFilter() == 1 && filterOption.isChecked()) {
                        try {
                            JSONArray jArr = new JSONArray();
                            if(filterOption.getPaymentModeGroup() != null){
                                jArr.put(filterOption.getPaymentModeGroup().getCode());
                                noPaymentGroupSelected = false;
                            }else{
                                noPaymentGroupSelected = true;
                            }

                            filterState.getFilterMultiRemit().setPayment_group_code(jArr.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        for (FilterOption otherOption : filterOptions) {
                            if (otherOption.getType() == 55) {
                            }
                        }
                        // Produces a one-element array holding
                        // {"attribute":"bank_code","value":[...]}. The value holds codes from rows
                        // of type 66. No row built in this class has that type, so for those lists
                        // the value is an empty array.
                        JSONObject bankAttribute = new JSONObject();
                        bankAttribute.put("attribute", "bank_code");
                        JSONArray bankCodes = new JSONArray();
                        for (FilterOption otherOption : filterOptions) {
                            if(otherOption.getType() == 66){
                                bankCodes.put(otherOption.getCode());
                            }
                        }
                        bankAttribute.put("value", bankCodes);

                        paymentAttributes.put(bankAttribute);
                        // The bank attribute is added once, for the winning row only, so
                        // payment_attribute holds at most one entry.
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // With no collection-mode row checked, this becomes "[]", while payment_group_code and
            // noPaymentGroupSelected keep their earlier values.
            filterState.getFilterMultiRemit().setPayment_attribute(paymentAttributes.toString());
            // From here on, filterMultiRemit is the landing fragment's own object. The option list
            // attached to it is what buildFilterOptionsAndRestore later restores.
            filterMultiRemit = filterState.getFilterMultiRemit();
            filterMultiRemit.setFilterOptionList(filterOptions);
            savePreferences();
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }


    }

    /**
     * Leaves without calling saveFilterFromOptions, but still sets pendingReload on the landing
     * fragment before popping back.
     */
    protected View.OnClickListener toolbarBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            filterState.pendingReload = true;
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * Apply: on the UI thread, hands the adapter's rows to the landing fragment; saves them in the
     * background; then sets both pending flags and goes back. Going back happens only after the
     * save finishes.
     */
    private View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (((Integer) v.getTag()).intValue()) {
                case 9007: {
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            loadingView.showLoading();
                            filterOptions = filterAdapter.getOptions();
                            filterState.getFilterMultiRemit().setFilterOptionList(filterOptions);
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            FilterFragment.this.saveFilterFromOptions();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            loadingView.hideLoading();

                            filterState.pendingReload = true;
                            filterState.pendingSearch = true;
                            getBaseActivity().onBackPressed();
                        }
                    });
                }
                break;
            }
        }
    };


}
