/*
 * Shows and edits a borrower's finance details: income source, occupation or nature of business,
 * company, salary and salary currency. When the view is created, a load task run on a
 * single-thread executor reads currencies, user login and attribute lists from the session; on
 * completion, setupFieldAdapters wires the pickers and prefills them from the header. Outside
 * borrower mode the fragment then posts to the borrower information endpoint and adds the child
 * fragments built from the response into llRoot. Those fragments live in a FinanceState that the
 * owner can keep with getBus and hand back with setBus. The owner then calls validateForm,
 * fillRequestParams and attachFragments to build its submit request from the values the listeners
 * have collected.
 */
package com.obnomex.slide.userapp.fragment.home.personalinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.FilterableStringAdapter;
import com.obnomex.slide.userapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.userapp.fragment.home.CurrencyAdapter;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.business.profile.PersonalInformationFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleData;
import com.obnomex.slide.userapp.model.attributes.Attributes;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.loan.LoanProfile;
import com.obnomex.slide.userapp.model.loan.attributes.CommonAttributeAll;
import com.obnomex.slide.userapp.model.loan.attributes.CommonResult;
import com.obnomex.slide.userapp.model.loan.header.BorrowerPersonalInformationAttribute;
import com.obnomex.slide.userapp.model.loan.header.Header;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.popup.AutoCompletePopup;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CustomClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class PersonalInfoFinanceFragment extends AuthFragment {

    /**
     * Child fragments are tagged with this prefix plus their position, giving Finance0, Finance1
     * and so on.
     */
    private final String fragmentTagPrefix = "Finance";
    /**
     * onDestroyView shuts this executor down and onViewCreated replaces it, so a recreated view
     * always gets a working executor.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private View rootView;
    private LoadingCompound loading;
    private LinearLayout llRoot;
    private LinearLayout llDummyFocus;
    private LinearLayout llOccupation;
    private LinearLayout llNatureBusiness;
    private ClearableAutoCompleteTextViewAsDropDown actSourceOfIncome;
    private ClearableAutoCompleteTextViewAsDropDown actCurrency;
    private ClearableAutoCompleteTextViewAsDropDown actNatureBusiness;
    private ClearableAutoCompleteTextViewAsDropDown actOccupation;
    private ClearableEditText etCompany;
    private CustomClearableEditText etSalary;
    private TextView tvSource;
    private TextView tvNatureOfBusiness;
    private TextView tvOccupation;
    private TextView tvCurrency;
    private TextView tvAverage;

    private int layoutId = AppResources.Layout.loan_fragment_personal_info_finance;
    private ArrayList<SimpleData> incomeSources;
    private PersonalInformationFragment parentInfoFragment;
    /**
     * postPersonalInfo sends its request only when it is given this same code.
     */
    private int postRequestCode = 100;
    /**
     * Holds the salary as a rounded number. The salary text listener and the header prefill set
     * it, and fillRequestParams sends it formatted again.
     */
    private double salary = 0;
    private HomeTabFragment homeTabFragment;
    private PersonalInfoFinanceFragment.FinanceState state;
    private SimpleData selectedIncomeSource;
    private CommonAttributeAll commonAttributes;
    private CommonResult incomeSourceResult;
    private boolean editable;
    private boolean isBorrower;
    private CountryCurrency adapterCurrency;
    private CurrencyAdapter currencyAdapter;
    private CountryCurrency countryCurrency;
    private com.obnomex.slide.userapp.model.countrycurrency.Result selectedCurrency;
    /**
     * This is the value sent as salary_currency_code. It stays empty until a country match, a
     * saved value or a dropdown pick sets it.
     */
    private String currencyCode = "";
    private String detailLabel;
    private Header header;
    public String natureBusiness;
    private AutoCompletePopup occupationPopup;
    private AutoCompletePopup natureBusinessPopup;
    private String infoType;
    private String borrowerId;
    private AppUtils.LoadTask loadTask;
    private LoanProfile loanProfile;
    private int selectedPosition = -1;
    public String occupation;

    public PersonalInfoFinanceFragment() {
        // Required empty public constructor
    }

    public void setParentListener(PersonalInformationFragment parentInfoFragment) {
        this.parentInfoFragment = parentInfoFragment;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public FinanceState getBus() {
        return state;
    }

    public void setBus(FinanceState state) {
        this.state = state;
    }

    public void setFragmentListener(HomeTabFragment homeTabFragment) {
        this.homeTabFragment = homeTabFragment;
    }

    public void setBorrowerId(String borrowerId) {
        this.borrowerId = borrowerId;
    }

    /**
     * In borrower mode the post after loading is skipped, and validateForm does not check the
     * child fragments.
     */
    public void setBorrower(boolean isBorrower) {
        this.isBorrower = isBorrower;
        if (isBorrower) {
            infoType = "borrower";
        } else {
            infoType = "loan";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    /**
     * Cancelling the load task keeps its onPostExecute from touching views of a destroyed layout.
     * The executor is recreated in onViewCreated when the view returns.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null)
            loadTask.cancel(true);
        executor.shutdown();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews must run first because the load callbacks and the editable check below use the
        // bound views.
        super.onViewCreated(view, savedInstanceState);
        if (executor.isShutdown())
            executor = Executors.newSingleThreadExecutor();

        bindViews();

        // A state passed in through setBus is kept, with its fragments and attribute results. A
        // new state takes its header from the one set by setHeader.
        if (state == null) {
            state = new FinanceState();
            state.header = header;
        }

        loadTask = new AppUtils.LoadTask(getBaseActivity());
        loadTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
                loading.showLoading();
            }

            @Override
            public void doInBackground() {
                // Only session data is read here; every view update waits for onPostExecute.
                loanProfile = SessionHelper.getInstance(getBaseActivity()).getLoanProfile();
                countryCurrency = SessionHelper.getInstance(getBaseActivity()).getCountryCurrency();
                // adapterCurrency feeds the currency dropdown adapter. countryCurrency is searched
                // for the user's country in setupFieldAdapters.
                adapterCurrency = SessionHelper.getInstance(getBaseActivity()).getCountryCurrency();
                state.newUserLogin = SessionHelper.getInstance(getBaseActivity()).getUserLogin();

                state.attributes = SessionHelper.getInstance(getBaseActivity()).getAttributes();
                state.occupationResult = AppUtils.findAttributeResult(state.attributes, "occupation");
                state.natureBusinessResult = AppUtils.findAttributeResult(state.attributes, "nature_business");

                commonAttributes = SessionHelper.getInstance(getBaseActivity()).getCommonAttributes();
                // If there are no common attributes or no income_source entry, incomeSources is
                // left as it was. The break means only the first income_source entry is used.
                if (commonAttributes != null)
                    for (CommonResult result : commonAttributes.getResult()) {
                        if ("income_source".equalsIgnoreCase(result.getAttribute().getCode())) {
                            incomeSources = new ArrayList<SimpleData>();
                            for (CommonResult.ListBean.NoneBean bean : result.getList().getNone()) {
                                // Each option shows its value as the name and keeps its code as
                                // the id. The id is what gets sent and what saved header values
                                // are compared against.
                                SimpleData data = new SimpleData();
                                data.setName(bean.getValue());
                                data.setId(bean.getCode());
                                incomeSources.add(data);
                            }
                            incomeSourceResult = result;
                            break;
                        }
                    }
            }

            @Override
            public void onPostExecute() {
                loading.hideLoading();
                // This runs on the UI thread only after onLoadBackground has filled incomeSources,
                // countryCurrency, adapterCurrency and the state's attribute results;
                // setupFieldAdapters reads all of them, so it must not be called earlier.
                setupFieldAdapters();
                // Failures while posting are logged and never end the load callback with an
                // exception.
                try {
                    if (!isBorrower)
                        postPersonalInfo(postRequestCode);
                } catch (Exception e) {
                    AppUtils.logException(getBaseActivity(), e);
                }
            }
        });

        // Listeners and prefill are not wired until this task finishes, so the form shows the
        // loading indicator until then.
        AppUtils.executeTask(loadTask, executor);

        // Fields are disabled before loading finishes; the clear icons are hidden only at the end
        // of setupFieldAdapters.
        if (!editable) {
            actSourceOfIncome.setEnabled(false);
            etCompany.setEnabled(false);
            actCurrency.setEnabled(false);
            etSalary.setEnabled(false);
            actOccupation.setEnabled(false);
            actNatureBusiness.setEnabled(false);
        }
    }

    /**
     * Runs once per created view, after session data is loaded. It attaches adapters and listeners
     * to every picker, picks a default currency from the user's country, and then overwrites
     * fields with values saved in the header. Each group of listeners sits in its own try block,
     * so a failure in one group leaves the others working.
     */
    private void setupFieldAdapters() {
        currencyAdapter = new CurrencyAdapter(getBaseActivity(), adapterCurrency);
        actCurrency.setAdapter(currencyAdapter);
        actSourceOfIncome.setEnoughToFilter(false);
        actSourceOfIncome.setAdapter(new SimpleDataAdapter(getBaseActivity(), incomeSources));
        // On finger release, focus moves to the dummy layout and the keyboard is hidden before the
        // list opens, so this field works as a picker rather than a text box. Returning true
        // consumes every touch action, including those that are not a release.
        actSourceOfIncome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    llDummyFocus.requestFocus();
                    AppUtils.hideKeyboard(getBaseActivity());
                    actSourceOfIncome.showDropDown();
                    actSourceOfIncome.handleTouch(v, event);
                }
                return true;
            }
        });

        // This covers focus that arrives without a touch, such as keyboard navigation, by opening
        // the same list.
        actSourceOfIncome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llDummyFocus.requestFocus();
                    AppUtils.hideKeyboard(getBaseActivity());
                    actSourceOfIncome.showDropDown();
                }
            }
        });
        actSourceOfIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked position indexes incomeSources directly, so the adapter must list
                // the same items in the same order.
                onIncomeSourceSelected(position);
            }
        });

        // One exception in this block, for example a null occupation result, skips the rest of the
        // occupation wiring; the currency listeners are set in a block of their own. The currency
        // adapter set above stays in place.
        try {
            final ArrayList<String> occupationList = new ArrayList<>();
            for (String s : state.occupationResult.getList().getNone())
                occupationList.add(s);
            // Sorting ignores case, so "accountant", "Baker" and "clerk" stay in that order
            // instead of "Baker" coming first.
            Collections.sort(occupationList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    String p1 = (String) o1;
                    String p2 = (String) o2;
                    return compareStrings(p1, p2);
                }

                public int compareStrings(String p1, String p2) {
                    return p1.compareToIgnoreCase(p2);
                }
            });

            final FilterableStringAdapter occupationAdapter = new FilterableStringAdapter(getBaseActivity(), occupationList);
            occupationAdapter.setFilterEnabled(true);
            actOccupation.setAdapter(occupationAdapter);
            // The popup starts with the field's current text and filters through the same adapter
            // that the field uses.
            occupationPopup = new AutoCompletePopup(getBaseActivity(), getString(AppResources.StringRes.occupation), actOccupation.getText().toString(), 11002, actOccupation, occupationAdapter, occupationAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Both the public occupation field and the text box take the picked entry.
                    occupation = occupationAdapter.getItemAt(position).toString();
                    actOccupation.setText(occupation);
                }
            });

            // The popup is refreshed with the current text on each release, so it opens filtered
            // by what the field already shows.
            actOccupation.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        occupationPopup.setInitialText(actOccupation.getText().toString());
                        occupationPopup.show();
                        actOccupation.handleTouch(v, event);
                    }
                    return true;
                }
            });
            // fillRequestParams sends the text of actOccupation, so this normalising on focus loss
            // decides what is posted. For example, typed "TEACHER" becomes "Teacher" if the list
            // holds "Teacher", and "Teach" is cleared.
            actOccupation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Only keep text that matches a known occupation, ignoring case
                        String matchedOccupation = "";
                        boolean softMatch = false;
                        for (String s : occupationList) {
                            if (s.equalsIgnoreCase(actOccupation.getText().toString())) {
                                softMatch = true;
                                matchedOccupation = s;
                                break;
                            }
                        }
                        if (softMatch) {
                            actOccupation.setText(matchedOccupation);
                        } else {
                            actOccupation.setText("");
                        }
                    } else {
                        occupationPopup.setInitialText(actOccupation.getText().toString());
                        occupationPopup.show();
                    }
                }
            });

        } catch (Exception e) {
            AppUtils.logException(getBaseActivity(), e);
        }
        try {
            // Unlike the other pickers, this listener reacts to every touch action, not only
            // release, and it passes rootView rather than the touched view to handleTouch.
            actCurrency.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideKeyboard(getBaseActivity());
                    actCurrency.showDropDown();
                    actCurrency.handleTouch(rootView, event);
                    return true;
                }
            });

            actCurrency.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        AppUtils.hideKeyboard(getBaseActivity());
                        actCurrency.showDropDown();
                    }

                }
            });

            // The field displays the result's currency code, while currencyCode keeps getCode(),
            // which is the value that gets sent.
            actCurrency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    actCurrency.setText(currencyAdapter.getResultAt(position).getCurrencyCode());
                    currencyCode = currencyAdapter.getResultAt(position).getCode();
                }
            });


        } catch (Exception e) {
            AppUtils.logException(getBaseActivity(), e);
        }
        try {
            // Unlike occupations, this list keeps the order in which the attribute data supplies
            // it.
            final ArrayList<String> natureList = new ArrayList<>();
            for (String s : state.natureBusinessResult.getList().getNone())
                natureList.add(s);

            final FilterableStringAdapter natureAdapter = new FilterableStringAdapter(getBaseActivity(), natureList);
            natureAdapter.setFilterEnabled(true);
            natureBusinessPopup = new AutoCompletePopup(getBaseActivity(), getString(AppResources.StringRes.nature_business), actNatureBusiness.getText().toString(), 11002, actNatureBusiness, natureAdapter, natureAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    natureBusiness = natureAdapter.getItemAt(position);
                    actNatureBusiness.setText(natureBusiness);
                }
            });
            // Focus moves to the dummy layout before the popup opens, so the field never keeps
            // focus or the keyboard while picking.
            actNatureBusiness.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        llDummyFocus.requestFocus();
                        AppUtils.hideKeyboard(getBaseActivity());
                        natureBusinessPopup.show();
                        actNatureBusiness.handleTouch(v, event);
                    }
                    return true;
                }
            });

            actNatureBusiness.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        llDummyFocus.requestFocus();
                        AppUtils.hideKeyboard(getBaseActivity());
                        natureBusinessPopup.show();
                    }
                }
            });
        } catch (Exception e) {

        }
        // The loop does not stop at a match, so the last result whose country code equals the
        // user's host address country, ignoring case, becomes the default. selectedCurrency is set
        // only here and is then used to format the salary.
        for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
            if (result.getCountryCode().compareToIgnoreCase(state.newUserLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                actCurrency.setText(result.getCurrencyInfo().getCode());
                currencyCode = result.getCode();
                selectedCurrency = result;
            }
        }

        // Prefill the fields from the values already saved in the header
        try {
            // This runs after the country default above, so a saved salary_currency_code replaces
            // that default. The salary text is still formatted with selectedCurrency from the
            // country lookup. An exception in one attribute skips only that attribute.
            if (header != null) {
                // Saved attributes are handled one by one by their code. Codes that match no
                // branch are ignored.
                List<BorrowerPersonalInformationAttribute> result = header.getResult().getBorrowerPersonalInformationAttributes();
                if (result != null && result.size() > 0) {
                    for (BorrowerPersonalInformationAttribute s : result) {
                        try {
                        if ("income_source".equalsIgnoreCase(s.getAttributeCode())) {
                            // Every matching id triggers a selection without stopping, so the last
                            // match decides the field text and which detail row is visible.
                            for (int index = 0; index < incomeSources.size(); index++) {
                                if (s.getValue().equalsIgnoreCase(incomeSources.get(index).getId())) {
                                    onIncomeSourceSelected(index);
                                }
                            }
                        } else if ("salary".equalsIgnoreCase(s.getAttributeCode())) {
                            // The saved value is parsed, formatted and parsed again, so salary
                            // holds the rounded amount; a non-numeric value throws and skips only
                            // this attribute.
                            salary = Double.valueOf(AppUtils.formatAmount(Double.valueOf(s.getValue())));
                            // The display text carries currency formatting from selectedCurrency;
                            // only the numeric salary field is used for sending.
                            etSalary.setText(AppUtils.formatCurrency(selectedCurrency, AppUtils.formatAmount(salary)));
                            if (!editable)
                                etSalary.hideClearButton();
                        } else if ("salary_currency_code".equalsIgnoreCase(s.getAttributeCode())) {

                            try {
                                // A saved value such as "AB-CD" shows "CD" while currencyCode
                                // keeps the whole "AB-CD". A value without "-" makes index 1
                                // throw, and the catch falls back to the country default.
                                actCurrency.setText(s.getValue().split("-")[1]);
                                currencyCode = s.getValue();
                                if (!editable)
                                    actCurrency.disableClear();
                            } catch (Exception e) {
                                for (com.obnomex.slide.userapp.model.countrycurrency.Result result1 : countryCurrency.getResult()) {
                                    if (result1.getCountryCode().compareToIgnoreCase(state.newUserLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                                        actCurrency.setText(result1.getCurrencyInfo().getCode());
                                        currencyCode = result1.getCode();
                                        if (!editable)
                                            actCurrency.disableClear();
                                    }
                                }
                            }
                        } else if ("company_name".equalsIgnoreCase(s.getAttributeCode())) {
                            // The same trimming is applied again whenever the company field loses
                            // focus.
                            etCompany.setText(AppUtils.trimCompanyName(s.getValue()));
                            if (!editable)
                                etCompany.hideClearButton();
                        } else if ("occupation".equalsIgnoreCase(s.getAttributeCode())) {
                            // Prefilled occupation and nature text is placed directly, without
                            // matching it against the lists.
                            actOccupation.setText(s.getValue());
                        } else if ("nature_business".equalsIgnoreCase(s.getAttributeCode())) {
                            actNatureBusiness.setText(s.getValue());
                        } else if ("salary_currency_code".equalsIgnoreCase(s.getAttributeCode())) {
                            actCurrency.setText(s.getValue());
                        }
                        } catch (Exception e) {
                            AppUtils.logException(getBaseActivity(), e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(getBaseActivity(), e);
        }

        // Trimming happens only on focus loss, so text that is typed and sent without leaving the
        // field is sent untrimmed.
        etCompany.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        etCompany.setText(AppUtils.trimCompanyName(etCompany.getText().toString()));

                    } catch (Exception e) {

                    }
                }

            }
        });

        // Read-only mode removes the clear buttons of the pickers, and onViewCreated has already
        // disabled the fields.
        if (!editable) {
            actSourceOfIncome.disableClear();
            actNatureBusiness.disableClear();
            actOccupation.disableClear();
        }

    }

    /**
     * The id, not the shown name, decides which detail row is visible. "Nature of Business" shows
     * the nature row and "Salary" shows the occupation row, while any other id leaves both rows as
     * they were. A position outside incomeSources throws here.
     */
    private void onIncomeSourceSelected(int position) {
        selectedIncomeSource = incomeSources.get(position);

        if ("Nature of Business".equalsIgnoreCase(selectedIncomeSource.getId())) {
            detailLabel = getString(AppResources.StringRes.nature_of_business);
            llNatureBusiness.setVisibility(View.VISIBLE);
            llOccupation.setVisibility(View.GONE);
        } else if ("Salary".equalsIgnoreCase(selectedIncomeSource.getId())) {
            detailLabel = getString(AppResources.StringRes.occupation);
            llNatureBusiness.setVisibility(View.GONE);
            llOccupation.setVisibility(View.VISIBLE);
        }
        try {
            actSourceOfIncome.setText(selectedIncomeSource.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view from rootView, so it must run after onCreateView has inflated the
     * layout.
     */
    private void bindViews() {
        loading = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        llRoot = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        llDummyFocus = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        llOccupation = (LinearLayout) rootView.findViewById(AppResources.Id.LLOccupation);
        llNatureBusiness = (LinearLayout) rootView.findViewById(AppResources.Id.LLNatureBusiness);
        // Focus is parked on the same dummy layout the pickers move focus to, so no input field
        // starts out focused.
        llDummyFocus.requestFocus();
        actSourceOfIncome = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actSourceOfIncome);
        actOccupation = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actOccupation);
        actNatureBusiness = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actNatureBusiness);
        etCompany = (ClearableEditText) rootView.findViewById(AppResources.Id.etCompany);
        actCurrency = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.atCurrency);
        etSalary = (CustomClearableEditText) rootView.findViewById(AppResources.Id.etSalary);

        tvSource = (TextView) rootView.findViewById(AppResources.Id.tvSource);
        tvNatureOfBusiness = (TextView) rootView.findViewById(AppResources.Id.tvNatureOfBuss);
        tvOccupation = (TextView) rootView.findViewById(AppResources.Id.tvOccupation);
        tvCurrency = (TextView) rootView.findViewById(AppResources.Id.tvCurrency);
        tvAverage = (TextView) rootView.findViewById(AppResources.Id.tvAverage);
        // Mark the labels as required with a red asterisk
        String source = tvSource.getText().toString() + "<font color='#FF0000'>*</font>";
        tvSource.setText(Html.fromHtml(source));
        String nature = tvNatureOfBusiness.getText().toString() + "<font color='#FF0000'>*</font>";
        tvNatureOfBusiness.setText(Html.fromHtml(nature));
        String occupation = tvOccupation.getText().toString() + "<font color='#FF0000'>*</font>";
        tvOccupation.setText(Html.fromHtml(occupation));
        String curr = tvCurrency.getText().toString() + "<font color='#FF0000'>*</font>";
        tvCurrency.setText(Html.fromHtml(curr));
        String average = tvAverage.getText().toString() + "<font color='#FF0000'>*</font>";
        tvAverage.setText(Html.fromHtml(average));
        actCurrency.setEnabled(true);
        // Each text change re-parses the text; for example "1500.5" becomes the rounded result of
        // formatAmount. Text that does not parse as a number, such as currency-formatted text,
        // leaves salary unchanged.
        etSalary.setOnTextListener(new ClearableEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                try {
                    salary = Double.valueOf(AppUtils.formatAmount(Double.parseDouble(text)));
                } catch (Exception e) {}
            }
        });

        // On focus the plain number is shown for editing: 0 shows an empty field, 1500.0 shows
        // "1500", and a fractional amount shows formatAmount. On focus loss the text is formatted
        // with selectedCurrency. These setText calls also reach the text listener, which only
        // updates salary when the new text parses.
        etSalary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        if (salary == 0)
                            etSalary.setText("");
                        else {
                            if (AppUtils.fractionDigits(salary) > 0)
                                etSalary.setText(AppUtils.formatAmount(salary));
                            else
                                etSalary.setText(String.valueOf((int) salary));
                        }
                    } else {
                        etSalary.setText(AppUtils.formatAmount(selectedCurrency, salary));
                    }
                } catch (Exception e) {
                    // If formatting throws, the raw double is shown instead, for example "1500.0".
                    etSalary.setText(String.valueOf(salary));
                }
            }
        });

    }

    /**
     * Handles the response to the finance page post. It reports the fully filled flag to the
     * parent, then builds or rebuilds the child fragments from the response body. Any failure
     * falls through to the error handling at the end of onPostExecute.
     */
    private class PostInfoTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loading.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            String msg = null;
            try {
                // The error message is read before the validity check so that the catch block can
                // show it with a retry.
                msg = AppUtils.getErrorMessage(getBaseActivity(), response);

                if (AppUtils.isResponseValid(response, getBaseActivity(), PersonalInfoFinanceFragment.this)) {
                    int index = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(response.body);
                        JSONObject res = jsonObject.getJSONObject("result");
                        // The parent stores the server's fully_filled flag and refreshes its tabs.
                        // A JSON error here is logged, and the fragments are still built.
                        parentInfoFragment.financeFilled = res.getBoolean("fully_filled");
                        parentInfoFragment.updateTabSelection();

                    } catch (JSONException e) {
                        AppUtils.logException(getBaseActivity(), e);
                    }

                    // llRoot gets a fixed id so that the child fragments can be added to it by
                    // container id.
                    llRoot.setId(AppResources.Id.dynamicIdFinance);
                    // On the first response the same new fragments fill both the displayed list
                    // and the request list, and each one is added under llRoot with tags Finance0,
                    // Finance1 and so on.
                    if (state.fragments == null) {
                        state.fragments = new ArrayList<Fragment>();
                        state.requestFragments = new ArrayList<Fragment>();
                        ArrayList<Fragment> fragments = AppUtils.createFragments(getBaseActivity(), response.body, homeTabFragment, PersonalInfoFinanceFragment.this, loading, editable);
                        for (Fragment f : fragments) {
                            state.fragments.add(f);
                        }
                        for (Fragment f : fragments) {
                            state.requestFragments.add(f);
                        }
                        for (Fragment f : state.fragments) {
                            getBaseActivity().f().a().a(llRoot.getId(), f, fragmentTagPrefix + index).c();
                            index++;
                        }
                    } else {
                        // On a later response the current fragments' values are saved first, then
                        // the old fragments are passed to a transaction and the list is emptied.
                        // New fragments are then built from this response.
                        state.savedValues = AppUtils.toObjectList(state.fragments);
                        if (state.fragments.size() > 0) {
                            FragmentTransaction transaction = getBaseActivity().f().a();
                            for (Fragment f : state.fragments) {
                                transaction.a(f);
                            }
                            state.fragments.clear();
                            transaction.c();
                        }

                        ArrayList<Fragment> fragments = AppUtils.createFragments(getBaseActivity(), response.body, homeTabFragment, PersonalInfoFinanceFragment.this, loading, editable);
                        for (Fragment f : fragments) {
                            state.fragments.add(f);
                        }

                        // requestFragments is refilled with the new fragments only when it held
                        // earlier ones. If it was empty, it stays empty.
                        if (state.requestFragments.size() > 0) {
                            FragmentTransaction transaction = getBaseActivity().f().a();
                            for (Fragment f : state.requestFragments) {
                                transaction.a(f);
                            }
                            state.requestFragments.clear();
                            transaction.c();

                            for (Fragment f : fragments) {
                                state.requestFragments.add(f);
                            }
                        }
                        // The saved values are merged into the new fragments before they are
                        // added, and the tag numbering starts again at Finance0.
                        state.fragments = AppUtils.mergeFragments(state.fragments, state.savedValues);
                        index = 0;
                        for (Fragment f : state.fragments) {
                            getBaseActivity().f().a().a(llRoot.getId(), f, fragmentTagPrefix + index).c();
                            index++;
                        }
                    }
                    loading.hideLoading();
                }

            } catch (Exception e) {
                // With no activity left, the loader is only hidden. Otherwise the error is logged,
                // and if a message exists it is shown with a retry that posts the page again.
                if (getBaseActivity() == null)
                    loading.hideLoading();
                else {
                    AppUtils.logException(getBaseActivity(), "E.PostViewBorrowerInformationTask", AppUtils.getStackTraceString(e));
                    if (!AppUtils.isNullOrBlank(msg)) {
                        loading.showLoading();
                        loading.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                postPersonalInfo(postRequestCode);
                            }
                        });
                        loading.showError("", msg);
                    } else
                        loading.hideLoading();
                }
            }
        }
    }

    /**
     * Posts the finance page code and the borrower id to the borrower information URL, using
     * headers built from the session access token. PostInfoTask handles the response.
     */
    private void postPersonalInfo(int requestCode) {
        if (requestCode == postRequestCode) {
            PostInfoTask task = new PostInfoTask();
            task.setContext(getBaseActivity());
            task.setUrl(getApiManager().getBorrowerInformationUrl(), getBaseActivity());
            task.setMethod("post");
            task.addParam("page_code", "personal_information_finance");
            task.addParam("loan_borrower_id", borrowerId);

            task.setHeaders(AppUtils.getHeaders(getBaseActivity(), SessionHelper.getInstance(getBaseActivity()).getAccessToken()));

            task.start();
        }
    }

    /**
     * Builds one validator per field and puts income source, currency, salary and either
     * occupation or nature of business into the container. It returns true only when container.a()
     * is true and, outside borrower mode, checkFragments also accepts the child fragments. Any
     * exception is logged and returns false.
     */
    public boolean validateForm() {
        boolean result = false;
        try {
            e incomeValidator = new e(actSourceOfIncome);
            incomeValidator.a(new b_2(getBaseActivity()));

            e currencyValidator = new e(actCurrency);
            currencyValidator.a(new b_2(getBaseActivity()));

            e salaryValidator = new e(etSalary);
            salaryValidator.a(new b_2(getBaseActivity()));

            e occupationValidator = new e(actOccupation);
            occupationValidator.a(new b_2(getBaseActivity()));

            e natureBNS = new e(actNatureBusiness);
            natureBNS.a(new b_2(getBaseActivity()));

            c_2 container = new c_2();
            container.a(incomeValidator);
            container.a(currencyValidator);
            container.a(salaryValidator);
            // The choice rests on the shown text equalling the localised salary string, ignoring
            // case, not on the selected id, so any other text validates nature of business.
            if (actSourceOfIncome.getText().toString().equalsIgnoreCase(getString(AppResources.StringRes.salary)))
                container.a(occupationValidator);
            else
                container.a(natureBNS);

            if (container.a()) {
                if (isBorrower)
                    result = true;
                else {
                    result = AppUtils.checkFragments(state.fragments, loading);
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(getBaseActivity(), "E.MePersonalInformationFragment.validateThis", AppUtils.getStackTraceString(ex));
        }
        return result;
    }

    /**
     * Builds the request from requestFragments, the list that PostInfoTask refills on each
     * response.
     */
    public ApiTask attachFragments(ApiTask request) {
        return AppUtils.populateRequest(getBaseActivity(), request, state.requestFragments);
    }

    /**
     * Adds this form's own values to the owner's request. If no income source was selected, the
     * exception is ignored and income_source is left out. The occupation-or-nature choice uses the
     * same text test as validateForm.
     */
    public ApiTask fillRequestParams(ApiTask request) {
        try {
            request.addParam("income_source", selectedIncomeSource.getId());
        } catch (Exception e) {

        }
        if (actSourceOfIncome.getText().toString().equalsIgnoreCase(getString(AppResources.StringRes.salary)))
            request.addParam("occupation", actOccupation.getText().toString());
        else
            request.addParam("nature_business", actNatureBusiness.getText().toString());

        request.addParam("company_name", etCompany.getText().toString());


        // The amount is formatted once more at send time, from the numeric salary and not the
        // display text.
        request.addParam("salary", AppUtils.formatAmount(salary));
        request.addParam("salary_currency_code", currencyCode);

        return request;
    }

    /**
     * Holds the data that outlives this fragment's view. The owner can keep it with getBus and
     * give it back through setBus, and onViewCreated creates a new one only when none is set.
     */
    public class FinanceState {

        private Header header;
        /**
         * These are the child fragments shown under llRoot; PostInfoTask replaces and merges them
         * on each response.
         */
        private ArrayList<Fragment> fragments;
        /**
         * These are the fragments whose values attachFragments puts into the submit request.
         */
        private ArrayList<Fragment> requestFragments;
        /**
         * Holds the values taken from the previous fragments so they can be merged into the
         * rebuilt ones.
         */
        private ArrayList<Object> savedValues;
        private NewUserLogin newUserLogin;
        private Attributes attributes;
        /**
         * Both results come from the session attributes by code and provide the occupation and
         * nature of business lists.
         */
        private com.obnomex.slide.userapp.model.attributes.Result occupationResult;
        private com.obnomex.slide.userapp.model.attributes.Result natureBusinessResult;

        public FinanceState() {

        }

    }
}
