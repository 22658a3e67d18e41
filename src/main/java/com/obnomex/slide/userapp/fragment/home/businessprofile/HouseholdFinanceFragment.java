/*
 * Shows and edits a borrower's household-finance page, whose fields are child fragments built from
 * the server response. After the view is created, session data is read off the main thread. Then
 * the borrower header is filled and a load request posts page_code "household_finance" with the
 * borrower id. The first load response adds the built fragments to the root layout. A later load
 * first captures the current field values, removes the old fragments, builds new ones and passes
 * the captured values to applyFragmentValues. The save button validates the current fragments and
 * posts values taken from initialFragments. HouseholdState holds the fragment lists that loading,
 * validation and saving all read.
 */
package com.obnomex.slide.userapp.fragment.home.businessprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleResult;
import com.obnomex.slide.userapp.model.loan.LoanProfile;
import com.obnomex.slide.userapp.model.loan.myloan.ItemLoanBorrower;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * A simple {@link Fragment} subclass.
 */
public class HouseholdFinanceFragment extends AuthFragment {
    /**
     * Sent as loan_borrower_id in both the load and the save request.
     */
    private String borrowerId;
    /**
     * Only read by showBorrowerHeader; when it is null the photo, name and rating stay as
     * inflated.
     */
    private ItemLoanBorrower borrower;
    private LoanProfile loanProfile;
    /**
     * Read in initViews, so it must be set before the view is created; false hides the save
     * button, and the value is also passed to buildDynamicFragments for the generated fields.
     */
    private boolean editable;
    private ImageView photoView;
    private TextView userNameView;
    private RatingBar ratingBar;
    /**
     * Created in onViewCreated only when null, so a recreated view on the same instance keeps the
     * earlier lists, and its next load takes the rebuild branch.
     */
    private HouseholdState state;
    /**
     * Child fragments are tagged with this prefix plus their list index, e.g. "HouseHold0",
     * "HouseHold1".
     */
    private final String fragmentTagPrefix = "HouseHold";
    /**
     * submit compares its argument against these two codes; any other value starts no request.
     */
    private int loadAction = 100;
    private int saveAction = 101;
    private LinearLayout rootLayout;
    private ScrollView scrollView;
    private LoadingCompound loadingView;
    private HomeTabFragment navigator;
    private int layoutId = AppResources.Layout.loan_fragment_householdfinance;
    private View rootView;

    public HouseholdFinanceFragment() {
        // Required empty public constructor
    }

    /**
     * Must be called before the fragment's view is created, because initViews reads it once to
     * decide whether the save button is shown.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setBorrowerId(String boId) {
        this.borrowerId = boId;
    }

    public void setBorrower(ItemLoanBorrower borrower) {
        this.borrower = borrower;
    }


    /**
     * Passed to every field fragment built from a load response.
     */
    public void setNavigator(HomeTabFragment callback) {
        this.navigator = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field so initViews can look up views after onCreateView has returned.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        if (state == null) state = new HouseholdState();
        // The session reads run in doInBackground and onPostExecute runs on the UI thread, so the
        // header and the load request start only after userLogin and loanProfile are set.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showBorrowerHeader();
                // An exception while building the load request is printed and swallowed, so the
                // screen stays as it is with no error shown.
                try {
                    submit(loadAction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                state.userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                loanProfile = SessionHelper.getInstance(getActivity()).getLoanProfile();
                return null;
            }
        });
    }

    /**
     * Binds views and the save handler. This must run before any request, because both tasks use
     * loadingView in onStart.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        TextView save = (TextView) rootView.findViewById(AppResources.Id.tvSave);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save request is sent only when validation returns true; validateForm also
                // returns false if validation throws.
                if (validateForm()) {
                    submit(saveAction);
                }
            }
        });
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        scrollView = (ScrollView) rootView.findViewById(AppResources.Id.scroll);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        photoView = (ImageView) rootView.findViewById(AppResources.Id.img_photo);
        userNameView = (TextView) rootView.findViewById(AppResources.Id.tv_user_name);
        ratingBar = (RatingBar) rootView.findViewById(AppResources.Id.ratingbar);
        // Only hides the button, and its click listener stays attached.
        if (!editable) {
            save.setVisibility(View.GONE);
        }
    }

    private void showBorrowerHeader() {
        // No borrower header to show when opened without a borrower
        if (borrower == null) {
            return;
        }
        // A failure anywhere in the image URL chain is ignored, so the name and rating are still
        // set without a photo.
        try {
            ImageLoader2.loadImage(getActivity(), borrower.getResult().getBorrower().getUser().getProfile_image_url().getUrl().getO(), photoView);
        } catch (Exception e) {
        }
        userNameView.setText(borrower.getResult().getBorrower().getUser().getName());
        // The rating arrives as a string and is parsed to a float, e.g. "4.5" sets 4.5 stars.
        ratingBar.setStar(Float.parseFloat(borrower.getResult().getBorrower().getRating()));
    }

    private void submit(int action) {
        if (action == loadAction) {
            ViewBorrowerInfoTask viewBorrowerInfo = new ViewBorrowerInfoTask();
            viewBorrowerInfo.setContext(getActivity());
            // The load URL comes from getApiManager, while the save URL below comes from
            // ApiClient.
            viewBorrowerInfo.setUrl(getApiManager().getViewBorrowerInformationUrl(), getBaseActivity());
            viewBorrowerInfo.setMethod("post");
            viewBorrowerInfo.addParam("page_code", "household_finance");
            viewBorrowerInfo.addParam("loan_borrower_id", borrowerId);
            viewBorrowerInfo.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            viewBorrowerInfo.start();
        } else if (action == saveAction) {
            SavePersonalInfoTask savePersonalInfo = new SavePersonalInfoTask();
            savePersonalInfo.setContext(getActivity());
            savePersonalInfo.setUrl(ApiClient.getInstance(getActivity()).getSaveBorrowerInformationUrl(), getBaseActivity());
            savePersonalInfo.addParam("loan_borrower_id", borrowerId);
            savePersonalInfo.addParam("page_code", "household_finance");
            // prepareTask adds the form values and returns the same task typed as ApiTask, so it
            // is cast back before setting headers.
            SavePersonalInfoTask preparedRequest = (SavePersonalInfoTask) prepareTask(savePersonalInfo);
            preparedRequest.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            preparedRequest.start();
        }
    }

    /**
     * Any exception during validation is logged and treated as invalid.
     */
    public boolean validateForm() {
        try {
            return AppUtils.validateFragments(state.fragments, loadingView);
        } catch (Exception e) {
            AppUtils.logException(getActivity(), "E.MePersonalInformationFragment.validateThis", AppUtils.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Field values are read from state.initialFragments, not state.fragments, so after a reload
     * they come from whatever that list holds.
     */
    public ApiTask prepareTask(ApiTask apiTask) {
        return AppUtils.addFormParams(getActivity(), apiTask, state.initialFragments);
    }

    private class ViewBorrowerInfoTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            String message = null;
            try {
                message = AppUtils.getErrorMessage(getActivity(), response);
                if (AppUtils.isResponseValid(response, getActivity(), HouseholdFinanceFragment.this)) {
                    // A fixed id lets every fragment transaction below name the root layout as its
                    // container.
                    rootLayout.setId(AppResources.Id.dynamicIdHousehold);
                    // A null list means this is the first load for this state, so all three lists
                    // are created fresh.
                    if (state.fragments == null) {
                        state.fragments = new ArrayList();
                        state.initialFragments = new ArrayList();
                        state.pendingFragments = new ArrayList();
                        // Both lists receive the same fragment instances, so saving reads the very
                        // fragments that are on screen.
                        ArrayList<Fragment> fields = AppUtils.buildDynamicFragments(getActivity(), response.body, navigator, HouseholdFinanceFragment.this, loadingView, editable);
                        for (Fragment frag : fields) {
                            state.fragments.add(frag);
                        }
                        for (Fragment frag : fields) {
                            state.initialFragments.add(frag);
                        }
                        // Each fragment is added in its own transaction, in list order, with its
                        // index as the tag suffix.
                        int tag = 0;
                        for (Fragment fragment : state.fragments) {
                            getBaseActivity().getSupportFragmentManager().beginTransaction().add(rootLayout.getId(), fragment, fragmentTagPrefix + tag).commit();
                            tag++;
                        }
                    } else {
                        // Values must be captured before the old fragments are removed, so they
                        // can be applied to the rebuilt ones.
                        state.fragmentOrder = AppUtils.getFragmentValues(state.fragments);
                        state.pendingFragments = new ArrayList();
                        // All old fragments are removed in one transaction, and the list is
                        // cleared so the new fragments replace them rather than follow them.
                        if (state.fragments.size() > 0) {
                            FragmentTransaction fragmentTransaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
                            for (Fragment fragment : state.fragments) {
                                fragmentTransaction.remove(fragment);
                            }
                            state.fragments.clear();
                            fragmentTransaction.commit();
                        }
                        ArrayList<Fragment> tempFrags = AppUtils.buildDynamicFragments(getActivity(), response.body, navigator, HouseholdFinanceFragment.this, loadingView, editable);
                        for (Fragment frag : tempFrags) {
                            state.fragments.add(frag);
                        }

                        // initialFragments is refilled only when it already held items, so an
                        // empty list stays empty after a reload.
                        if (state.initialFragments.size() > 0) {
                            state.initialFragments.clear();
                            for (Fragment frag : tempFrags) {
                                state.initialFragments.add(frag);
                            }
                        }
                        state.fragments = AppUtils.applyFragmentValues(state.fragments, state.fragmentOrder);
                        int tag = 0;
                        for (Fragment fragment : state.fragments) {
                            getBaseActivity().getSupportFragmentManager().beginTransaction().add(rootLayout.getId(), fragment, fragmentTagPrefix + tag).commit();
                            tag++;
                        }
                    }
                    AppUtils.showContent(scrollView, loadingView);
                }
            } catch (Exception e) {
                // When the fragment is no longer attached only the spinner is hidden, since
                // logging and messages need an activity.
                if (getActivity() == null) {
                    loadingView.hideLoading();
                } else {
                    AppUtils.logException(getActivity(), "E.PostViewBorrowerInformationTask", AppUtils.getStackTraceString(e));
                    // Despite its name, showError is true when the message is empty; an error with
                    // a retry is shown only when a message exists.
                    boolean showError = AppUtils.isEmpty(message);

                    if (!showError) {
                        loadingView.showLoading();
                        // When the loading view starts loading again, the listener resubmits the
                        // same load request.
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                submit(loadAction);
                            }
                        });
                        loadingView.showError("", message);
                    } else {
                        loadingView.hideLoading();
                    }
                }
            }
        }
    }

    private class SavePersonalInfoTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // The spinner is hidden before parsing, so it goes away whether or not the response
            // parses.
            loadingView.hideLoading();
            String message = "";
            try {
                message = AppUtils.getErrorMessage(getActivity(), response);
                Gson builder = new Gson();
                SimpleResult res = builder.fromJson(response.body, SimpleResult.class);
                // Status code 16303 leaves the page through a back press; any other code only
                // shows the server's message.
                if (res.getStatusCode() == 16303) {
                    getBaseActivity().onBackPressed();
                } else {
                    AppUtils.showMessage(getActivity(), res.getMessage());
                }
            } catch (Exception e) {
                // If parsing fails, the message read before it is shown; it stays "" when
                // getErrorMessage itself threw.
                AppUtils.showMessage(getActivity(), message);
                AppUtils.logException(getActivity(), "E.PostSavePersonalInfoDynamicTask", AppUtils.getStackTraceString(e));
            }
        }

    }

    /**
     * fragments holds the fields currently attached, initialFragments the ones saving reads from,
     * and fragmentOrder the values captured before a reload; pendingFragments is reset on each
     * load.
     */
    public class HouseholdState {
        private NewUserLogin userLogin;
        private ArrayList<Fragment> fragments;
        private ArrayList<Object> fragmentOrder;
        private ArrayList<Fragment> pendingFragments;
        private ArrayList<Fragment> initialFragments;
    }
}
