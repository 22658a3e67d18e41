/*
 * Loads and shows the family section of a borrower's personal information as server-built dynamic
 * fields. On view creation a load task reads the user login from SessionHelper, then its post step
 * posts to the borrower information endpoint with the family page code. The response sets whether
 * the section is fully filled on the parent PersonalInformationFragment and is turned into field
 * fragments placed into contentLayout. Those fragments are kept in FamilyData, so a later reload
 * can save the entered values, replace the fields and put the values back. validate and
 * buildRequest read the same FamilyData lists, which stay null until the first valid response.
 */
package com.obnomex.slide.userapp.fragment.home.personalinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.business.profile.PersonalInformationFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.header.Header;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class FamilyInformationFragment extends AuthFragment {

    /**
     * Not final because onViewCreated replaces it once B has shut it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public FamilyData getFamilyData() {
        return this.familyData;
    }

    /**
     * Keeps the field fragments across view re-creation; the outer class reads and writes its
     * private fields directly. fragments is what gets validated and displayed, fragmentsCopy feeds
     * buildRequest, and fragmentKeys holds the values saved during a reload.
     */
    public class FamilyData {

        private NewUserLogin userLogin;
        private ArrayList<Fragment> fragments;
        private ArrayList<Fragment> fragmentsCopy;
        private ArrayList<Object> fragmentKeys;

    }

    /**
     * Lets a caller hand in FamilyData from an earlier instance, so the next response takes the
     * recreate path instead of building from scratch.
     */
    public void setFamilyData(FamilyData prev) {

        this.familyData = prev;
    }

    public void setListener(HomeTabFragment listener) {
        this.homeListener = listener;
    }

    public void setBorrower(boolean isBorrower) {
        this.isBorrower = isBorrower;
    }

    public void setReadOnly(boolean readOnly) {
        this.isReadOnly = readOnly;
    }

    public void setLoanBorrowerId(String loanBorrowerId) {
        this.loanBorrowerId = loanBorrowerId;
    }


    private boolean isReadOnly;
    private boolean isBorrower;
    private String loanRole;
    private PersonalInformationFragment parentFragment;
    private String loanBorrowerId;
    private FamilyData familyData;
    private HomeTabFragment homeListener;

    private LoadingCompound loadingView;


    private int layoutRes = AppResources.Layout.myloanpersonalinformationfragment_layout;

    private LinearLayout contentLayout;
    private AppUtils.LoadTask loadTask;
    private Header loanHeader;
    private View rootView;
    private final String familyTag = "Family";
    private PostFamilyInformationTask postTask;

    /**
     * Both callers pass this value to loadFamilyInfo, whose guard compares against it, so those
     * calls always send the request.
     */
    private int requestCode = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    /**
     * Cancels both tasks if they exist and shuts the executor down, which is why onViewCreated
     * checks for a shut-down executor and makes a new one.
     */
    @Override
    public void B() {
        super.B();
        if(loadTask != null)
            loadTask.cancel(true);
        if(postTask != null)
            postTask.cancel(true);
        executor.shutdown();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();
        // Needed when the view is recreated after B has run, because a shut-down ExecutorService
        // rejects new tasks.
        if(executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Keeps existing FamilyData, whether it came from setFamilyData or from an earlier view of
        // this instance, so its fragments survive.
        if(familyData == null) {
            familyData = new FamilyData();
        }
        loadTask = new AppUtils.LoadTask(o());

        loadTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            public void onPreExecute() {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                familyData.userLogin = SessionHelper.getInstance(o()).getUserLogin();

            }

            @Override
            public void onPostExecute() {
                loadingView.hideLoading();
                // The family request starts only from this post step, so it always follows the
                // session read.
                loadFamilyInfo(requestCode);
            }
        });

        AppUtils.executeTask(loadTask, executor);

        if (isBorrower) {
            this.loanRole = "borrower";
        } else {
            this.loanRole = "loan";
        }
    }

    /*

    Find view by ID
     */

    private void findViews() {
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        contentLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);

    }

    /**
     * Request to Server Family Information Task
     */
    private void loadFamilyInfo(int req) {
        // Only a value equal to requestCode (100) builds and sends the request; any other value
        // does nothing.
        if(req == requestCode) {
            postTask = new PostFamilyInformationTask();
            postTask.setContext(o());
            postTask.setUrl(getApiManager().getBorrowerInformationUrl(), getBaseActivity());
            postTask.setMethod("post");
            // The page code selects the family section; loan_borrower_id is whatever
            // setLoanBorrowerId last stored.
            postTask.addParam("page_code", "personal_information_family");
            postTask.addParam("loan_borrower_id", loanBorrowerId);
            // The headers carry the session access token as it is read at send time.
            postTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            postTask.start();

        }
    }

    /**
     * Validates the dynamic family fields
     */

    public boolean validate() {
        // Starts as false, so an exception, for example while fragments is still null before the
        // first response, makes validation fail.
        boolean res = false;
        try {
            res = AppUtils.validateFragments(familyData.fragments, loadingView);

        } catch (Exception e) {
            AppUtils.logException((Context) o(), "E.MePersonalInformationFragment.validateThis", AppUtils.getStackTraceString(e));
        }

        return res;
    }

    /**
     * Prepare PostRequest Parameter TaskFamily Information
     */
    public ApiTask buildRequest(ApiTask request) {
        // Uses fragmentsCopy rather than fragments; both are filled from the latest
        // createDynamicFields call, but fragments may then be replaced by the result of
        // restoreFieldValues.
        return AppUtils.buildRequestParams(o(), request, this.familyData.fragmentsCopy);
    }

    public void setHeader(Header header) {
        this.loanHeader = header;
    }
    public void setLoanPage(PersonalInformationFragment fragment) {
        this.parentFragment = fragment;
    }

    private class PostFamilyInformationTask extends ApiTask {

        /**
         * Read in the catch block; it is computed before the validity check so it is available
         * even when later steps throw.
         */
        String errorMessage = null;

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                errorMessage = AppUtils.getErrorMessage(FamilyInformationFragment.this.o(), response);
                if(AppUtils.isResponseValid(response, FamilyInformationFragment.this.o(), FamilyInformationFragment.this)) {
                    try {
                        // A missing or malformed "fully_filled" is only logged, so the fields are
                        // still built; on success the parent's tab selection is refreshed.
                        JSONObject result = new JSONObject(response.body).getJSONObject("result");
                        parentFragment.familyFilled = result.getBoolean("fully_filled");
                        parentFragment.updateTabSelection();
                    }
                    catch (JSONException jsonException) {
                        AppUtils.logException(FamilyInformationFragment.this.o(), jsonException);
                    }

                    // Gives the container a fixed id before any fragment is attached, since every
                    // transaction below targets contentLayout.getId().
                    contentLayout.setId(AppResources.Id.dynamicIdFamily);

                    //CREATE
                    if(familyData.fragments == null) {
                        // First response: fragments is null, so both lists are created and filled
                        // with the same fragment objects in the same order.
                        familyData.fragments = new ArrayList<>();
                        familyData.fragmentsCopy = new ArrayList<>();
                        ArrayList<Fragment> fragments = AppUtils.createDynamicFields(FamilyInformationFragment.this.o(), response.body, homeListener, FamilyInformationFragment.this, loadingView, isReadOnly);
                        for(Fragment fragment : fragments) {
                            familyData.fragments.add(fragment);
                        }
                        //COPY
                        for(Fragment fragment : fragments) {
                            familyData.fragmentsCopy.add(fragment);
                        }
                        // Each fragment goes through its own transaction with the tag familyTag
                        // plus its index, for example "Family0", "Family1".
                        int i = 0;
                        for(Fragment fragment : familyData.fragments) {
                            getBaseActivity().f().a()
                                    .a(contentLayout.getId(), fragment, familyTag + i)
                                    .c();
                            i++;
                        }
                    } else {
                        int i = 0;
                        //RECREATE
                        familyData.fragmentKeys = AppUtils.saveFieldValues(familyData.fragments);
                        // Values are saved from the old fragments before they are dropped; the old
                        // fragments then pass through one shared transaction, and the list is
                        // cleared so the new fields are not added after stale ones.
                        if(familyData.fragments.size() > 0) {
                            FragmentTransaction transaction = getBaseActivity().f().a();
                            for(Fragment f : familyData.fragments) {
                                transaction.a(f);
                            }
                            familyData.fragments.clear();
                            transaction.c();
                        }
                        ArrayList<Fragment> fragments = AppUtils.createDynamicFields(FamilyInformationFragment.this.o(), response.body, homeListener, FamilyInformationFragment.this, loadingView, isReadOnly);
                        for(Fragment fragment : fragments) {
                            familyData.fragments.add(fragment);
                        }
                        //COPY
                        if (familyData.fragmentsCopy != null) {
                            // The copy is refilled from the fresh build, not from the list that
                            // restoreFieldValues returns.
                            familyData.fragmentsCopy.clear();
                            for (Fragment f : fragments) {
                                familyData.fragmentsCopy.add(f);
                            }
                        }
                        //KEEP VALUE
                        familyData.fragments = AppUtils.restoreFieldValues(familyData.fragments, familyData.fragmentKeys);
                        // The saved values were put back into the new fields by
                        // restoreFieldValues, and its result is what gets attached; tags restart
                        // at "Family0".
                        for(Fragment fragment : familyData.fragments) {
                            getBaseActivity().f().a()
                                    .a(contentLayout.getId(), fragment, familyTag + i)
                                    .c();
                            i++;
                        }
                    }
                    // The loading view is hidden here only on the valid-response path.
                    loadingView.hideLoading();
                }
            } catch (Exception e) {
                // When o() gives null the loader is just hidden; otherwise the error is logged
                // and, if the server supplied an error message, a retry is offered.
                if (FamilyInformationFragment.this.o() == null) {
                    loadingView.hideLoading();
                } else {
                    AppUtils.logException((Context) FamilyInformationFragment.this.o(), "E.PostViewBorrowerInformationTask", AppUtils.getStackTraceString(e));
                    if (!AppUtils.isEmpty(errorMessage)) {
                        loadingView.showLoading();
                        // The retry calls loadFamilyInfo with requestCode, which builds a new task
                        // and replaces postTask.
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                loadFamilyInfo(requestCode);
                            }
                        });
                        loadingView.showError("",errorMessage);
                    } else {
                        loadingView.hideLoading();
                    }
                }
            }
        }
    }
}
