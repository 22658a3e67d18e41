/*
 * Hosts a three-page personal information form (me, finance, identity) behind a tab header and a
 * next button. It first loads a Header from the server and saves each page before moving on.
 * onViewCreated binds the views and, while no Header is held, starts the load request; the load
 * response stores the Header and builds the pager, and a recreated view rebuilds the pages from
 * the existing adapter. Clicking next or a tab header validates the visible page and, if that
 * passes, posts its fields; the save response then moves to the chosen tab or the next page, or
 * leaves the screen after the last one. goToTab and targetTab carry the click's intent across to
 * that asynchronous response.
 */
package com.obnomex.slide.userapp.fragment.home.businessprofile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.personalinfo.PersonalIdentityFragment;
import com.obnomex.slide.userapp.fragment.home.personalinfo.PersonalInfoFinanceFragment;
import com.obnomex.slide.userapp.fragment.home.myloan.personalinfo.me.PersonalInformationFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleResult;
import com.obnomex.slide.userapp.model.loan.header.Header;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class PersonalInfoFragment extends AuthFragment {

    private View rootView;
    private MaterialRippleLayout meLayout,financeLayout,familyLayout,idLayout;
    private TextView meLabel,familyLabel,financeLabel,idLabel,nextButton;
    private ImageView meImage,familyImage,financeImage,idImage;
    private LoadingCompound loadingView;
    private CardView cardView;
    private ArrayList<TextView> tabLabels;
    private ArrayList<MaterialRippleLayout> tabLayouts;
    private NonSwipeableViewPager viewPager;
    private SmartTabLayout tabStrip;
    private Header header;
    private q pagerAdapter;
    /**
     * borrower must be set before the view is created, because onViewCreated turns it into
     * personalInfoType. goToTab is true for tab-header clicks and false for the next button, and
     * targetTab is read only when goToTab is true.
     */
    private boolean borrower, goToTab;
    private int targetTab;
    private HomeTabFragment callback;
    /**
     * These page indexes are also indexes into tabLabels and tabLayouts, so selectTab can match a
     * page position to its header.
     */
    private final int tabMe=0,tabFinance=1,tabId=2;
    /**
     * Request codes dispatched by submitRequest; any other value starts nothing.
     */
    private int saveRequest=454,borrowerSaveRequest=455,loadRequest=456;
    /**
     * Read at call time by the pager adapter's a() and b(), so reassigning this list changes what
     * the current adapter returns.
     */
    private List<Fragment> fragments=new ArrayList<Fragment>();
    /**
     * personalInfoType is sent with both the load and the save requests, and referenceId must be
     * set before the view is created because those requests read it.
     */
    private String personalInfoType="",referenceId="",loanId="";
    private int layoutRes= AppResources.Layout.loan_fragment_personal_information;

    public void setReferenceId(String refId)
    {
        this.referenceId=refId;
    }

    public void setBorrower(boolean borrower)
    {
        this.borrower=borrower;
    }

    public void setCallback(HomeTabFragment callback)
    {
        this.callback=callback;
    }

    private void initViews()
    {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        meLayout=(MaterialRippleLayout)rootView.findViewById(AppResources.Id.layoutMe);
        familyLayout=(MaterialRippleLayout)rootView.findViewById(AppResources.Id.layoutFamily);
        // The family header and its image are hidden and left out of tabLabels and tabLayouts, so
        // only three tabs take part in selection.
        familyLayout.setVisibility(View.GONE);
        financeLayout=(MaterialRippleLayout)rootView.findViewById(AppResources.Id.layoutFinance);
        idLayout=(MaterialRippleLayout)rootView.findViewById(AppResources.Id.layoutID);
        cardView=(CardView)rootView.findViewById(AppResources.Id.cardview);
        nextButton=(TextView)rootView.findViewById(AppResources.Id.tvNext);
        meLabel=(TextView)rootView.findViewById(AppResources.Id.bgMe);
        familyLabel=(TextView)rootView.findViewById(AppResources.Id.bgFam);
        financeLabel=(TextView)rootView.findViewById(AppResources.Id.bgFina);
        idLabel=(TextView)rootView.findViewById(AppResources.Id.bgID);
        meImage=(ImageView)rootView.findViewById(AppResources.Id.img_me);
        familyImage=(ImageView)rootView.findViewById(AppResources.Id.img_fam);
        familyImage.setVisibility(View.GONE);
        financeImage=(ImageView)rootView.findViewById(AppResources.Id.img_fina);
        idImage=(ImageView)rootView.findViewById(AppResources.Id.img_id);
        loadingView=(LoadingCompound)rootView.findViewById(AppResources.Id.ld);
        tabStrip=(SmartTabLayout)rootView.findViewById(AppResources.Id.smarttab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView is kept because initViews and setupViewPager look up their views from it after
        // this returns.
        rootView =inflater.inflate(layoutRes,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The three lists are filled in page order, so list index i belongs to page i.
        tabLabels=new ArrayList<>();
        tabLabels.add(meLabel);
        tabLabels.add(financeLabel);
        tabLabels.add(idLabel);

        tabLayouts=new ArrayList<>();
        tabLayouts.add(meLayout);
        tabLayouts.add(financeLayout);
        tabLayouts.add(idLayout);

        if(borrower)
            personalInfoType="borrower";
        else
            personalInfoType="loan";
        // Only loads when no Header is held yet. The load response stores the Header even when its
        // status code does not match, so a recreated view with a stored Header skips the load.
        if(header==null)
            submitRequest(loadRequest);
        setListeners();
        // A non-null adapter means the pages were built before this view was recreated, so they
        // are rebuilt at once instead of waiting for a load.
        if(pagerAdapter!=null)
            setupViewPager();
    }

    // validates the current page and saves it when it is filled in
    private void saveCurrentPage()
    {
        // Only the visible page is checked. A request is sent when its validateForm returns true;
        // otherwise nothing happens and the click does not change tabs.
        if(viewPager.getCurrentItem()==tabMe)
        {
            boolean mustFill=((PersonalInformationFragment)pagerAdapter.a(tabMe)).validateForm();
            if(mustFill)
                submitRequest(saveRequest);
        }
        else if(viewPager.getCurrentItem()==tabFinance)
        {
            boolean mustFill=((PersonalInfoFinanceFragment)pagerAdapter.a(tabFinance)).validateForm();
            if(mustFill)
                submitRequest(saveRequest);
        }
        else if(viewPager.getCurrentItem()==tabId)
        {
            boolean mustFill=((PersonalIdentityFragment)pagerAdapter.a(tabId)).validateForm();
            if(mustFill)
                submitRequest(saveRequest);
        }
    }

    private void setListeners()
    {
        // Each click records its intent before saving, because the tab change happens only in the
        // save response.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToTab=false;
                saveCurrentPage();
            }
        });
        meLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // targetTab values 0, 1 and 2 equal tabMe, tabFinance and tabId.
                goToTab=true;
                targetTab=0;
                saveCurrentPage();
            }
        });
        financeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTab=true;
                targetTab=1;
                saveCurrentPage();
            }
        });
        idLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTab=true;
                targetTab=2;
                saveCurrentPage();
            }
        });
    }

    /**
     * Builds a fresh me, finance and identity page, each given the callback, referenceId, editable
     * mode and the held Header, then wires the tab strip, the pager and a new adapter.
     */
    private void setupViewPager() {
        List<Fragment> fragmentList=new ArrayList<>();
        PersonalInformationFragment personalInformationFragment = new PersonalInformationFragment();
        personalInformationFragment.setHomeFragment(callback);
        personalInformationFragment.setBorrower(true);
        personalInformationFragment.setReferenceId(referenceId);
        personalInformationFragment.setLoanId(loanId);
        personalInformationFragment.setEditable(true);
        personalInformationFragment.setHeader(header);
        // On a rebuild, the old page's getBus() result is handed to its replacement.
        // This must read the old adapter before it is replaced below.
        if(pagerAdapter!=null)
            personalInformationFragment.setFormData(((PersonalInformationFragment)pagerAdapter.a(tabMe)).getFormData());
        fragmentList.add(personalInformationFragment);

        PersonalInfoFinanceFragment personalInfoFinanceFragment=new PersonalInfoFinanceFragment();
        personalInfoFinanceFragment.setFragmentListener(callback);
        personalInfoFinanceFragment.setBorrower(true);
        // The same referenceId is handed to the finance page through setBorrowerId and to the
        // identity page through setLoanId.
        personalInfoFinanceFragment.setBorrowerId(referenceId);
        personalInfoFinanceFragment.setEditable(true);
        personalInfoFinanceFragment.setHeader(header);
        // On a rebuild the old finance page's getBus() result is passed to its replacement.
        if(pagerAdapter!=null)
            personalInfoFinanceFragment.setBus(((PersonalInfoFinanceFragment)pagerAdapter.a(tabFinance)).getBus());
        fragmentList.add(personalInfoFinanceFragment);

        PersonalIdentityFragment personalIdentityFragment=new PersonalIdentityFragment();
        personalIdentityFragment.setListener(callback);
        personalIdentityFragment.setBorrowerMode(true);
        personalIdentityFragment.setLoanId(referenceId);
        personalIdentityFragment.setEditable(true);
        personalIdentityFragment.setHeader(header);
        // The identity page carries over the same way, through getBus()/setBus().
        if(pagerAdapter!=null)
            personalIdentityFragment.setBus(((PersonalIdentityFragment)pagerAdapter.a(tabId)).getBus());
        fragmentList.add(personalIdentityFragment);
        // Both the old and the new adapter read this field, so the old pages stay reachable
        // through pagerAdapter.a only until this assignment; every carry-over read above must come
        // first.
        this.fragments=fragmentList;

        viewPager = (NonSwipeableViewPager) rootView.findViewById(AppResources.Id.viewpager);

        // The b(position) override maps a page position to selectTab, and the two a(...) overrides
        // are left empty.
        tabStrip.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {
                if(position==tabMe)
                    selectTab(tabMe);
                else if(position==tabFinance)
                    selectTab(tabFinance);
                else if(position==tabId)
                    selectTab(tabId);
            }

            @Override
            public void a(int state) {

            }
        });

        if(pagerAdapter==null) {
            // Anonymous adapter whose a(position) returns fragments.get(position) and whose b()
            // returns fragments.size(), both reading the field at call time.
            pagerAdapter = new q(r()) {
                @Override
                public Fragment a(int position) {
                    return fragments.get(position);
                }

                @Override
                public int b() {
                    return fragments.size();
                }
            };
            viewPager.setAdapter(pagerAdapter);
            // With three pages, a limit of 5 keeps every page attached, so the fields of pages not
            // on screen are not torn down between tab changes.
            viewPager.setOffscreenPageLimit(5);
            // Only on the first build are the header labels set here directly for page 0, when the
            // pager starts there.
            if(viewPager.getCurrentItem()==tabMe)
                selectTab(tabMe);
        }
        else
        {
            // A rebuild creates an adapter of the same shape, but does not run the initial
            // selectTab call.
            pagerAdapter = new q(r()) {
                @Override
                public Fragment a(int position) {
                    return fragments.get(position);
                }

                @Override
                public int b() {
                    return fragments.size();
                }
            };
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(5);
        }
        tabStrip.setViewPager(viewPager);
        // The card stays hidden until the pages exist, so the form is not shown before the Header
        // has arrived.
        cardView.setVisibility(View.VISIBLE);
    }

    private void selectTab(int targetTab)
    {
        // Only the label at targetTab stays visible; the others are set to GONE.
        for(int i=0;i<this.tabLabels.size();i++)
        {
            if(i==targetTab)
            {
                tabLabels.get(i).setVisibility(View.VISIBLE);
            }
            else
            {
                tabLabels.get(i).setVisibility(View.GONE);
            }
        }
        // Selection state follows the same index, so exactly one of the three header layouts is
        // selected.
        for(int i=0;i<this.tabLayouts.size();i++)
        {
            if(i==targetTab)
            {
                tabLayouts.get(i).setSelected(true);
            }
            else
            {
                tabLayouts.get(i).setSelected(false);
            }
        }
        // The button text comes from StringRes.done on the identity tab and from StringRes.next_
        // on the other two.
        if(targetTab==tabId)
        {
            nextButton.setText(a(AppResources.StringRes.done));
        }
        else
            nextButton.setText(a(AppResources.StringRes.next_));
    }

    //region helper method to submit save & load
    private void submitRequest(int apiCode)
    {
        // Dispatches on the request code. The two save branches read the visible pager item, so
        // they need setupViewPager to have run first.
        if(apiCode==saveRequest)
        {
            SaveBorrowerInfoTask saveBorrowerInfoTask=new SaveBorrowerInfoTask();
            saveBorrowerInfoTask.setContext(o());
            saveBorrowerInfoTask.setUrl(ApiClient.getInstance(o()).getSavePersonalInfoUrl(),(OkHttpProvider)null);
            saveBorrowerInfoTask.setMethod("post");
            saveBorrowerInfoTask.addParam("reference_id",referenceId);
            saveBorrowerInfoTask.addParam("personal_information_type",personalInfoType);
            // The visible page appends its own fields to the task and returns it. Each result is
            // cast back to SaveBorrowerInfoTask, so those methods must return an object of that
            // type.
            if(viewPager.getCurrentItem()==tabMe)
            {
                saveBorrowerInfoTask=(SaveBorrowerInfoTask)((PersonalInformationFragment)pagerAdapter.a(tabMe)).attachFormTask(saveBorrowerInfoTask);
            }
            else if(viewPager.getCurrentItem()==tabFinance)
            {
                saveBorrowerInfoTask=(SaveBorrowerInfoTask)((PersonalInfoFinanceFragment)pagerAdapter.a(tabFinance)).fillRequestParams(saveBorrowerInfoTask);
            }
            else if(viewPager.getCurrentItem()==tabId)
            {
                saveBorrowerInfoTask=(SaveBorrowerInfoTask)((PersonalIdentityFragment)pagerAdapter.a(tabId)).populateParams(saveBorrowerInfoTask);
            }
            // Headers are built from the session's access token after all page fields have been
            // added, and start() then sends the request.
            saveBorrowerInfoTask.setHeaders(AppUtils.getHeaders((Context)o(),SessionHelper.getInstance(o()).getAccessToken()));
            saveBorrowerInfoTask.start();
        }
        else if(apiCode==borrowerSaveRequest)
        {
            // This branch identifies the record with loan_borrower_id and names the page through
            // page_code. On the identity tab no page_code or page fields are added.
            SavePersonalInfoTask savePersonalInfoTask=new SavePersonalInfoTask();
            savePersonalInfoTask.setContext(o());
            savePersonalInfoTask.setUrl(ApiClient.getInstance(o()).getSaveBorrowerInfoUrl(),getBaseActivity());
            savePersonalInfoTask.addParam("loan_borrower_id",referenceId);
            if(viewPager.getCurrentItem()==tabMe)
            {
                savePersonalInfoTask.addParam("page_code","personal_information_me");
                savePersonalInfoTask=(SavePersonalInfoTask)((PersonalInformationFragment)pagerAdapter.a(tabMe)).attachReferenceTask(savePersonalInfoTask);
            }
            else if(viewPager.getCurrentItem()==tabFinance)
            {
                savePersonalInfoTask.addParam("page_code","personal_information_finance");
                savePersonalInfoTask=(SavePersonalInfoTask)((PersonalInfoFinanceFragment)pagerAdapter.a(tabFinance)).attachFragments(savePersonalInfoTask);
            }
            savePersonalInfoTask.setHeaders(AppUtils.getHeaders((Context)o(),SessionHelper.getInstance(o()).getAccessToken()));
            savePersonalInfoTask.start();
        }
        else if(apiCode==loadRequest)
        {
            LoadPersonalInfoTask loadPersonalInfoTask=new LoadPersonalInfoTask();
            loadPersonalInfoTask.setContext(o());
            // Unlike the save branches, the URL here comes from getApiManager().
            loadPersonalInfoTask.setUrl(getApiManager().getLoadPersonalInfoUrl(),getBaseActivity());
            loadPersonalInfoTask.setMethod("post");
            loadPersonalInfoTask.addParam("reference_id",referenceId);
            loadPersonalInfoTask.addParam("personal_information_type",personalInfoType);
            loadPersonalInfoTask.setHeaders(AppUtils.getHeaders((Context)o(),SessionHelper.getInstance(o()).getAccessToken()));
            loadPersonalInfoTask.start();
        }
    }

    /**
     * Save task whose success response advances the pager: me to finance, finance to identity, and
     * no move from identity.
     */
    private class SavePersonalInfoTask extends ApiTask
    {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String errMsg="";
            try
            {
                // The error message is computed before parsing, so the catch block can still show
                // it if parsing or the status check throws.
                errMsg=AppUtils.getErrorMessage(o(),response);
                SimpleResult simpleResult= new Gson().fromJson(response.body,SimpleResult.class);
                // A status code other than 16303 shows the server's message and leaves the page
                // where it is.
                if(simpleResult.getStatusCode()==16303) {///success
                    if(response!=null)
                    {
                        if(viewPager.getCurrentItem()==tabMe)
                            viewPager.setCurrentItem(tabFinance);
                        else if(viewPager.getCurrentItem()==tabFinance)
                            viewPager.setCurrentItem(tabId);
                        else if(viewPager.getCurrentItem()==tabId)
                        {
                        }
                    }
                }
                else
                {
                    //error from server
                    AppUtils.showMessage(o(),simpleResult.getMessage());
                }
            }
            catch(Exception e)
            {
                AppUtils.showMessage(o(),errMsg);
                AppUtils.logException((Context)o(),"E.PostSavePersonalInfoDynamicTask",AppUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * Save task for the request built by the saveRequest branch; its response decides where the
     * pager goes next.
     */
    private class SaveBorrowerInfoTask extends ApiTask
    {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Loading is hidden before parsing, so it is cleared on every path, including
            // exceptions.
            loadingView.hideLoading();
            String errMsg="";
            try
            {
                errMsg=AppUtils.getErrorMessage(o(),response);
                Header simpleResult= new Gson().fromJson(response.body,Header.class);
                // Status 16274 triggers navigation. A tab-header click jumps to its targetTab;
                // otherwise the pager advances one page, and a save on the identity page leaves
                // the screen through onBackPressed. For example, next on page 1 moves to page 2,
                // while a click on header 0 from page 2 returns to page 0.
                if(simpleResult.getStatusCode()==16274) {///success
                    if(goToTab)
                        viewPager.setCurrentItem(targetTab);
                    else if(viewPager.getCurrentItem()==tabMe)
                        viewPager.setCurrentItem(tabFinance);
                    else if(viewPager.getCurrentItem()==tabFinance)
                        viewPager.setCurrentItem(tabId);
                    else if(viewPager.getCurrentItem()==tabId)
                        getBaseActivity().onBackPressed();
                }
                else
                {
                    //error from server
                    AppUtils.showDialog((Context)o(),"",simpleResult.getMessage(),(DialogInterface.OnClickListener)null);
                }
            }
            catch(Exception e)
            {
                // Exceptions, including a body that does not parse, show the message computed
                // earlier and are logged under this task's tag.
                AppUtils.showMessage(o(),errMsg);
                AppUtils.logException((Context)o(),"E.SaveBorrowerInfoTask",AppUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * Load task that stores the returned Header and builds the pages the first time it succeeds.
     */
    private class LoadPersonalInfoTask extends ApiTask
    {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            String errMsg="";
            try
            {
                errMsg=AppUtils.getErrorMessage(o(),response);
                // When isResponseValid rejects the response, the spinner is hidden and header
                // stays unchanged.
                if(!AppUtils.isResponseValid(response,o(),PersonalInfoFragment.this)){
                    loadingView.hideLoading();
                    return;
                }
                Gson gson=new GsonBuilder().create();
                // The parsed result is kept in the header field whatever its status code, and
                // every page built later receives it.
                header=gson.fromJson(response.body,Header.class);
                if(header.getStatusCode()==16274) {///success
                    // The pages are built only once; a later successful load keeps the existing
                    // pages and adapter.
                    if(pagerAdapter==null)
                        setupViewPager();
                }
                loadingView.hideLoading();
            }
            catch(Exception e)
            {
                AppUtils.showMessage(o(),errMsg);
                AppUtils.logException((Context)o(),"E.LoadPersonalInfoTask",AppUtils.getStackTraceString(e));
            }
            // Hiding again here covers the exception path, which skips the call inside the try
            // block.
            loadingView.hideLoading();
        }
    }
    //endregion
}
