/*
 * Shows one borrower of a loan. When the view is created it binds the views, reads the
 * country-currency list from the session and starts a GET request for the borrower picked by
 * borrowerIndex from loanDetail. The parsed response is kept in borrower and feeds the header
 * (alias, name, amount label and value, rating, photo) and a three-row section list. Tapping a row
 * pushes a child fragment through navigator, passing the borrower id and showCompletion as the
 * edit flag. The setters must be called before the view is created, because loanDetail and
 * borrowerIndex are read by the first load and navigator and showCompletion by the list.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanCompletionAdapter;
import com.obnomex.slide.userapp.fragment.home.businessprofile.BusinessProfileFragment;
import com.obnomex.slide.userapp.fragment.home.businessprofile.HouseholdFinanceFragment;
import com.obnomex.slide.userapp.fragment.home.business.profile.PersonalInformationFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.loan.LoanService;
import com.obnomex.slide.userapp.model.loan.myloan.ItemLoanBorrower;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class BorrowerFragment extends AuthFragment {
    /**
     * Request code for loadBorrower; that method starts a request only when it is given this
     * value.
     */
    private int REQUEST_BORROWER = 100;
    /**
     * Index into loanDetail's loan_borrower list; a value outside that list makes List.get throw
     * when loadBorrower runs.
     */
    private int borrowerIndex = 0;
    private View rootView;
    private TextView loanNameView, userNameView, loanAmountLabel, amountText;
    private ImageView photoView;
    private LoadingCompound loadingView;
    private RatingBar ratingBar;
    /**
     * Entry of countryCurrency whose code matches the borrower's currency code; showBorrower sets
     * it and uses it to format the loan amount.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;
    private CountryCurrency countryCurrency;
    private ItemLoanBorrower borrower;
    private LoanDetail loanDetail;
    private ExpandedListView servicesList;
    private HomeTabFragment navigator;
    /**
     * When true, each section row gets the "please complete" info and a completed flag, and the
     * child fragments open editable.
     */
    private boolean showCompletion;

    public void setBorrowerIndex(int borrowerIndex) {
        this.borrowerIndex = borrowerIndex;
    }

    public void setShowCompletion(boolean showCompletion) {
        this.showCompletion = showCompletion;
    }

    public void setLoanDetail(LoanDetail loanDetail) {
        this.loanDetail = loanDetail;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    private int layoutResId = R.layout.loan_fragment_borrowers;

    private void bindViews() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        loanNameView = rootView.findViewById(R.id.tv_loan_name);
        userNameView = rootView.findViewById(R.id.tv_user_name);
        loanAmountLabel = rootView.findViewById(R.id.tv_loan_amount_lable);
        amountText = rootView.findViewById(R.id.tv_amount);
        photoView = rootView.findViewById(R.id.img_photo);
        loadingView = rootView.findViewById(R.id.ld);
        ratingBar = rootView.findViewById(R.id.ratingbar);
        servicesList = rootView.findViewById(R.id.lv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so the fragment manager attaches it;
        // rootView is kept for bindViews.
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // The currency list is read before the load starts because showBorrower loops over it; a
        // null list throws there and is caught by showBorrower's outer catch.
        countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
        loadBorrower(REQUEST_BORROWER);
    }

    private class BorrowersLoadTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            // errMsg is computed before the validity check so the catch block can still show it
            // when parsing or the status check fails.
            String errMsg = null;
            try {
                errMsg = AppUtils.getErrorMessage(getActivity(), result);
                // When isResponseValid returns false, neither branch below runs and the loading
                // view is not touched here.
                if (AppUtils.isResponseValid(result, getActivity(), BorrowerFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    borrower = gson.fromJson(result.body, ItemLoanBorrower.class);
                    // Only status code 16016 is treated as success; any other code throws errMsg
                    // so the catch block shows it.
                    if (borrower.getStatus_code() == 16016) {
                        showBorrower();
                        // The loading view is hidden only after showBorrower, so it covers the
                        // screen while the data is bound.
                        loadingView.hide();
                    } else {
                        throw new Exception(errMsg);
                    }
                }
            } catch (Exception e) {
                // A null activity means the fragment is no longer attached, so it only hides the
                // loader and sets up no retry.
                if (getActivity() == null) {
                    loadingView.hide();
                    return;
                }
                // A non-blank message shows an error with a retry that reruns loadBorrower; a
                // blank one just hides the loader.
                if (!AppUtils.isNullOrBlank(errMsg)) {
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                        @Override
                        public void onStartLoading() {
                            loadBorrower(REQUEST_BORROWER);
                        }
                    });
                    loadingView.showError("", errMsg);
                } else {
                    loadingView.hide();
                }
            }
        }
    }

    /**
     * Everything is inside one try, so a null anywhere in the borrower's nested getters stops the
     * rest of the binding, including buildSections, and only prints the stack trace.
     */
    private void showBorrower() {
        try {

            // the code has the form "<country>-<currency>"
            String[] code = borrower.getResult().getCountry_currency_code().split("-");
            // The currency is matched on the full code, case ignored, while code[1] is used as
            // the label. A code without '-' is used whole as the label. With no match,
            // currencyResult keeps its earlier value (null on first load).
            for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                if (result.getCode().equalsIgnoreCase(borrower.getResult().getCountry_currency_code())) {
                    currencyResult = result;
                    break;
                }
            }

            loanNameView.setText(borrower.getResult().getLoan_alias());
            userNameView.setText(borrower.getResult().getBorrower().getUser().getName());
            // Example: a code "XX-YYY" splits into ["XX", "YYY"] and the label gets "YYY".
            loanAmountLabel.setText(String.format(getString(R.string.loan_amount_), code.length > 1 ? code[1] : code[0]));
            amountText.setText(AppUtils.formatCurrency(currencyResult, borrower.getResult().getLoan_amount()));
            // The rating has its own catch so an unparsable rating does not skip the section list.
            try {
                ratingBar.setStar(Float.parseFloat(borrower.getResult().getBorrower().getRating()));
            } catch (Exception e) {
            }
            AppUtils.showToast(getActivity(), borrower.getResult().getBorrower().getRating() + "");

            // Wrapped on its own so a missing image URL anywhere in the chain still lets
            // buildSections run.
            try {
                ImageLoader2.loadCircleImage(getActivity(), borrower.getResult().getBorrower().getUser().getProfile_image_url().getUrl().getO(), photoView);
            } catch (Exception e) {
            }
            buildSections();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Builds three LoanService rows in a fixed order: personal information, household finance,
     * business profile. The click handler below relies on this order, mapping positions 0, 1 and 2
     * to these rows, so adding or reordering rows needs the same change there.
     */
    private void buildSections() {


        ArrayList<LoanService> datas = new ArrayList<>();
        LoanService personalInfoRow = new LoanService();
        personalInfoRow.setName(getString(R.string.personal_information));

        // Without showCompletion a row carries only its name and colour; with it, isFully_filled
        // of the matching nested object sets the completed flag, and a null nested object throws
        // into showBorrower's catch, leaving the list without an adapter.
        if (showCompletion) {
            personalInfoRow.setInfo(getString(R.string.please_complete_this_field));
            personalInfoRow.setCompleted(borrower.getResult().getBorrower_personal_information().isFully_filled());
        }
        personalInfoRow.setNameColor(R.color.Black);
        datas.add(personalInfoRow);

        LoanService householdFinanceRow = new LoanService();
        householdFinanceRow.setName(getString(R.string.household_finance));
        householdFinanceRow.setNameColor(R.color.Black);
        if (showCompletion) {
            householdFinanceRow.setInfo(getString(R.string.please_complete_this_field));
            householdFinanceRow.setCompleted(borrower.getResult().getBorrower_household_finance().isFully_filled());
        }
        datas.add(householdFinanceRow);

        LoanService businessProfileRow = new LoanService();
        businessProfileRow.setName(getString(R.string.business_profile));
        businessProfileRow.setNameColor(R.color.Black);
        if (showCompletion) {
            businessProfileRow.setCompleted(borrower.getResult().getBorrower_business_profile().isFully_filled());
            businessProfileRow.setInfo(getString(R.string.please_complete_this_field));
        }
        datas.add(businessProfileRow);


        LoanCompletionAdapter adapter = new LoanCompletionAdapter(getActivity(), datas);
        servicesList.setAdapter(adapter);
        servicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the row index in datas; any other position does nothing.
                if (position == 0) {
                    PersonalInformationFragment fragment = new PersonalInformationFragment();
                    fragment.setListener(navigator);
                    fragment.setBorrower(false);
                    fragment.setReferenceId(borrower.getResult().getId());
                    fragment.setEditMode(showCompletion);
                    navigator.pushChildFragment(fragment);
                } else if (position == 1) {
                    HouseholdFinanceFragment fragment = new HouseholdFinanceFragment();
                    fragment.setNavigator(navigator);
                    fragment.setBorrowerId(borrower.getResult().getId());
                    fragment.setEditable(showCompletion);
                    // The household finance fragment gets the whole borrower object as well as its
                    // id, while the other two get only the id as their reference.
                    fragment.setBorrower(borrower);
                    navigator.pushChildFragment(fragment);
                } else if (position == 2) {
                    BusinessProfileFragment fragment = new BusinessProfileFragment();
                    fragment.setCallback(navigator);
                    fragment.setBorrower(false);
                    fragment.setEditable(showCompletion);
                    fragment.setReferenceId(borrower.getResult().getId());
                    navigator.pushChildFragment(fragment);
                }
            }
        });

    }


    /**
     * Starts the borrower request only when what equals REQUEST_BORROWER; any other value does
     * nothing.
     */
    private void loadBorrower(int what) {
        if (what == REQUEST_BORROWER) {
            BorrowersLoadTask task = new BorrowersLoadTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getBorrowerApi(), getBaseActivity());
            task.setMethod("get");
            // The borrower id comes from loanDetail at borrowerIndex, so loanDetail must be set
            // before the view is created.
            task.addParam("loan_borrower_id", loanDetail.getResult().getLoan_borrower().get(borrowerIndex).getId());

            // The headers carry the access token stored in the session.
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.execute();
        }
    }

}
