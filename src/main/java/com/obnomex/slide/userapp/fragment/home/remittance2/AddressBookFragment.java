/*
 * Shows the collection entries saved for one recipient as a tappable list and hands a chosen entry
 * on to a confirmation screen. Once the view exists, a background task reads the login, country
 * list, province and city from SessionHelper. Only if all four reads succeed does it start an
 * authenticated GET for the recipient's details; otherwise the loading widget shows its error
 * state. The parsed entries fill the list through BankAccountListAdapter. Callers must set the
 * recipient and the HomeTabFragment before the view is created, because the request and both click
 * handlers dereference them.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.collection_option.CollectionOptions;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.recipientdetails.RecipientDetails;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.RemittanceConfigV2;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Reads session data in the background, then fetches the recipient's collection entries into the
 * list. Tapping a row opens MultiRemitConfirmFragment with the values held in these fields.
 */
public class AddressBookFragment extends AuthFragment {

    /**
     * Set in onCreateView; bindViews finds every child view through it, so it must be assigned
     * first.
     */
    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LoadingCompound loading;
    private EnhancedListView listView;
    private BankAccountListAdapter adapter;
    private TextView noDataText, editText, titleText;
    private CountryList countryList;
    private Province province;
    private City city;
    private RemittanceConfigV2 remittanceConfig;
    private CashOutPaymentMode cashOutMode;
    private CollectionOptions collectionOptions;
    private Recipient recipient;
    private String paymentCode, bankCode;
    private HomeTabFragment homeNavigator;
    private NewUserLogin userLogin;
    Result fromCurrency, toCurrency;
    /**
     * Tag compared in loadRecipient. The background task passes this same field, so the request it
     * triggers always passes the check.
     */
    private final int requestCode = 101;
    /**
     * Given to the confirmation screen as the send and receive amounts; both start at zero.
     */
    double fromRate = 0.00, toRate = 0.00;
    public boolean loaded = false;

    /**
     * Needs rootView from onCreateView, and must run before onViewCreated attaches listeners to
     * listView and editText.
     */
    public void bindViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);

        loading = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (EnhancedListView) rootView.findViewById(R.id.lv);
        noDataText = (TextView) rootView.findViewById(R.id.tvNodata);
        editText = (TextView) rootView.findViewById(R.id.tvEdit);
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.selectbankaccountfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils.trackScreen(o(),"Screen: Group Buy Address Book");

        bindViews();


        // The session reads run in doInBackground, while onPreExecute and onPostExecute run on the
        // main thread, so the views are touched only from the main thread.
        AppUtils.executeTask(new AsyncTask() {
            // Starts true and turns false only after all four session reads return without
            // throwing, so an exception in any read leaves it true and leads to showError.
            boolean failed = true;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.showLoading();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return loadData((Void[]) params);
            }

            protected Void loadData(Void... params) {
                try {

                    userLogin = SessionHelper.getInstance(o()).getUserLogin();
                    countryList = SessionHelper.getInstance(o()).getCountryList();
                    province = SessionHelper.getInstance(o()).getProvince();
                    city = SessionHelper.getInstance(o()).getCity();
                    failed = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                onResult((Void) result);
            }

            protected void onResult(Void v) {
                super.onPostExecute(v);

                if (!failed) {
                    // Starts the network request only after the session values are loaded, passing
                    // the outer tag so loadRecipient proceeds.
                    loadRecipient(AddressBookFragment.this.requestCode);
                }else {
                    loading.showError();
                }


            }
        });


        // Each tap builds a fresh confirmation fragment from this fragment's fields plus the
        // tapped row's collection entry. The adapter exists only after a successful response, so
        // rows and taps exist only from then on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MultiRemitConfirmFragment confirmFragment = new MultiRemitConfirmFragment();
                confirmFragment.setHomeFragment(homeNavigator);
                confirmFragment.setUserLogin(userLogin);
                confirmFragment.setRemittanceConfig(remittanceConfig);
                confirmFragment.setRecipient(recipient);
                confirmFragment.setSenderCurrency(fromCurrency);
                confirmFragment.setRecipientCurrency(toCurrency);
                confirmFragment.setCashOutMode(cashOutMode);
                confirmFragment.setCollectionOptions(collectionOptions);
                confirmFragment.setSendAmount(fromRate);
                confirmFragment.setReceiveAmount(toRate);
                confirmFragment.setCollectionInfo(adapter.getCollectionInfo(position));
                homeNavigator.pushChildFragment(confirmFragment);
            }
        });

        // Opens the bank account list for editing and passes the recipient's residing country
        // code; a null recipient here would throw a NullPointerException.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankAccountListFragment fragment = new BankAccountListFragment();

                fragment.setRecipient(recipient);
                fragment.setNavigator(homeNavigator);
                fragment.setUserLogin(userLogin);
                fragment.setBankCode(bankCode);
                fragment.setPaymentCode(paymentCode);
                fragment.setCountryCode(recipient.getResiding_country_code());
                homeNavigator.pushChildFragment(fragment);
            }
        });


    }

    @Override
    public void g() {
        // listView is null if this runs before bindViews has bound the views.
        if (listView != null)
            listView.c();
        super.g();
    }




    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    /**
     * Any value other than the field's 101 makes this a no-op: loadRecipient(101) builds and
     * starts the request, while loadRecipient(0) does nothing.
     */
    public void loadRecipient(int requestCode) {
        if (requestCode == AddressBookFragment.this.requestCode) {
            RecipientDetailsCallback recipientDetailsCallback = new RecipientDetailsCallback();
            recipientDetailsCallback.setUrl(getApiManager().getRecipientDetailsUrl(), getBaseActivity());
            recipientDetailsCallback.setContext(o());
            recipientDetailsCallback.setMethod("get");
            // Response is cached for one year (31536000 seconds)
            recipientDetailsCallback.setCache(o(), true, "GetRecipientV2" + recipient.getId(), 31536000);
            recipientDetailsCallback.addParam("recipient_id", recipient.getId());
            recipientDetailsCallback.setAuthRequired(true);
            recipientDetailsCallback.setHeaders(AppUtils.getHeaders((Context) o()));
            recipientDetailsCallback.start();
        }

    }




    /**
     * onStart shows the spinner; onResponse hides it and then shows either the list or the no-data
     * text.
     */
    public class RecipientDetailsCallback extends ApiTask {
        @Override
        protected void onStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loading.hide();
            // When this check fails, nothing here changes beyond hiding the spinner, and the list
            // and empty text keep their earlier visibility.
            if (AppUtils.isResponseValid(result, AddressBookFragment.this.o(), AddressBookFragment.this)) {
                try {
                    RecipientDetails details = new com.google.gson.GsonBuilder().create().fromJson(result.body, RecipientDetails.class);
                    // Any status code other than 4296 counts as a failure. The exception only
                    // jumps to the catch below, and its message is never displayed.
                    if (details.getStatusCode() != 4296) throw new Exception(AddressBookFragment.this.getString(R.string.show_error));

                    // An empty entry list is also treated as a failure, so the user sees the
                    // no-data text rather than an empty list. A null list reaches the same catch
                    // through a NullPointerException.
                    if (details.getResult().getCollectionInfo().size() <= 0) {
                        throw new Exception(AddressBookFragment.this.getString(R.string.show_error));
                    }
                    adapter = new BankAccountListAdapter(AddressBookFragment.this.o(), listView, (ArrayList) details.getResult().getCollectionInfo());
                    listView.setAdapter(adapter);
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);


                } catch (Exception e) {
                    // Every failure in parsing, status or emptiness ends here: the list is hidden,
                    // the no-data text is shown and loaded is cleared.
                    noDataText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    loaded = false;
                }

            }

        }
    }





}
