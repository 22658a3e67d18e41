/*
 * Shows the signed-in user's loan applications as a paged list under a header with a count and an
 * add button. After the view is created, a background LoadTask reads the stored user login, and
 * only then is page 1 requested, because the request needs the user id. Each ApplicationTask
 * result is appended to services, then page is advanced or allLoaded is set. Pull-to-refresh and
 * the adapter's load-more callback feed back into requestData. Tapping a row opens a detail screen
 * chosen by its status. List scroll state is saved into loanMainFragment and restored after each
 * load.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import anim.burst.widget.BurstAnimator;
import anim.burst.widget.BurstListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.LoanMainFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanServiceAdapter2;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.LoanService;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class MyApplicationFragment extends AuthFragment {

    private View rootView;
    private LoadingCompound loadingView;
    private ListView listView;
    private FloatingActionButton addButton;
    /**
     * The only code requestData acts on; every caller passes this value.
     */
    private final int requestCode = 100;
    private TextView totalText;
    private HomeTabFragment homeTab;
    private WaveSwipeRefreshLayout refreshLayout;
    private View headerView;
    private LoanServiceAdapter2 adapter;
    /**
     * services, page and allLoaded make up the paging state. They are reset together on refresh
     * and advanced together in populateList.
     */
    private ArrayList<LoanService> services = new ArrayList<>();
    private int page = 1;
    private boolean allLoaded = false;
    /**
     * Non-null only while a request is in flight. The load-more guard and the stale-result check
     * both rely on this.
     */
    private ApplicationTask applicationTask;
    private MyApplication myApplication;
    private NewUserLogin userLogin;
    private AppUtils.LoadTask loadTask;
    private String timezone;

    private int layoutId = AppResources.Layout.loan_myapplication_fragment_layout;
    private LoanMainFragment loanMainFragment;
    private int headerLayoutId = AppResources.Layout.loan_item_loan_list_header;

    public MyApplicationFragment() {
    }

    public void setHomeTab(HomeTabFragment homeTab) {
        this.homeTab = homeTab;
    }

    public void setLoanMainFragment(LoanMainFragment loanMainFragment) {
        this.loanMainFragment = loanMainFragment;
    }

    public void initViews() {
        refreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(AppResources.Id.waveSwipeRefreshLayout);
        refreshLayout.setWaveARGBColor(255, 255, 255, 255);
        // Refresh empties the list and resets paging before requesting page 1 again. If an older
        // request is still running, the new task replaces it in applicationTask, so the older
        // result is discarded when it arrives.
        refreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                services.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                page = 1;
                allLoaded = false;
                requestData(requestCode);
                AppUtils.refresh(o());
            }
        });
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        listView = (ListView) rootView.findViewById(AppResources.Id.lv_loan);
        // Inflated with listView as parent but not attached, so it can be added as a header.
        headerView = LayoutInflater.from(o()).inflate(headerLayoutId, listView, false);
        totalText = (TextView) headerView.findViewById(AppResources.Id.tv_num);
        addButton = (FloatingActionButton) headerView.findViewById(AppResources.Id.fabAdd);

        ImageView imageView = (ImageView) headerView.findViewById(AppResources.Id.header_img);
        Bitmap src = BitmapFactory.decodeResource(p(), AppResources.DrawableRes.loan_image);
        Bitmap resized = AppUtils.scaleToWidth(src, AppUtils.getScreenWidth((Context) o()));
        imageView.setImageBitmap(resized);

        // The header is added before setAdapter, and it takes list position 0, so every loan row
        // sits one position after its index in services.
        listView.addHeaderView(headerView);

        adapter = new LoanServiceAdapter2(o(), services);
        adapter.setListener(new LoanServiceAdapter2.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips load-more once every item is loaded or while a request is already running,
                // so the same page is never requested twice at once.
                if (!allLoaded && applicationTask == null) {
                    requestData(requestCode);
                }
            }
        });

        listView.setAdapter(adapter);
        totalText.setText(a(AppResources.StringRes.you_have_loan_application, 0));
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void B() {
        // Cancels whichever of the two tasks still exists. applicationTask is nulled on
        // completion, so only an unfinished request is cancelled here.
        super.B();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (applicationTask != null) {
            applicationTask.cancel(true);
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        initViews();
        // The user login is read in doInBackground, and the first page is requested in
        // onPostExecute. requestData dereferences userLogin, so it must not run before this
        // finishes.
        loadTask = new AppUtils.LoadTask(o());
        loadTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                userLogin = SessionHelper.getInstance(o()).getUserLogin();
            }

            @Override
            public void onPostExecute() {
                loadingView.hide();
                requestData(requestCode);
            }
        });
        AppUtils.executeTask(loadTask);
        bindListeners();
    }

    private void bindListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LoanSearchFragment search = new LoanSearchFragment();
                search.setListener(homeTab);
                // On this SDK level and above, the burst animation plays and the search screen is
                // pushed when it ends. Below it, the push happens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    BurstAnimator effect = BurstAnimator.attach(o());
                    effect.setColors(new int[]{1157627903, 1157627903});
                    effect.setDotNumber(0);
                    effect.play(view, 100, new BurstListener() {
                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationEnd() {
                            homeTab.pushChildFragment(search);
                        }
                    });
                } else {
                    homeTab.pushChildFragment(search);
                }

                // List state is saved right away, before the animated push completes.
                saveListState();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, which has no loan behind it
                if (position < 1) {
                    return;
                }
                // Each status is compared with the same localized strings that populateList
                // writes. Only rows mapped to draft, reviewing or rejected open a screen; any
                // other status only saves the list state.
                if (services.get(position - 1).getStatus().equalsIgnoreCase(a(AppResources.StringRes.draft))) {
                    LoanDetailFragment detail = new LoanDetailFragment();
                    detail.setFragmentHost(homeTab);
                    detail.setLoanId(services.get(position - 1).getId());
                    homeTab.pushChildFragment(detail);
                } else if (services.get(position - 1).getStatus().equalsIgnoreCase(a(AppResources.StringRes.reviewing))) {
                    LoanApplicationDetailFragment application = new LoanApplicationDetailFragment();
                    application.setNavigator(homeTab);
                    application.setLoanId(services.get(position - 1).getId());
                    homeTab.pushChildFragment(application);
                } else if (services.get(position - 1).getStatus().equalsIgnoreCase(a(AppResources.StringRes.rejected))) {
                    LoanDetailFragment2 application = new LoanDetailFragment2();
                    application.setNavigator(homeTab);
                    application.setLoanId(services.get(position - 1).getId());
                    homeTab.pushChildFragment(application);
                }

                saveListState();
            }
        });
    }

    public void saveListState() {
        // Saved into listState, which restoreListState does not read; it restores pagerState.
        loanMainFragment.listState = listView.onSaveInstanceState();
    }

    @Override
    public void A() {
        super.A();
        try {
            // Stores the scroll state into pagerState, the value restoreListState reads back.
            loanMainFragment.pagerState = listView.onSaveInstanceState();
        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }
    }

    public void restoreListState() {
        try {
            loadingView.showLoading();
            // Waits one second before hiding the loader and restoring pagerState. Exceptions
            // thrown inside the delayed run are logged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loadingView != null) {
                            loadingView.hide();
                        }
                        listView.onRestoreInstanceState(loanMainFragment.pagerState);
                    } catch (Exception e) {
                        AppUtils.logException(o(), e);
                    }
                }
            }, 1000);
        } catch (Exception e) {

        }
    }

    private void requestData(int code) {
        if (code == requestCode) {
            applicationTask = new ApplicationTask();
            applicationTask.setUrl(getApiManager().getMyApplicationsUrl(), getBaseActivity());
            applicationTask.setContext(o());
            applicationTask.setMethod("post");
            applicationTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            // The user id comes from the login loaded by the LoadTask, and page selects which
            // slice the server returns.
            applicationTask.addPostParam("user_profile_id", userLogin.getResult().getUser().getId());
            applicationTask.addPostParam("page", page);

            // With the syariah flag on, the request is narrowed to that loan type.
            if (AppConfig.syariahEnabled) {
                applicationTask.addPostParam("loan_type", "Syariah");
            }

            applicationTask.start();
        }
    }

    private void populateList() {
        // Nothing is appended, counted or paged unless u() returns true.
        if (u()) {
            if (myApplication != null) {
                for (MyApplication.ResultBean item : myApplication.getResult()) {
                    // timezone is overwritten for each item. The created_at of that same item is
                    // converted with it a few lines below.
                    timezone = item.getLoan_organizer().getTimezone();
                    LoanService service = new LoanService();
                    service.setLoanBorrower(item.getLoan_borrowers());
                    service.setName(item.getLoan().getLoan_alias());
                    service.setPurpose(item.getLoan().getLoan_sector());
                    service.setBy(p().getString(AppResources.StringRes.by) + " " + item.getLoan_organizer().getAlias());

                    // Only the first loan_status entry supplies the date and the default time
                    // description.
                    String created = item.getLoan_status().get(0).getCreated_at();

                    // Converts the "yyyy-MM-dd HH:mm:ss" timestamp from the organizer's timezone
                    // to local time, then reformats it as "dd MMM yyyy".
                    String dob = CommonHelper.formatDate(CommonHelper.parseDate(AppUtils.convertToLocalTime(created, "yyyy-MM-dd HH:mm:ss", timezone), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
                    service.setTime(item.getLoan_status().get(0).getDescription()+ " " + dob);
                    String status = item.getLoan().getStatus();

                    // Server statuses are mapped to localized labels, and each mapping replaces
                    // the time text with a matching "on" phrase. An unmatched status keeps its raw
                    // value and the description-based time set just above.
                    if ("pending_publish".equalsIgnoreCase(status) || "Reviewing".equalsIgnoreCase(status)) {
                        status = a(AppResources.StringRes.reviewing);
                        service.setTime(a(AppResources.StringRes.submitted_on) + " " + dob);
                    } else if ("rejected_application".equalsIgnoreCase(status) || "Rejected".equalsIgnoreCase(status)) {
                        status = a(AppResources.StringRes.rejected);
                        service.setTime(a(AppResources.StringRes.rejected_on) + " " + dob);
                    } else if ("draft".equalsIgnoreCase(status)) {
                        status = a(AppResources.StringRes.draft);
                        service.setTime(a(AppResources.StringRes.create_on) + " " + dob);
                    }

                    service.setStatus(status);
                    service.setId(item.getLoan().getId());

                    // Any missing link in the image chain leaves the row without an image URL
                    // instead of dropping the row.
                    try {
                        service.setImgUrl(item.getLoan_organizer().getCorporate_info().getProfile_image_url().getUrl().getS());
                    } catch (Exception e) {

                    }
                    services.add(service);
                }
            }

            totalText.setText(a(AppResources.StringRes.you_have_loan_application, myApplication.getTotal()));

            adapter.notifyDataSetChanged();

            // Paging ends when the appended count reaches the server total. With 10 rows per page
            // out of a total of 25, page becomes 2, then 3, and after the third load 25 is not
            // less than 25, so allLoaded is set.
            if (services.size() < myApplication.getTotal()) {
                page++;
            } else {
                allLoaded = true;
            }
        }
    }

    private class ApplicationTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
            // Every request shows the loader; requests after the first page also show the
            // load-more indicator.
            if (page > 1) {
                loadingView.showLoadMore();
            }
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // A result from a task that has since been replaced, for example by a refresh, is
            // dropped. It touches neither the list nor the loading view.
            if (this != applicationTask) {
                return;
            }
            // Clearing the field here lets the load-more guard request the next page.
            applicationTask = null;
            try {
                if (page > 1) {
                    loadingView.hideLoadMore();
                }
                refreshLayout.setRefreshing(false);
                if (!AppUtils.isResponseValid(response, o(), MyApplicationFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                myApplication = gson.fromJson(response.body, MyApplication.class);
                // Only this status code is appended to the list; other codes leave the list
                // unchanged but still hide the loader below.
                if (myApplication.getStatus_code() == 16000) {
                    populateList();
                }
            } catch (Exception e) {

            }
            loadingView.hide();
            // Runs after every completed load that gets past the checks above, so the saved scroll
            // position is reapplied once new rows are in place.
            restoreListState();
        }
    }
}
