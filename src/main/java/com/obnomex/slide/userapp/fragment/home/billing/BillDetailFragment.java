/*
 * Drives a cascading bill lookup form: the user picks a biller, then a bill type (postpaid or
 * prepaid), then a product plan, then types a customer ID, and the form posts these to a
 * check-bill endpoint. Biller and product lists are read from billPayment, which must be non-null
 * by the time onViewCreated runs. Choices are tracked as indexes: selectedProviderIndex points
 * into the biller list and selectedPlanIndex points into packagePlans. Each picker enables the
 * next field once it has text, and a single biller, any available bill type, or a single plan is
 * chosen automatically. validateAndCheckBill captures the chosen values and checkBill sends them
 * through CheckBillTask; status code 6035 opens a BillPaymentFragment on paymentNavigator, and any
 * other result shows a message.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.BillPayment;
import com.obnomex.slide.userapp.model.BillerData;
import com.obnomex.slide.userapp.model.PackagePlan;
import com.obnomex.slide.userapp.model.ServiceProvider;
import com.obnomex.slide.userapp.model.billerconfig.Biller;
import com.obnomex.slide.userapp.model.billerconfig.Product;
import com.obnomex.slide.userapp.model.checkbill.CheckBill;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * getApiManager and getBaseActivity, used by checkBill, are not declared here, so they come from
 * the AuthFragment hierarchy.
 */
public class BillDetailFragment extends AuthFragment {

    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LinearLayout dummyFocusView;
    private LoadingCompound loadingView;

    private AutoCompleteTextView serviceProviderInput;
    private AutoCompleteTextView billTypeInput;
    private TextInputLayout idInputLayout;
    private EditText idInput;
    private AutoCompleteTextView packagePlanInput;
    private TextView titleView;
    private String title;
    /**
     * Index into billPayment's biller list, set by serviceProviderListener; billTypeListener and
     * validateAndCheckBill both read it, so it must already point at the current biller before a
     * bill type is chosen.
     */
    private int selectedProviderIndex = 0;
    /**
     * Index into packagePlans, not into the biller's full product list, so it only has meaning for
     * the list built by the most recent bill-type selection.
     */
    private int selectedPlanIndex = 0;
    /**
     * Set in validateAndCheckBill just before checkBill runs; customerId is also handed on to the
     * payment screen.
     */
    private String customerId;
    private String productId;
    private BillPayment billPayment;
    private NewUserLogin userLogin;
    /**
     * Rebuilt on every bill-type selection; it holds only the products that match the chosen type.
     */
    private ArrayList<PackagePlan> packagePlans;
    private HomeTabFragment paymentNavigator;
    private String idHint;
    private Spinner spinner;
    /**
     * Kept so the previous watcher can be removed before a new one is added, which leaves exactly
     * one watcher toggling idInput.
     */
    private TextWatcher packagePlanWatcher;
    /**
     * Set together with checkedProduct in validateAndCheckBill and read in CheckBillTask.onResult
     * to build the BillerData.
     */
    private Biller checkedBiller;
    private Product checkedProduct;
    private LinearLayout phoneCodeLayout;

    @Override
    public void setTitle2(String title) {
        this.title = title;
    }

    public void initViews() {
        // initViews relies on rootView from onCreateView, so it can only run after inflation;
        // onViewCreated calls it first.
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        AppUtils.setupRootLayout(o(), rootLayout, dummyFocusView);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        serviceProviderInput = (AutoCompleteTextView) rootView.findViewById(AppResources.Id.etServiceProvider);
        billTypeInput = (AutoCompleteTextView) rootView.findViewById(AppResources.Id.etBillType);
        idInputLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiID);
        idInput = (EditText) rootView.findViewById(AppResources.Id.etID);
        packagePlanInput = (AutoCompleteTextView) rootView.findViewById(AppResources.Id.etPackagePlan);

        titleView = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        // A null title leaves the toolbar title empty, because TextView shows a null text as
        // empty.
        titleView.setText(title);

        spinner = (Spinner) rootView.findViewById(AppResources.Id.spinner2);

        phoneCodeLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLPhoneCode);
        // Taps anywhere on the row are forwarded to spinner when it exists.
        phoneCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner != null)
                    spinner.performClick();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(AppResources.Layout.billdetailsfragment_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        AppUtils.trackScreen(o(), "Screen: Bill Detail");

        // The hint is replaced only when idHint is non-blank; otherwise the hint from the layout
        // stays.
        if (!CommonHelper.isNullOrBlank(idHint)) idInput.setHint(idHint);

        // One ServiceProvider is built per biller, in the same order, so a dropdown position
        // equals the biller index that serviceProviderListener uses.
        ArrayList<ServiceProvider> providers = new ArrayList<>();
        for (Biller biller : billPayment.getBillData().getBiller()) {
            ServiceProvider serviceProvider = new ServiceProvider();
            serviceProvider.setName(biller.getName());
            serviceProvider.setImgResourceId(AppResources.DrawableRes.slide_icn_mobile_p);
            serviceProvider.setImgurl(biller.getLogoImageName().getUrl().getO());
            serviceProvider.setType(0);
            providers.add(serviceProvider);
        }

        final ServiceProviderAdapter2 adapter2 = new ServiceProviderAdapter2(o(), providers);
        serviceProviderInput.setAdapter(adapter2);
        // Returning true consumes the touch, so the field is not edited as text: focus moves to
        // the dummy view and the dropdown opens instead.
        serviceProviderInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dummyFocusView.requestFocus();
                serviceProviderInput.showDropDown();
                return true;
            }
        });
        serviceProviderInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // count is the number of characters inserted. Choosing or setting a name gives
                // count > 0 and enables the bill type field, while clearing the field gives count
                // 0 and disables it.
                if (count > 0) {
                    billTypeInput.setEnabled(true);
                } else {
                    billTypeInput.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        serviceProviderInput.setOnItemClickListener(serviceProviderListener);
        // With a single biller the listener is run directly with null parent and view, which it
        // never reads, and the name is written into the field.
        if (providers.size() == 1) {
            serviceProviderListener.onItemClick(null, null, 0, 0);
            serviceProviderInput.setText(providers.get(0).getName());
        }

        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!CommonHelper.isEmptyText(serviceProviderInput) && !CommonHelper.isEmptyText(billTypeInput) && CommonHelper.isEmptyText(packagePlanInput)) {
                }

                // The layout hint goes back to idHint once the field has text, if idHint is set.
                if (idInput.length() > 0 && !CommonHelper.isNullOrBlank(idHint)) {
                    idInputLayout.setHint(idHint);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Enter key submits the form
        idInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean enter = false;
                // Only ACTION_DOWN of Enter submits, so one key press with its down and up events
                // triggers a single check; returning true consumes the key.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        (i == KeyEvent.KEYCODE_ENTER)) {
                    validateAndCheckBill();
                    enter = true;
                }
                return enter;
            }
        });
    }

    private AdapterView.OnItemClickListener serviceProviderListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Works out which transaction types the chosen biller offers and builds the bill type
            // list from them. A biller with a null product list gets an empty list and no
            // automatic choice.
            selectedProviderIndex = position;
            boolean postpaid = false;
            boolean prepaid = false;


            ArrayList<ServiceProvider> billTypes = new ArrayList<>();
            if (billPayment.getBillData().getBiller().get(position).getProduct() != null) {
                for (Product product : billPayment.getBillData().getBiller().get(position).getProduct()) {
                    // compareToIgnoreCase returning 0 is a case-insensitive match, so a code such
                    // as "PostPaid" also counts.
                    if (product.getTransactionTypeCode().compareToIgnoreCase("postpaid") == 0)
                        postpaid = true;
                    if (product.getTransactionTypeCode().compareToIgnoreCase("prepaid") == 0)
                        prepaid = true;
                }
            }
            // Postpaid is added before prepaid, so when both exist position 0 is postpaid and
            // position 1 is prepaid, which matches the positions billTypeListener expects.
            if (postpaid) {
                ServiceProvider postpaidBill = new ServiceProvider();
                postpaidBill.setName(p().getString(AppResources.StringRes.postpaid));
                postpaidBill.setImgResourceId(AppResources.DrawableRes.slide_icn_mobile_p);
                billTypes.add(postpaidBill);
            }
            if (prepaid) {
                ServiceProvider prepaidBill = new ServiceProvider();
                prepaidBill.setName(p().getString(AppResources.StringRes.prepaid));
                prepaidBill.setImgResourceId(AppResources.DrawableRes.slide_icn_mobile_p);
                billTypes.add(prepaidBill);
            }

            ServiceProviderAdapter adapter = new ServiceProviderAdapter(o(), billTypes);
            billTypeInput.setAdapter(adapter);
            billTypeInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dummyFocusView.requestFocus();
                    billTypeInput.showDropDown();
                    return true;
                }
            });
            billTypeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (count > 0) {
                        packagePlanInput.setEnabled(true);
                    } else {
                        packagePlanInput.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // With only prepaid available the adapter holds one entry at position 0, while
            // billTypeListener reads 1 as prepaid; for example, a tap on position 0 is passed on
            // as 1.
            final boolean prepaidOnly = !postpaid && prepaid;
            billTypeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    billTypeListener.onItemClick(parent, view, prepaidOnly ? 1 : position, id);
                }
            });
            // Automatic choice: postpaid only passes 0 and shows billTypes[0]; prepaid only passes
            // 1 but shows billTypes[0], its single entry; both pass 1 and show billTypes[1], which
            // is prepaid. With neither type, nothing is chosen.
            if (postpaid && !prepaid) {
                billTypeListener.onItemClick(null, null, 0, 0);
                billTypeInput.setText(billTypes.get(0).getName());
            } else if (!postpaid && prepaid) {
                billTypeListener.onItemClick(null, null, 1, 0);
                billTypeInput.setText(billTypes.get(0).getName());
            } else if (postpaid && prepaid) {
                billTypeListener.onItemClick(null, null, 1, 0);
                billTypeInput.setText(billTypes.get(1).getName());
            }
        }
    };

    // position 0 selects postpaid products, position 1 prepaid products
    private AdapterView.OnItemClickListener billTypeListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // packagePlans is replaced, not extended. Any position other than 0 or 1 leaves it
            // empty, and the biller is looked up through selectedProviderIndex.
            packagePlans = new ArrayList<>();
            for (Product product : billPayment.getBillData().getBiller().get(selectedProviderIndex).getProduct()) {
                if (position == 0) {
                    if (product.getTransactionTypeCode().compareToIgnoreCase("postpaid") == 0) {
                        PackagePlan packagePlan = new PackagePlan();
                        packagePlan.setColumnFieldLeft(product.getName());
                        packagePlan.setProduct(product);
                        packagePlans.add(packagePlan);
                    }
                } else if (position == 1) {
                    if (product.getTransactionTypeCode().compareToIgnoreCase("prepaid") == 0) {
                        PackagePlan packagePlan = new PackagePlan();
                        packagePlan.setColumnFieldLeft(product.getName());
                        packagePlan.setProduct(product);
                        packagePlans.add(packagePlan);
                    }
                }
            }

            // The text is cleared while the previous watcher is still attached. That watcher sees
            // count 0 and disables idInput until a plan is chosen again.
            packagePlanInput.setText("");
            PackagePlanAdapter adapter = new PackagePlanAdapter(o(), packagePlans);
            packagePlanInput.setAdapter(adapter);
            packagePlanInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dummyFocusView.requestFocus();
                    packagePlanInput.showDropDown();
                    return true;
                }
            });
            // Removing the old watcher first stops watchers from piling up across repeated
            // bill-type selections.
            if (packagePlanWatcher != null) packagePlanInput.removeTextChangedListener(packagePlanWatcher);
            packagePlanWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (count > 0) {
                        idInput.setEnabled(true);
                    } else {
                        idInput.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            packagePlanInput.addTextChangedListener(packagePlanWatcher);
            packagePlanInput.setOnItemClickListener(packagePlanListener);
            // A single plan is chosen automatically at index 0, which also sets selectedPlanIndex
            // to 0.
            if (packagePlans.size() == 1) {
                packagePlanListener.onItemClick(null, null, 0, 0);
                packagePlanInput.setText(packagePlans.get(0).getColumnFieldLeft());
            }

        }
    };

    private AdapterView.OnItemClickListener packagePlanListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears any ID typed for the previous plan. Setting the plan name afterwards lets the
            // watcher see a non-empty insert and enable idInput.
            idInput.setText("");
            selectedPlanIndex = position;
            packagePlanInput.setText(packagePlans.get(position).getColumnFieldLeft());
        }
    };

    public void validateAndCheckBill() {
        // Each of the four inputs is wrapped and given a b_2 built from o(), and all four are
        // added to one group; the selection is captured only when group.a() returns true.
        e serviceProviderValidator = new e(serviceProviderInput);
        serviceProviderValidator.a(new b_2(o()));

        e billTypeValidator = new e(billTypeInput);
        billTypeValidator.a(new b_2(o()));

        e packageValidator = new e(packagePlanInput);
        packageValidator.a(new b_2(o()));

        e idValidator = new e(idInput);
        idValidator.a(new b_2(o()));

        c_2 group = new c_2();
        group.a(serviceProviderValidator);
        group.a(billTypeValidator);
        group.a(packageValidator);
        group.a(idValidator);

        if (group.a()) {
            // Values are captured here so the request and its response use the same biller,
            // product and ID. productId comes from the plan's product, so selectedPlanIndex must
            // index the current packagePlans.
            customerId = idInput.getText().toString();
            checkedBiller = billPayment.getBillData().getBiller().get(selectedProviderIndex);
            checkedProduct = packagePlans.get(selectedPlanIndex).getProduct();
            productId = checkedProduct.getId();

            checkBill();
        }
    }

    /**
     * Posts the customer ID, product ID and user profile ID to the check-bill API, using the
     * values captured by validateAndCheckBill.
     */
    public void checkBill() {
        CheckBillTask checkBillTask = new CheckBillTask();
        checkBillTask.setUrl(getApiManager().getCheckBillApi(), getBaseActivity());
        checkBillTask.setContext(o());
        // The three values are sent as parameters of a POST, with headers from
        // AppUtils.getHeaders.
        checkBillTask.setMethod("post");
        checkBillTask.setHeaders(AppUtils.getHeaders((Context) o()));
        checkBillTask.addParam("customer_id", customerId);
        checkBillTask.addParam("product_id", productId);
        // userLogin must hold a result with a user by this point, or this line fails before the
        // task starts.
        checkBillTask.addParam("user_profile_id", userLogin.getResult().getUser().getId());
        checkBillTask.start();
    }

    private class CheckBillTask extends ApiTask {

        @Override
        protected void onStart() {
            // The loading view is shown when the task starts and hidden first in onResult, before
            // the response is checked.
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse apiResponse) {
            loadingView.hideLoading(true);
            // A response that fails isResponseValid is not handled any further here.
            if (AppUtils.isResponseValid(apiResponse, o(), BillDetailFragment.this)) {
                // msg starts as the error message taken from the response and serves as the
                // fallback text for every failure below.
                String msg = AppUtils.getErrorMessage(o(), apiResponse);
                try {
                    Gson gson = new GsonBuilder()
                            .create();
                    CheckBill checkBill = gson.fromJson(apiResponse.body, CheckBill.class);
                    // Only status code 6035 leads to the payment screen; every other code goes to
                    // the else branch.
                    if (checkBill.getStatusCode() == 6035) {
                        BillerData billerData = new BillerData();
                        billerData.setCheckbill(checkBill);
                        // The provider and plan are the ones captured when the request was sent.
                        billerData.setBiller(checkedBiller);
                        billerData.setProduct(checkedProduct);

                        // The payment screen gets the same paymentNavigator, the captured customer
                        // ID, and the bundled check result, biller and product before it is
                        // pushed.
                        BillPaymentFragment fragment = new BillPaymentFragment();
                        fragment.setNavigator(paymentNavigator);
                        // The ID is the stored customerId captured with the request.
                        fragment.setCustomerId(customerId);
                        fragment.setBillerData(billerData);
                        paymentNavigator.pushChildFragment(fragment);
                    } else {
                        // A non-blank message from the server replaces the fallback. The exception
                        // then jumps to the catch, where only msg is shown, never the exception's
                        // own text.
                        if (!CommonHelper.isNullOrBlank(checkBill.getMessage().toString()))
                            msg = checkBill.getMessage().toString();
                        throw new Exception(p().getString(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    if (!CommonHelper.isNullOrBlank(msg))
                        CommonHelper.showMessage(o(), msg);
                }
            }
        }
    }

}
