/*
 * Runs a four-page personal-information screen: me, family, finance and identity pages sit in a
 * non-swipeable pager under a row of tabs, with a next/done button below. When the view is
 * created, the screen gathers the tab views and picks "borrower" or "loan" as the info type. It
 * then loads the header if none is held, and the pager is built when that load succeeds. In edit
 * mode, moving on validates the current page and sends a post or save request, and the save
 * response moves the pager. Outside edit mode, tab taps switch pages directly. The header and
 * three per-section filled flags are shared state: tab checks and highlighting read them, and save
 * responses write them.
 */
package com.obnomex.slide.userapp.fragment.home.business.profile;

import android.content.Context;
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
import com.obnomex.slide.userapp.fragment.home.personalinfo.FamilyInformationFragment;
import com.obnomex.slide.userapp.fragment.home.personalinfo.PersonalIdentityFragment;
import com.obnomex.slide.userapp.fragment.home.personalinfo.PersonalInfoFinanceFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleResult;
import com.obnomex.slide.userapp.model.loan.header.Header;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

/**
 * The setters (setReferenceId, setBorrower, setEditMode, setListener) and the public header field
 * need to be set before the view is created. onViewCreated and setupPager read them once, when
 * they build the request type and the pages.
 */
public class PersonalInformationFragment extends AuthFragment {

    /**
     * Set in onCreateView. Every findViewById in initViews and setupPager goes through it, so
     * those two need onCreateView to have run first.
     */
    private View rootView;

    /**
     * The label views, one per page. showPage makes only the label of the active page visible.
     */
    private ArrayList<TextView> tabLabels;
    private TextView meBg, familyBg, financeBg, idBg, nextButton;
    /**
     * The clickable tab rows, one per page. updateTabSelection and showPage set rows selected to
     * mark filled sections, and they never clear that state.
     */
    private ArrayList<MaterialRippleLayout> tabLayouts;
    private MaterialRippleLayout meLayout, familyLayout, financeLayout, idLayout;

    private CardView cardView;
    private ImageView meImage, familyImage, financeImage, idImage;

    /**
     * Assigned only in setupPager. advancePage, startRequest and the task responses read its
     * current item, so they depend on the pager having been built.
     */
    private NonSwipeableViewPager viewPager;

    /**
     * Null until the first successful header load builds the pager. onViewCreated checks it to
     * decide whether to rebuild the pages, and LoadHeaderTask checks it to decide whether to show
     * the spinner and build the pager.
     */
    private q adapter;

    /**
     * Handed to each page in setupPager, so it must be set before the pager is built.
     */
    private HomeTabFragment listener;

    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    /**
     * Each field holds the most recent task of its kind. startRequest replaces it on every call,
     * and B() cancels whichever ones are non-null.
     */
    private SubmitTask submitTask;
    private SaveTask saveTask;
    private LoadHeaderTask loadTask;

    private LoadingCompound loadingView;

    /**
     * The highest pager index reached so far. It is only raised, after a page change in a tab
     * handler or a save response.
     */
    private int maxReachedPage;

    /**
     * These indices match the order in which setupPager adds the pages and the order of tabLabels
     * and tabLayouts.
     */
    private final int pageMe = 0;
    private final int pageFamily = 1;
    private final int pageFinance = 2;
    private final int pageId = 3;

    /**
     * startRequest compares its argument against these three values to pick which task to build,
     * so they only need to differ from each other.
     */
    private int requestPost = 454;
    private int requestSave = 455;
    private int requestLoad = 456;

    private SmartTabLayout tabStrip;

    /**
     * Must be called before onViewCreated. initViews hides the button based on it, and setupPager
     * passes it to each page when the pages are created.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Resolves every view from rootView and points the toolbar navigation icon at the activity's
     * back handling.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        meLayout = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.layoutMe);
        familyLayout = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.layoutFamily);
        financeLayout = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.layoutFinance);
        idLayout = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.layoutID);
        cardView = (CardView) rootView.findViewById(AppResources.Id.cardview);
        nextButton = (TextView) rootView.findViewById(AppResources.Id.tvNext);
        meBg = (TextView) rootView.findViewById(AppResources.Id.bgMe);
        familyBg = (TextView) rootView.findViewById(AppResources.Id.bgFam);
        financeBg = (TextView) rootView.findViewById(AppResources.Id.bgFina);
        idBg = (TextView) rootView.findViewById(AppResources.Id.bgID);
        meImage = (ImageView) rootView.findViewById(AppResources.Id.img_me);
        familyImage = (ImageView) rootView.findViewById(AppResources.Id.img_fam);
        financeImage = (ImageView) rootView.findViewById(AppResources.Id.img_fina);
        idImage = (ImageView) rootView.findViewById(AppResources.Id.img_id);
        loadingView  = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        tabStrip = (SmartTabLayout) rootView.findViewById(AppResources.Id.smarttab);
        // Outside edit mode the next/done button is removed, so pages change only through tab
        // taps.
        if (!editMode) {
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * After super.B(), this calls cancel(true) on each task that was ever started. A null field
     * means that kind of request was never made from this screen.
     */
    @Override
    public void B() {
        super.B();

        if (submitTask != null) {
            submitTask.cancel(true);
        }

        if (saveTask != null) {
            saveTask.cancel(true);
        }

        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    private int layoutRes = AppResources.Layout.loan_fragment_personal_information;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so it is returned for the fragment
        // framework to attach rather than added to the container here.
        rootView = inflater.inflate(layoutRes,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because the two lists below are filled from the views it looks
        // up.
        initViews();

        // Index i in tabLabels and tabLayouts is pager page i; showPage and updateTabSelection
        // depend on that.
        tabLabels = new ArrayList<TextView>();

        tabLabels.add(meBg);
        tabLabels.add(familyBg);
        tabLabels.add(financeBg);
        tabLabels.add(idBg);

        tabLayouts = new ArrayList<MaterialRippleLayout>();

        tabLayouts.add(meLayout);
        tabLayouts.add(familyLayout);
        tabLayouts.add(financeLayout);
        tabLayouts.add(idLayout);

        // The type is "borrower" when the borrower flag is set and "loan" otherwise. It is sent as
        // personal_information_type with both the post and the header load, so it must be set
        // before the load below starts.
        if(borrower){
            personalInfoType = "borrower";
        } else {
            personalInfoType = "loan";
        }

        // With no header yet, the pager is not built here. The load response builds it once the
        // header arrives.
        if (header == null) {
            startRequest(requestLoad);
        }

        setupTabClicks();

        // A non-null adapter means the pager was built before, on an earlier view. setupPager then
        // creates fresh pages seeded with the data of the old ones.
        if (adapter != null) {
            setupPager();
        }
    }

    /**
     * The page a tab tap asked for. It is used after a successful request when pendingJump is set.
     */
    private int targetPage;

    /**
     * When true, a successful post or save moves the pager to targetPage rather than to the next
     * page. Tab taps set it, and the next button clears it.
     */
    private boolean pendingJump;

    /**
     * Returns at once while the spinner is showing, so a second request cannot start while one is
     * running. In edit mode the current page is validated first. Pages 0, 2 and 3 go to the post,
     * and page 1 goes straight to the save. For example, on page 1 with valid family data, the
     * save is sent, and its response moves to page 2, or to targetPage if a tab was tapped.
     */
    private void advancePage() {
        if (loadingView.isLoading()) return;

        if (editMode) {
            if (viewPager.getCurrentItem() == 0) {
                // adapter.getItem returns the page object from the fragments list, so this casts
                // it to the page type placed at index 0 by setupPager.
                if (((com.obnomex.slide.userapp.fragment.home.myloan.personalinfo.me.PersonalInformationFragment) adapter.getItem(0)).validateForm()) {
                    startRequest(requestPost);
                }
            } else {
                if (viewPager.getCurrentItem() == 1) {
                    if (((FamilyInformationFragment) adapter.getItem(1)).validate()) {
                        startRequest(requestSave);
                    }
                } else {
                    if (viewPager.getCurrentItem() == 2) {
                        if (((PersonalInfoFinanceFragment) adapter.getItem(2)).validateForm()) {
                            startRequest(requestPost);
                        }
                    } else {
                        if (viewPager.getCurrentItem() == 3) {
                            if (((PersonalIdentityFragment) adapter.getItem(3)).validateForm()) {
                                startRequest(requestPost);
                            }
                        }
                    }
                }
            }
        }else {
            // Outside edit mode, no request is made and the pager moves straight to the requested
            // tab.
            viewPager.setCurrentItem(targetPage);
        }
    }

    /**
     * Wires the next button and the four tab rows. In edit mode a tap goes through advancePage, so
     * the current page is validated and sent before any jump. Outside edit mode the pager moves at
     * once. Each tab after the first is gated on the previous page: the page must validate, or
     * both the header section flag and the local filled flag must be true.
     */
    private void setupTabClicks() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingJump = false;
                advancePage();
            }
        });

        meLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside edit mode, tapping the first tab moves the pager directly to page 0.
                if(!editMode) {
                    pendingJump = true;
                    targetPage = 0;

                    if (pendingJump) {
                        viewPager.setCurrentItem(targetPage);
                    } else {
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(1);
                        } else if (viewPager.getCurrentItem() == 1) {
                            viewPager.setCurrentItem(2);
                        } else if (viewPager.getCurrentItem() == 2) {
                            viewPager.setCurrentItem(3);
                        } else if (viewPager.getCurrentItem() == 3) {

                        }
                    }

                    // Records the furthest page reached after the move.
                    if (maxReachedPage < viewPager.getCurrentItem()) {
                        maxReachedPage = viewPager.getCurrentItem();
                    }
                } else {
                    // In edit mode the first tab has no gate. advancePage validates and sends the
                    // current page, and the response then jumps to page 0.
                    pendingJump = true;
                    targetPage = 0;

                    advancePage();
                }
            }
        });
        familyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!editMode) {
                    pendingJump = true;
                    targetPage = 1;

                    if (pendingJump) {
                        viewPager.setCurrentItem(targetPage);
                    } else {
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(1);
                        } else if (viewPager.getCurrentItem() == 1) {
                            viewPager.setCurrentItem(2);
                        } else if (viewPager.getCurrentItem() == 2) {
                            viewPager.setCurrentItem(3);
                        } else if (viewPager.getCurrentItem() == 3) {

                        }
                    }

                    if (maxReachedPage < viewPager.getCurrentItem()) {
                        maxReachedPage = viewPager.getCurrentItem();
                    }
                } else{
                    // Because && binds tighter than ||, this reads as mePageValid || (header flag
                    // && meFilled). For example, if validation fails but both flags are true, the
                    // jump still goes ahead. validateForm always runs first, whatever the flags
                    // hold.
                    boolean mePageValid = ((com.obnomex.slide.userapp.fragment.home.myloan.personalinfo.me.PersonalInformationFragment) adapter.getItem(0)).validateForm();
                    if (mePageValid || header.getResult().getSection_filled().isPersonalInformationMe() && meFilled) {
                        pendingJump = true;
                        targetPage = 1;
                        advancePage();
                    }
                }
            }
        });

        financeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the family tab, this check on the family page runs in both modes, before
                // the editMode branch. It reads adapter.getItem(1), so it needs the pager to have
                // been built.
                boolean familyPageValid = ((FamilyInformationFragment) adapter.getItem(1)).validate();
                if (familyPageValid || header.getResult().getSection_filled().isPersonalInformationFamily() && familyFilled) {
                    if(!editMode){
                        pendingJump = true;
                        targetPage = 2;

                        if (pendingJump) {
                            viewPager.setCurrentItem(targetPage);
                        } else {
                            if (viewPager.getCurrentItem() == 0) {
                                viewPager.setCurrentItem(1);
                            } else if (viewPager.getCurrentItem() == 1) {
                                viewPager.setCurrentItem(2);
                            } else if (viewPager.getCurrentItem() == 2) {
                                viewPager.setCurrentItem(3);
                            } else if (viewPager.getCurrentItem() == 3) {

                            }
                        }

                        if (maxReachedPage < viewPager.getCurrentItem()) {
                            maxReachedPage = viewPager.getCurrentItem();
                        }
                    } else{
                        pendingJump = true;
                        targetPage = 2;
                        advancePage();
                    }
                }
            }
        });
        idLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The finance page gates the identity tab in the same way, using the same operator
                // grouping: valid form, or both finance flags true.
                boolean financePageValid = ((PersonalInfoFinanceFragment) adapter.getItem(2)).validateForm();
                if (financePageValid || header.getResult().getSection_filled().isPersonalInformationFinance() && financeFilled) {
                    if(!editMode){
                        pendingJump = true;
                        targetPage = 3;

                        if (pendingJump) {
                            viewPager.setCurrentItem(targetPage);
                        } else {
                            if (viewPager.getCurrentItem() == 0) {
                                viewPager.setCurrentItem(1);
                            } else if (viewPager.getCurrentItem() == 1) {
                                viewPager.setCurrentItem(2);
                            } else if (viewPager.getCurrentItem() == 2) {
                                viewPager.setCurrentItem(3);
                            } else if (viewPager.getCurrentItem() == 3) {

                            }
                        }

                        if (maxReachedPage < viewPager.getCurrentItem()) {
                            maxReachedPage = viewPager.getCurrentItem();
                        }
                    } else{
                        pendingJump = true;
                        targetPage = 3;
                        advancePage();
                    }
                }
            }
        });
    }

    /**
     * The list the adapter's getItem and getCount read. setupPager replaces it as a whole rather
     * than editing it in place.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Creates four new pages in the fixed order 0 to 3. Each gets the listener, the borrower flag,
     * referenceId, editMode and the header. When an adapter already exists, each new page copies
     * data out of the page it replaces, so values already entered survive the rebuild.
     */
    private void setupPager() {
        List<Fragment> newFragments = new ArrayList<>();

        com.obnomex.slide.userapp.fragment.home.myloan.personalinfo.me.PersonalInformationFragment personalPage = new com.obnomex.slide.userapp.fragment.home.myloan.personalinfo.me.PersonalInformationFragment();
        personalPage.setHomeFragment(listener);
        personalPage.setBorrower(borrower);
        personalPage.setReferenceId(referenceId);
        personalPage.setLoanId(loanReference);
        personalPage.setEditable(editMode);
        personalPage.setHeader(header);
        personalPage.setParentFragment(this);

        // adapter.getItem still reads the old fragments list here, because that list is swapped
        // only after all four pages are built. Swapping it earlier would copy from the new, empty
        // pages.
        if (adapter != null) {
            personalPage.setFormData(((com.obnomex.slide.userapp.fragment.home.myloan.personalinfo.me.PersonalInformationFragment) adapter.getItem(0)).getFormData());
        }

        newFragments.add(personalPage);

        FamilyInformationFragment familyPage = new FamilyInformationFragment();
        familyPage.setListener(listener);
        familyPage.setBorrower(borrower);
        familyPage.setLoanBorrowerId(referenceId);
        familyPage.setReadOnly(editMode);
        familyPage.setHeader(header);
        familyPage.setLoanPage(this);
        if (adapter != null) {
            familyPage.setFamilyData(((FamilyInformationFragment) adapter.getItem(1)).getFamilyData());
        }

        newFragments.add(familyPage);

        PersonalInfoFinanceFragment financePage = new PersonalInfoFinanceFragment();
        financePage.setFragmentListener(listener);
        financePage.setBorrower(borrower);
        financePage.setBorrowerId(referenceId);
        financePage.setEditable(editMode);
        financePage.setHeader(header);
        financePage.setParentListener(this);
        if (adapter != null) {
            financePage.setBus(((PersonalInfoFinanceFragment) adapter.getItem(2)).getBus());
        }

        newFragments.add(financePage);

        PersonalIdentityFragment identityPage = new PersonalIdentityFragment();
        identityPage.setListener(listener);
        identityPage.setBorrowerMode(borrower);
        identityPage.setLoanId(referenceId);
        identityPage.setEditable(editMode);
        identityPage.setHeader(header);
        if (adapter != null) {
            identityPage.setBus(((PersonalIdentityFragment) adapter.getItem(3)).getBus());
        }

        newFragments.add(identityPage);


        // The swap happens only after every copy from the old pages is done.
        fragments = newFragments;

        // The pager is looked up here rather than in initViews, so it exists only once setupPager
        // has run.
        viewPager = (NonSwipeableViewPager) rootView.findViewById(AppResources.Id.viewpager);
        // The tab strip forwards page changes. Each selected position from 0 to 3 refreshes the
        // tabs and labels through showPage, and any other position is ignored.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    showPage(0);
                } else {
                    if (position == 1){
                        showPage(1);
                    } else {
                        if (position == 2){
                            showPage(2);
                        } else {
                            if (position == 3){
                                showPage(3);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (adapter == null) {
            // The adapter serves pages straight from the fragments field, so the count is the list
            // size, which is four here.
            adapter = new q(r()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            };

            viewPager.setAdapter(adapter);
            // A limit of 5 is more than the page count, so all four pages are kept alive next to
            // the current one. That keeps their entered data available to the validation and
            // request-building calls.
            viewPager.setOffscreenPageLimit(5);

            // A new pager starts on item 0, and the first page's tabs, label and button text are
            // set up here by a direct call.
            if (viewPager.getCurrentItem() == 0) {
                showPage(0);
            }
        } else {
            q existingAdapter = adapter;
            // When rebuilding, a new adapter over the new fragments list replaces the previous one
            // on the pager.
            adapter = new q(r()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            };

            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(5);
        }

        // The tab strip is bound to the pager only now, and the card holding the pager becomes
        // visible only once pages exist.
        tabStrip.setViewPager(viewPager);
        cardView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks tabs selected and never clears them. Tabs 0 to 2 need both the header section flag and
     * the matching local flag. For example, if the header says the family section is filled but
     * familyFilled is false, tab 1 is left as it was. Tab 3 depends only on the header's
     * fully_filled value.
     */
    public void updateTabSelection() {
        if (header.getResult().getSection_filled().isPersonalInformationMe() && meFilled) {
            tabLayouts.get(0).setSelected(true);
        }

        if (header.getResult().getSection_filled().isPersonalInformationFamily() && familyFilled) {
            tabLayouts.get(1).setSelected(true);
        }

        if (header.getResult().getSection_filled().isPersonalInformationFinance() && financeFilled) {
            tabLayouts.get(2).setSelected(true);
        }

        if (header.getResult().isFully_filled()) {
            tabLayouts.get(3).setSelected(true);
        }
    }

    /**
     * Refreshes the tab selection the same way as updateTabSelection, then shows only the active
     * page's label. The button reads "done" on page 3 and "next" elsewhere.
     */
    private void showPage(int activePageIndex) {
        if (header.getResult().getSection_filled().isPersonalInformationMe() && meFilled) {
            tabLayouts.get(0).setSelected(true);
        }

        if (header.getResult().getSection_filled().isPersonalInformationFamily() && familyFilled) {
            tabLayouts.get(1).setSelected(true);
        }

        if (header.getResult().getSection_filled().isPersonalInformationFinance() && financeFilled) {
            tabLayouts.get(2).setSelected(true);
        }

        if (header.getResult().isFully_filled()) {
            tabLayouts.get(3).setSelected(true);
        }

        // For example, with activePageIndex 2, only the finance label stays visible and the other
        // three are set to GONE.
        for (int i = 0; i < tabLabels.size(); i++) {
            if (i == activePageIndex) {
                tabLabels.get(i).setVisibility(View.VISIBLE);
            } else {
                tabLabels.get(i).setVisibility(View.GONE);
            }
        }

        if (activePageIndex == 3) {
            nextButton.setText(a(AppResources.StringRes.done));
        } else {
            nextButton.setText(a(AppResources.StringRes.next_));
        }
    }

    /**
     * Builds and starts one task for the given id. Every request carries the headers built from
     * the session access token. In the post and save branches, the current page adds its own
     * fields through a method that returns the task, which is then cast back to the task type.
     */
    private void startRequest(int id) {
        if (id == requestPost) {
            submitTask = new SubmitTask();
            submitTask.setContext(o());
            submitTask.setUrl(ApiClient.getInstance(o()).getPostPersonalInfoUrl(), (OkHttpProvider) null);
            submitTask.setMethod("post");
            submitTask.addParam("reference_id", referenceId);
            submitTask.addParam("personal_information_type", personalInfoType);

            // The post branch covers pages 0, 2 and 3. advancePage sends page 1 to the save
            // instead.
            if (viewPager.getCurrentItem() == 0) {
                submitTask = (SubmitTask) ((com.obnomex.slide.userapp.fragment.home.myloan.personalinfo.me.PersonalInformationFragment) adapter.getItem(0)).attachFormTask(submitTask);
            } else if(viewPager.getCurrentItem() == 2){
                submitTask = (SubmitTask) ((PersonalInfoFinanceFragment) adapter.getItem(2)).fillRequestParams(submitTask);
            } else if(viewPager.getCurrentItem() == 3){
                submitTask = (SubmitTask) ((PersonalIdentityFragment) adapter.getItem(3)).populateParams(submitTask);
            }

            // The headers are attached after the page has added its fields, just before the task
            // starts.
            submitTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            submitTask.start();
        }

        // The save branch sets page_code for pages 0 to 2, which are the pages SubmitTask follows
        // with a save.
        if (id == requestSave) {
            saveTask = new SaveTask();
            saveTask.setContext(o());
            saveTask.setUrl(ApiClient.getInstance(o()).getSavePersonalInfoDynamicUrl(), getBaseActivity());
            saveTask.addParam("loan_borrower_id", referenceId);
            if(viewPager.getCurrentItem() == 0) {
                saveTask.addParam("page_code", "personal_information_me");
                saveTask = (SaveTask) ((com.obnomex.slide.userapp.fragment.home.myloan.personalinfo.me.PersonalInformationFragment) adapter.getItem(0)).attachReferenceTask(saveTask);
            } else if(viewPager.getCurrentItem() == 1) {
                saveTask.addParam("page_code", "personal_information_family");
                saveTask = (SaveTask) ((FamilyInformationFragment) adapter.getItem(1)).buildRequest(saveTask);
            } else if (viewPager.getCurrentItem() == 2) {
                saveTask.addParam("page_code", "personal_information_finance");
                saveTask = (SaveTask) ((PersonalInfoFinanceFragment) adapter.getItem(2)).attachFragments(saveTask);
            }


            saveTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            saveTask.start();
        }

        /* loadHeader */
        if (id == requestLoad) {
            loadTask = new LoadHeaderTask();
            loadTask.setContext(o());
            loadTask.setUrl(getApiManager().getPersonalInfoHeaderUrl(), getBaseActivity());
            loadTask.setMethod("post");
            loadTask.addParam("reference_id", referenceId);
            loadTask.addParam("personal_information_type", personalInfoType);
            loadTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            loadTask.start();
        }
    }

    /**
     * Handles the post. On the success status code, pages 0 to 2 go on to a save of the same page.
     * On the last page the pager either jumps to the requested tab or the screen goes back. Any
     * other status changes nothing; a body that fails to parse shows the error message.
     */
    private class SubmitTask extends ApiTask {
        /**
         * While this spinner is showing, advancePage ignores further taps on the button and tabs.
         */
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // The spinner is hidden before parsing, so neither the success path nor the failure
            // path leaves it showing.
            loadingView.hideLoading();

            try {
                Gson gson = new Gson();
                Header data = gson.fromJson(response.body, Header.class);
                int statusCode = data.getStatusCode();

                if (statusCode == 16274) {
                    // A successful post does not move the pager itself on pages 0 to 2. For
                    // example, a valid finance page is posted, status 16274 leads to a save with
                    // page_code personal_information_finance, and that save's response moves to
                    // page 3.
                    if (viewPager.getCurrentItem() != 3) {
                        startRequest(requestSave);
                    } else {
                        if (pendingJump) {
                            viewPager.setCurrentItem(targetPage);
                        } else {
                            getBaseActivity().onBackPressed();
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.showMessage(o(), AppUtils.getErrorMessage(o(), response));
            }
        }
    }

    /**
     * On status 16303, reads result.fully_filled for the current page and stores it in both the
     * local flag and the header, because the tab checks need both. It then moves to targetPage if
     * a tab was tapped, or else to the next page. Any other status shows the server message. A
     * parse failure shows the error message computed before parsing and logs the stack trace.
     */
    private class SaveTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            String result = "";
            try {
                // The error message is computed before any parsing, so the catch below still has
                // text to show if parsing fails.
                result = AppUtils.getErrorMessage(o(), response);
                Gson gson = new Gson();

                SimpleResult data = gson.fromJson(response.body, SimpleResult.class);

                if (data.getStatusCode() == 16303) {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response.body);
                        JSONObject statusResult = jsonObject.getJSONObject("result");

                        if (viewPager.getCurrentItem() == 0) {
                            // Pages 0 to 2 each update only their own pair of flags. A save made
                            // from any other page leaves the flags unchanged.
                            meFilled = statusResult.getBoolean("fully_filled");
                            header.getResult().getSection_filled().setPersonalInformationMe(meFilled);
                        } else if (viewPager.getCurrentItem() == 1) {
                            familyFilled = statusResult.getBoolean("fully_filled");
                            header.getResult().getSection_filled().setPersonalInformationFamily(familyFilled);
                        } else if (viewPager.getCurrentItem() == 2) {
                            financeFilled = statusResult.getBoolean("fully_filled");
                            header.getResult().getSection_filled().setPersonalInformationFinance(financeFilled);
                        }

                        // Without a pending jump, the pager moves one page forward, for example
                        // from 1 to 2. On page 3 it stays where it is.
                        if (pendingJump) {
                            viewPager.setCurrentItem(targetPage);
                        } else {
                            if (viewPager.getCurrentItem() == 0) {
                                viewPager.setCurrentItem(1);
                            } else if (viewPager.getCurrentItem() == 1) {
                                viewPager.setCurrentItem(2);
                            } else if (viewPager.getCurrentItem() == 2) {
                                viewPager.setCurrentItem(3);
                            } else if (viewPager.getCurrentItem() == 3) {

                            }
                        }

                        if (maxReachedPage < viewPager.getCurrentItem()) {
                            maxReachedPage = viewPager.getCurrentItem();
                        }
                    }
                } else {
                    AppUtils.showMessage(o(), data.getMessage());
                }
            } catch (Exception e) {
                AppUtils.showMessage(o(), result);
                AppUtils.logException((Context) o(), "E.PostSavePersonalInfoDynamicTask", AppUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * Shows the spinner only when no adapter exists, so a first load blocks input while later
     * reloads run without it. A successful response replaces the header and builds the pager if
     * none exists.
     */
    private class LoadHeaderTask extends ApiTask {
        @Override
        protected void onStart() {
            if (adapter == null) {
                loadingView.showLoading();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                String result = AppUtils.getErrorMessage(o(), response);
                // When the response check fails, the spinner is hidden and the method returns
                // without showing a message here.
                if (!AppUtils.isResponseValid(response, o(), PersonalInformationFragment.this)) {
                    loadingView.hideLoading();
                    return;
                }

                Gson gson = new GsonBuilder().create();

                // On success, replaces the held header. Pages already created keep the header they
                // were given, because the pager is built only when no adapter exists.
                Header loaded = gson.fromJson(response.body, Header.class);

                if (loaded.getStatusCode() == 16274) {
                    header = loaded;
                    if (adapter == null) {
                        setupPager();
                    }

                    loadingView.hideLoading();
                } else {
                    // A non-success status is turned into an exception so it falls into the same
                    // catch as a parse failure; the spinner is hidden below either way.
                    throw new Exception(result);
                }
            } catch (Exception e) {
                AppUtils.showMessage(o(), AppUtils.getErrorMessage(o(), response));
            }
            // Runs after every path except the early return, so on success hideLoading is called
            // twice.
            loadingView.hideLoading();
        }
    }

    /**
     * SaveTask sets these from the server's fully_filled value, and the tab gates and tab
     * highlighting read them. They start false, so a filled section in the header alone does not
     * open the next tab or select its row.
     */
    public boolean meFilled, familyFilled, financeFilled;

    private boolean borrower;

    /**
     * Null until the load succeeds or a caller sets it. Tab taps, showPage, updateTabSelection and
     * SaveTask all dereference it, so it must be non-null before any of them run.
     */
    public Header header;

    /**
     * referenceId is sent as reference_id or loan_borrower_id in every request and passed to every
     * page. All three strings start empty.
     */
    private String personalInfoType = "", referenceId = "", loanReference = "";

    private boolean editMode;

    /**
     * Must be called before the view is created, because the header load and the pages read it
     * from then on.
     */
    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * Read in onViewCreated to pick the info type, and passed to every page in setupPager.
     */
    public void setBorrower(boolean borrower) {
        this.borrower = borrower;
    }

    /**
     * Drawable resources, one per tab, in page order 0 to 3.
     */
    private int[] tabLayoutRes = {
            AppResources.DrawableRes.loan_userprofile1,
            AppResources.DrawableRes.loan_userprofile2b,
            AppResources.DrawableRes.loan_userprofile3b,
            AppResources.DrawableRes.loan_userprofile4b
    };
}
