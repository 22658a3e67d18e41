/*
 * Lets the user pick a service provider, then a bill type (postpaid or prepaid), then a package
 * plan, all built from the billers in the BillPayment passed in. The user then enters an account
 * ID and submits, which posts customer_id and product_id to the check-bill endpoint. The three
 * dropdowns form a cascade: choosing a provider rebuilds the bill-type list, choosing a bill type
 * rebuilds the plan list in natural order, and choosing a plan shows that product's HTML
 * description in the WebView. The setters must run before the view is created, because view setup
 * reads billPayment, userLogin and countryList. When the view is built again while billDetails
 * holds an earlier submission, the earlier choices are replayed through the same listeners.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.BillDetails;
import com.obnomex.slide.userapp.model.BillPayment;
import com.obnomex.slide.userapp.model.BillerData;
import com.obnomex.slide.userapp.model.PackagePlan;
import com.obnomex.slide.userapp.model.ServiceProvider;
import com.obnomex.slide.userapp.model.billerconfig.Biller;
import com.obnomex.slide.userapp.model.billerconfig.Product;
import com.obnomex.slide.userapp.model.checkbill.CheckBill;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class BillDetailsFragment extends AuthFragment implements CountrySelectedListener, CountryChangedListener {

    private BillPayment billPayment;
    private NewUserLogin userLogin;
    private Result selectedCountry;
    private CountryList countryList;
    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout,dummyFocusView;
    private LoadingCompound loadingView;
    private ClearableAutoCompleteTextViewAsDropDown serviceProviderField, billTypeField, packagePlanField;
    private ClearableEditText idField;
    private RelativeLayout buttonLayout, phoneCodeRelativeLayout;
    private TextView titleText, descriptionText;
    private Biller biller, checkedBiller;
    private Product checkedProduct;
    private TextWatcher packagePlanWatcher;
    private ArrayList<ServiceProvider> serviceProviders;
    private ArrayList<PackagePlan> packagePlans;
    private BillDetails billDetails;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;
    private WebView webView;
    /**
     * customerId and productId are the values checkBill posts. fullId is the ID with any dialing
     * prefix added, which is handed to the payment screen. countryCode is the dial code last
     * reported by the country picker.
     */
    private String title, hint, customerId, productId, fullId, countryCode;
    private HomeTabFragment callback;
    private String heading;
    private TextInputLayout idInputLayout;
    private Spinner phoneCodeSpinner, dialCodeSpinner;
    private LinearLayout phoneCodeLayout;
    /**
     * Index into packagePlans of the chosen plan, which validateAndSubmit and the description
     * loader read. It holds position 0 until a plan is picked.
     */
    private int selectedPlanIndex = 0;
    /**
     * Set after a successful bill check. The next provider selection then shows the stored plan
     * description again instead of hiding the WebView, and clears the flag.
     */
    private boolean pendingDescription = false;
    // Bill types offered by the selected biller; shared by the selection listeners
    boolean postpaidAvailable = false;
    boolean prepaidAvailable = false;

    public void setHeading(String heading) {
        this.heading = heading;
    }

    @Override
    public void setTitle2(String title) {
        this.title = title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setBillPayment(BillPayment billPayment) {
        this.billPayment = billPayment;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Wraps the single country in a one-entry CountryList, which is the list the country picker
     * receives in the view setup.
     */
    public void setCountry(Result country) {
        this.selectedCountry = country;
        countryList = new CountryList();
        countryList.setResult(new ArrayList<Result>());
        countryList.getResult().add(selectedCountry);
    }

    /**
     * The callback is used as the payment screen's navigator, and it also receives that screen
     * through pushChildFragment.
     */
    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    /**
     * Binds every view that the listeners below use and configures the description WebView. It
     * reads walletBalance here, and the view setup then uses that value to decide which country
     * check applies.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener,BillDetailsFragment.this, false);

        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        AppUtils.setupRootLayout(o(), rootLayout, dummyFocusView);


        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        buttonLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLButton);
        serviceProviderField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.etServiceProvider);
        billTypeField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.etBillType);
        packagePlanField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.etPackagePlan);
        idField = (ClearableEditText) rootView.findViewById(AppResources.Id.etID);
        idInputLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiID);

        titleText = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        descriptionText = (TextView) rootView.findViewById(AppResources.Id.tvDesc);

        phoneCodeSpinner = (Spinner) rootView.findViewById(AppResources.Id.spinner);

        titleText.setText(title);
        webView = (WebView) rootView.findViewById(AppResources.Id.wv);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Every link clicked in a description is loaded in the same WebView, because the client
        // loads the URL itself and returns true.
        WebViewClient webClient = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                webView.loadUrl(url);
                return true;
            }

            // To track when page finished loading
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading overlay when a description page finishes, so the overlay
                // clears after each loadDataWithBaseURL.
                loadingView.hideLoading(true);
            }

        };


        webView.setWebViewClient(webClient);

        dialCodeSpinner = (Spinner) rootView.findViewById(AppResources.Id.spinner2);
        phoneCodeLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLPhoneCode);
        phoneCodeRelativeLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLPhoneCode);
        walletBalance = AppUtils.getEwalletBalance(o());

    }

    /**
     * After the superclass step, opens the service-provider dropdown so the list is showing
     * straight away.
     */
    @Override
    public void z() {
        super.z();
        serviceProviderField.showDropDown();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.billdetailsfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // initViews binds the views used by everything below, so it must run first.
        initViews();
        AppUtils.trackScreen(o(), "Screen: Bill Detail");

        // The phone-code UI is shown only for the "Mobile" bill payment and only for Singapore.
        // With no wallet balance the user's host address country must be "SG". With a wallet
        // balance its currency code must be "SG-SGD". In either case the spinner is shown
        // disabled, the ID becomes numeric, and the picker is given the one-country list from
        // setCountry.
        if (walletBalance == null) {
            if (userLogin.getResult().getUser().getHostAddress().getCountry().equalsIgnoreCase("SG") && billPayment.getName().equalsIgnoreCase("Mobile")) {
                phoneCodeSpinner.setVisibility(View.VISIBLE);
                phoneCodeSpinner.setEnabled(false);
                idField.setInputType(InputType.TYPE_CLASS_NUMBER);
                showCountryPicker(countryList, rootView, this, this, 5);
            }
        } else {
            if (walletBalance.getCountryCurrencyCode().equalsIgnoreCase("SG-SGD") && billPayment.getName().equalsIgnoreCase("Mobile")) {
                phoneCodeSpinner.setVisibility(View.VISIBLE);
                phoneCodeSpinner.setEnabled(false);
                idField.setInputType(InputType.TYPE_CLASS_NUMBER);
                showCountryPicker(countryList, rootView, this, this, 5);
            }
        }

        if (!CommonHelper.isNullOrBlank(hint)) {
            idInputLayout.setHint(hint);
        }
        serviceProviders = new ArrayList<>();
        for (Biller biller : billPayment.getBillData().getBiller()) {
            ServiceProvider serviceProvider = new ServiceProvider();
            serviceProvider.setName(biller.getName());
            serviceProvider.setImgResourceId(AppResources.DrawableRes.slide_icn_mobile_p);
            // A logo URL that contains x-amz-security-token= keeps only the part before the first
            // '?'. For example, "logo.png?x-amz-security-token=abc" becomes "logo.png". Other URLs
            // are kept whole.
            if (biller.getLogoImageName().getUrl().getO().contains("x-amz-security-token=")) {
                serviceProvider.setImgurl(biller.getLogoImageName().getUrl().getO().split("\\?")[0]);
            } else {
                serviceProvider.setImgurl(biller.getLogoImageName().getUrl().getO());
            }
            serviceProvider.setType(0);

            serviceProviders.add(serviceProvider);
        }
        // Sorts providers alphabetically, ignoring case. The listener's position indexes this
        // sorted list, not the biller order.
        Collections.sort(serviceProviders, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareProviders((ServiceProvider) o1, (ServiceProvider) o2);
            }

            public int compareProviders(ServiceProvider o1, ServiceProvider o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        final ServiceProviderAdapter2 adapter = new ServiceProviderAdapter2(o(), serviceProviders);
        serviceProviderField.setAdapter(adapter);

        // Consumes every touch: focus moves to the dummy view and the keyboard is hidden, so the
        // field acts as a pick-only dropdown. The event is still passed to handleTouch.
        serviceProviderField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(o());
                serviceProviderField.showDropDown();
                serviceProviderField.handleTouch(v,event);
                return true;
            }
        });

        serviceProviderField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(o());
                    serviceProviderField.showDropDown();
                }
            }

        });

        serviceProviderField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Any edit that only deletes,
                // even one that leaves text behind, disables the bill-type field.
                if (count > 0) {
                    billTypeField.setEnabled(true);
                } else {
                    billTypeField.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        serviceProviderField.setOnItemClickListener(serviceProviderListener);
        // With exactly one provider it is selected at position 0 without user input. The listener
        // ignores its null view arguments.
        if (serviceProviders.size() == 1) {
            serviceProviderListener.onItemClick(null, null,0,0);
            serviceProviderField.setText(serviceProviders.get(0).getName());

        }
        idField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only an Enter key-down submits and is consumed. All other keys return false and reach
        // the field as normal.
        idField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    validateAndSubmit();
                    handled = true;
                }

                return handled;
            }
        });

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });


        // On a first showing billDetails is null, so the lookup throws and nothing is restored.
        // Otherwise the saved provider is matched case-insensitively and replayed through the
        // listener, which also rebuilds the bill types.
        try {
            for (int i = 0; i < serviceProviderField.getAdapter().getCount(); i++) {
                if (((ServiceProvider) serviceProviderField.getAdapter().getItem(i)).getName().compareToIgnoreCase(billDetails.getServiceProvider()) == 0) {
                    serviceProviderListener.onItemClick(null, null, i,0);
                    serviceProviderField.setText(billDetails.getServiceProvider());
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Replays the saved bill type the same way. This loop has no break, so every matching
        // entry triggers the listener.
        try {
            for (int i = 0; i < billTypeField.getAdapter().getCount(); i++) {
                if (((ServiceProvider) billTypeField.getAdapter().getItem(i)).getName().compareToIgnoreCase(billDetails.getBillType()) == 0) {
                    billTypeListener.onItemClick(null, null, i,0);
                    billTypeField.setText(billDetails.getBillType());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            for (int i = 0; i < packagePlanField.getAdapter().getCount(); i++) {
                if (((ServiceProvider) packagePlanField.getAdapter().getItem(i)).getName().compareToIgnoreCase(billDetails.getPackagePlan()) == 0) {
                    packagePlanListener.onItemClick(null, null, i,0);
                    packagePlanField.setText(billDetails.getPackagePlan());
                }
            }

        } catch (Exception ex) {
        }
        // Restores and enables the ID field when a non-blank ID was saved. A null billDetails is
        // swallowed here as well.
        try {
            if (!CommonHelper.isNullOrBlank(billDetails.getId())) {
                idField.setEnabled(true);
                idField.setText(billDetails.getId());
            }
        } catch (Exception ex) {
        }


    }


    /**
     * Handles a provider selection. It resets both type flags, finds the Biller whose name matches
     * the chosen entry, and builds the bill-type list from that biller's products. It then
     * installs the bill-type field's listeners and preselects a type where only one exists or
     * where a saved submission says which one.
     */
    private android.widget.AdapterView.OnItemClickListener serviceProviderListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            postpaidAvailable = false;
            prepaidAvailable = false;
            // Normally a new provider hides the description and the submit button. After a
            // successful check it instead reloads the stored plan's description. That reload uses
            // the plan list as it was before this method rebuilds it.
            if (!pendingDescription) {
                webView.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            } else {
                pendingDescription = false;
                try {
                    webView.getSettings().setLoadWithOverviewMode(false);
                    webView.loadDataWithBaseURL("", packagePlans.get(selectedPlanIndex).getProduct().getDescription(), "text/html", "UTF-8", "");
                    webView.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    webView.setVisibility(View.GONE);
                }
            }
            // If no biller name matches, the biller field keeps its previous value.
            for (Biller biller : billPayment.getBillData().getBiller()) {
                if (serviceProviders.get(position).getName().compareToIgnoreCase(biller.getName()) == 0) {
                    BillDetailsFragment.this.biller = biller;
                    break;
                }
            }
            // This local list shadows the provider field and holds bill-type entries. Postpaid is
            // added before prepaid.
            ArrayList<ServiceProvider> serviceProviders = new ArrayList<>();
            try {
                // A product with a missing transaction type code throws here. The swallowed
                // exception leaves the flags as they stood when it occurred.
                for (Product product : biller.getProduct()) {
                    if (product.getTransactionTypeCode().compareToIgnoreCase("postpaid") == 0) {
                        postpaidAvailable = true;
                    }
                    if (product.getTransactionTypeCode().compareToIgnoreCase("prepaid") == 0) {
                        prepaidAvailable = true;
                    }
                }
            } catch (Exception ex) {
            }

            if (postpaidAvailable) {
                ServiceProvider serviceProvider = new ServiceProvider();
                serviceProvider.setName(a(AppResources.StringRes.postpaid));
                serviceProvider.setImgResourceId(AppResources.DrawableRes.slide_icn_mobile_p);
                serviceProviders.add(serviceProvider);
            }
            if (prepaidAvailable) {
                ServiceProvider serviceProvider = new ServiceProvider();
                serviceProvider.setName(a(AppResources.StringRes.prepaid));
                serviceProvider.setImgResourceId(AppResources.DrawableRes.slide_icn_mobile_p);
                serviceProviders.add(serviceProvider);
            }
            // With labels such as Postpaid and Prepaid, the sort puts postpaid at index 0 and
            // prepaid at index 1. The index choices below and in billTypeListener rely on that
            // order.
            Collections.sort(serviceProviders, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareProviders((ServiceProvider) o1, (ServiceProvider) o2);
                }

                public int compareProviders(ServiceProvider o1, ServiceProvider o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            final ServiceProviderAdapter adapter = new ServiceProviderAdapter(o(), serviceProviders);
            billTypeField.setAdapter(adapter);
            billTypeField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(o());
                    billTypeField.showDropDown();
                    billTypeField.handleTouch(v,event);
                    return true;
                }
            });

            billTypeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(o());
                        billTypeField.showDropDown();
                    }
                }
            });
            billTypeField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (count > 0) {
                        packagePlanField.setEnabled(true);
                    } else {
                        packagePlanField.setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            billTypeField.setOnItemClickListener(billTypeListener);
            // Clears both dependent fields and the plan list, so a plan from the previous provider
            // cannot be submitted with the new one.
            billTypeField.setText("");
            packagePlanField.setText("");
            packagePlans = new ArrayList<>();

            // When only one type exists it sits at index 0 and is selected automatically. When
            // both exist and there is no saved submission, nothing is preselected and the user
            // must choose.
            if (postpaidAvailable && !prepaidAvailable) {
                billTypeField.setText(serviceProviders.get(0).getName());
                billTypeListener.onItemClick(null, null, 0, 0);
            } else if (!postpaidAvailable && prepaidAvailable) {
                billTypeField.setText(serviceProviders.get(0).getName());
                billTypeListener.onItemClick(null, null, 0, 0);
            } else if (postpaidAvailable && prepaidAvailable && billDetails != null) {
                // With both types available, the saved bill type decides. Prepaid maps to index 1
                // and anything else to index 0. The flags are narrowed before the listener runs,
                // and the listener widens them again.
                if (billDetails.getBillType().compareToIgnoreCase("prepaid")==0){
                    prepaidAvailable = true;
                    postpaidAvailable = false;
                    billTypeField.setText(serviceProviders.get(1).getName());
                    billTypeListener.onItemClick(null, null, 1, 0);
                } else {
                    prepaidAvailable = false;
                    postpaidAvailable = true;
                    billTypeField.setText(serviceProviders.get(0).getName());
                    billTypeListener.onItemClick(null, null, 0, 0);
                }
            }
        }
    };

    /**
     * Handles a bill-type selection. It narrows the type flags to the chosen entry, collects that
     * type's products as plans, sorts them in natural order, and installs the plan field's
     * listeners.
     */
    private android.widget.AdapterView.OnItemClickListener billTypeListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            packagePlanField.setText("");

            // The flags are rescanned from the products because an earlier selection may have
            // cleared one of them. Without this, switching from postpaid to prepaid would find
            // only one flag set and ignore the position.
            try {
                for (Product product : biller.getProduct()) {
                    if (product.getTransactionTypeCode().compareToIgnoreCase("postpaid") == 0) {
                        postpaidAvailable = true;
                    }
                    if (product.getTransactionTypeCode().compareToIgnoreCase("prepaid") == 0) {
                        prepaidAvailable = true;
                    }
                }
            } catch (Exception ex) {
            }

            try {
                // Position 0 means postpaid and any other position means prepaid, matching the
                // sorted bill-type list.
                if (postpaidAvailable&&prepaidAvailable) {
                    if(position == 0){
                        prepaidAvailable = false;
                        postpaidAvailable = true;
                    } else {
                        prepaidAvailable = true;
                        postpaidAvailable = false;
                    }
                }
            } catch (Exception ex) {
            }

            packagePlans = new ArrayList<>();
            try {
                // Prepaid wins when both flags are set. Each plan shows the product name and keeps
                // the Product for submission.
                for (Product product : biller.getProduct()) {
                    if (prepaidAvailable) {
                        if (product.getTransactionTypeCode().compareToIgnoreCase("prepaid") == 0) {
                            PackagePlan packagePlan = new PackagePlan();
                            packagePlan.setColumnFieldLeft(product.getName());
                            packagePlan.setProduct(product);
                            packagePlans.add(packagePlan);
                        }
                    } else if (postpaidAvailable) {
                        if (product.getTransactionTypeCode().compareToIgnoreCase("postpaid") == 0) {
                            PackagePlan packagePlan = new PackagePlan();
                            packagePlan.setColumnFieldLeft(product.getName());
                            packagePlan.setProduct(product);
                            packagePlans.add(packagePlan);
                        }
                    }

                }
            } catch (Exception ex) {
            }

            packagePlanField.setText("");
            // Sorts plans by name in natural order, ignoring case. For example, "plan 9gb" sorts
            // before "plan 10gb": both first chunks are "plan ", then 9 and 10 are compared as
            // numbers. A plain string compare would put "10" first.
            Collections.sort(packagePlans, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return comparePlans((PackagePlan) o1, (PackagePlan) o2);
                }

                // Natural order: digit runs compare as numbers, other runs as text
                public int comparePlans(PackagePlan o1, PackagePlan o2) {
                    String s1 = o1.getColumnFieldLeft().toLowerCase();
                    String s2 = o2.getColumnFieldLeft().toLowerCase();

                    if (s2 != null && s1 != null) {
                        int thisMarker = 0;
                        Integer thisNumericChunk;
                        int thatMarker = 0;
                        Integer thatNumericChunk;

                        int s1Length = s1.length();
                        int s2Length = s2.length();

                        // Each pass cuts one chunk from each string, starting at its marker. It
                        // stops when either string runs out.
                        while (thisMarker < s1Length && thatMarker < s2Length) {

                            int result = 0;

                            char thisCh = s1.charAt(thisMarker);
                            char thatCh = s2.charAt(thatMarker);

                            // Chunks are sized to the whole string; unused slots stay '\0'
                            char[] thisChunk = new char[s1Length];
                            char[] thatChunk = new char[s2Length];
                            int thisIndex = 0;
                            int thatIndex = 0;

                            while (thisMarker < s1Length) {
                                thisChunk[thisIndex++] = thisCh;

                                thisMarker++;

                                if (thisMarker < s1Length) {
                                    thisCh = s1.charAt(thisMarker);

                                    // A chunk ends as soon as the next character's digit status
                                    // differs from the chunk's first character. For example,
                                    // "ab12c" splits into "ab", "12" and "c".
                                    if (!(Character.isDigit(thisCh) == Character.isDigit(thisChunk[0]))) {
                                        break;
                                    }
                                }

                            }

                            while (thatMarker < s2Length) {
                                thatChunk[thatIndex++] = thatCh;

                                thatMarker++;

                                if (thatMarker < s2Length) {
                                    thatCh = s2.charAt(thatMarker);

                                    if (!(Character.isDigit(thatCh) == Character.isDigit(thatChunk[0]))) {
                                        break;
                                    }
                                }
                            }

                            // Each chunk string holds only the characters copied into it, without
                            // the '\0' padding of its array.
                            String thisChunkString = new String(thisChunk, 0, thisIndex);
                            String thatChunkString = new String(thatChunk, 0, thatIndex);

                            if (Character.isDigit(thisChunk[0]) && Character.isDigit(thatChunk[0])) {

                                // The chunk holds only its digit run, so parseInt sees only digits.
                                // A digit run too large for an int makes parseInt throw
                                // NumberFormatException, and nothing inside this sort catches it.
                                thisNumericChunk = new Integer(Integer.parseInt(thisChunkString.trim()));
                                thatNumericChunk = new Integer(Integer.parseInt(thatChunkString.trim()));

                                result = thisNumericChunk.compareTo(thatNumericChunk);
                            } else {
                                // When either chunk is not numeric, the chunks are compared as
                                // plain strings. For example, "5" sorts before "a" because '5' has
                                // a lower code than 'a'.
                                result = thisChunkString.compareTo(thatChunkString);
                            }

                            if (result != 0) {
                                return result;
                            }
                        }

                        // If every compared chunk is equal, the shorter string sorts first. For
                        // example, "a1" against "a1b" gives 2 - 3 = -1. "a01" against "a1"
                        // compares 1 with 1 as equal and then gives 3 - 2 = 1.
                        return s1Length - s2Length;
                    }

                    return 0;
                }
            });
            final PackagePlanAdapter adapter = new PackagePlanAdapter(o(), packagePlans);
            packagePlanField.setAdapter(adapter);

            packagePlanField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(o());
                    packagePlanField.showDropDown();
                    packagePlanField.handleTouch(v,event);
                    return true;
                }
            });

            packagePlanField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(o());
                        packagePlanField.showDropDown();
                    }
                }
            });
            // The previous plan watcher is removed before a new one is added, so repeated
            // bill-type selections leave one plan watcher on the field.
            if (packagePlanWatcher != null) packagePlanField.removeTextChangedListener(packagePlanWatcher);
            packagePlanWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // As with the other fields, any deletion-only edit disables the ID field,
                    // because count counts only inserted characters.
                    if (count > 0) {
                        idField.setEnabled(true);
                    } else {
                        idField.setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            packagePlanField.addTextChangedListener(packagePlanWatcher);
            packagePlanField.setOnItemClickListener(packagePlanListener);

            // A single plan is selected automatically. Its description loads before its name is
            // written into the field.
            if (packagePlans.size() == 1) {
                packagePlanListener.onItemClick(null, null, 0,0);
                packagePlanField.setText(packagePlans.get(0).getColumnFieldLeft());
            }
        }
    };

    private android.widget.AdapterView.OnItemClickListener packagePlanListener = new android.widget.AdapterView.OnItemClickListener() {

        // Records the chosen index into the sorted plan list and renders that product's
        // description as HTML with an empty base URL. Any failure while loading hides the WebView
        // instead.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            selectedPlanIndex = position;
            try {
                webView.getSettings().setLoadWithOverviewMode(false);
                webView.loadDataWithBaseURL("", packagePlans.get(selectedPlanIndex).getProduct().getDescription(), "text/html", "UTF-8", "");
                webView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                webView.setVisibility(View.GONE);
            }
        }
    };


    /**
     * The second check decides the outcome. The button is visible only when the ID is non-empty
     * and all three dropdowns have text.
     */
    public void updateSubmitButton() {
        if (CommonHelper.isEmptyText(serviceProviderField) || CommonHelper.isEmptyText(billTypeField) || CommonHelper.isEmptyText(packagePlanField)) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        if (idField.length() > 0 && !CommonHelper.isEmptyText(serviceProviderField) && !CommonHelper.isEmptyText(billTypeField) && !CommonHelper.isEmptyText(packagePlanField)) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the customerId and productId that validateAndSubmit stored, so it must run after those
     * fields are set.
     */
    public void checkBill() {
        BillSubmitTask getHistoryTask = new BillSubmitTask();
        getHistoryTask.setUrl(getApiManager().getCheckBillUrl(), getBaseActivity());
        getHistoryTask.setContext(o());
        getHistoryTask.setMethod("post");
        getHistoryTask.setHeaders(AppUtils.getHeaders(o()));
        getHistoryTask.addParam("customer_id", customerId);
        getHistoryTask.addParam("product_id", productId);

        getHistoryTask.start();
    }

    private class BillSubmitTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        /**
         * Always hides the loading view first. It works out a default error message before
         * parsing, so a body that cannot be parsed still shows that message.
         */
        @Override
        protected void onPostExecute(ApiResponse apiResponse) {

            loadingView.hideLoading(true);
            String errorMsg = AppUtils.getErrorMessage(BillDetailsFragment.this.o(), apiResponse);
            try {
                CheckBill result = new GsonBuilder().create().fromJson(apiResponse.body, CheckBill.class);
                // Only status code 6035 opens the payment screen. Every other code takes the error
                // path.
                if (result.getStatusCode() == 6035) {

                    BillerData billerData = new BillerData();
                    billerData.setCheckbill(result);
                    // The provider and plan are the ones captured when the request was sent.
                    billerData.setBiller(checkedBiller);
                    billerData.setProduct(checkedProduct);

                    BillPaymentFragment fragment = new BillPaymentFragment();
                    fragment.setNavigator(callback);
                    fragment.setCustomerId(fullId);
                    fragment.setBillerData(billerData);
                    callback.pushChildFragment(fragment);
                    // After the payment screen is pushed, the next provider selection here
                    // re-shows the chosen plan's description.
                    pendingDescription = true;
                } else {
                    // A non-blank message from the server replaces the default error. The thrown
                    // exception only jumps to the catch, which shows errorMsg; the exception's own
                    // text is not displayed.
                    if (!CommonHelper.isNullOrBlank(result.getMessage().toString())) {
                        errorMsg = result.getMessage().toString();
                    }
                    throw new Exception(BillDetailsFragment.this.p().getString(AppResources.StringRes.show_error));
                }

            } catch (Exception e1) {

                if (!CommonHelper.isNullOrBlank(errorMsg)) {
                    CommonHelper.showMessage(BillDetailsFragment.this.o(), errorMsg);
                }
            }


        }
    }

    /**
     * Wraps each of the four fields in an e with a b_2 rule and adds them to one c_2 group. The ID
     * is built and the check sent only when group.a() returns true.
     */
    public void validateAndSubmit() {
        e serviceProviderTIV = new e(serviceProviderField);
        serviceProviderTIV.a(new b_2(o()));

        e billTypeTIV = new e(billTypeField);
        billTypeTIV.a(new b_2(o()));

        e packageTIV = new e(packagePlanField);
        packageTIV.a(new b_2(o()));

        e idTIV = new e(idField);
        idTIV.a(new b_2(o()));

        c_2 group = new c_2();

        group.a(serviceProviderTIV);
        group.a(billTypeTIV);
        group.a(packageTIV);
        group.a(idTIV);

        if (group.a()) {
            // The biller and product are captured at submit time. A selection change made while
            // the request is in flight therefore does not alter what the response handler passes
            // on.
            checkedBiller = biller;
            checkedProduct = packagePlans.get(selectedPlanIndex).getProduct();
            productId = checkedProduct.getId();
            billDetails = new BillDetails();
            billDetails.setServiceProvider(serviceProviderField.getText().toString());
            billDetails.setBillType(billTypeField.getText().toString());
            billDetails.setPackagePlan(packagePlanField.getText().toString());
            try {
                // A dial code from the picker takes precedence over selectedCountry. Either one is
                // prefixed only while the phone-code spinner is showing. For example, dial code 65
                // with an entry of 1234 gives 651234. Any exception falls back to the raw entry.
                if (!CommonHelper.isNullOrBlank(countryCode)) {
                    if (phoneCodeSpinner.getVisibility() == View.GONE) {
                        fullId = idField.getText().toString();
                    } else {
                        fullId = countryCode + idField.getText().toString();
                    }
                } else {
                    if (selectedCountry != null) {
                        if (phoneCodeSpinner.getVisibility() == View.GONE) {
                            fullId = idField.getText().toString();
                        } else {
                            fullId = selectedCountry.getDialingCode() + idField.getText().toString();
                        }
                    } else {
                        fullId = idField.getText().toString();
                    }
                }
            } catch (Exception ex) {
                fullId = idField.getText().toString();
            }
            // The same combined ID is posted as customer_id and saved in billDetails, so a later
            // restore puts the prefixed value back into the ID field.
            customerId = fullId;
            billDetails.setId(fullId);

            checkBill();
        }
    }

    /**
     * Both picker callbacks store the dial code, which validateAndSubmit later prefixes to the ID.
     */
    @Override
    public void onCountrySelected(Country country) {
        countryCode = country.getDialCode();
    }

    @Override
    public void onCountryChanged(Country country) {
        countryCode = country.getDialCode();
    }
}
