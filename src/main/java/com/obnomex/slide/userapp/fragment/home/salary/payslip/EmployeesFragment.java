/*
 * Shows a company's employees as a searchable list grouped into alphabetical sections, with a
 * total count and the employer's remaining credit, and lets the user add, open or delete
 * employees. Loading runs as a chain: onViewCreated requests the employer profile, the profile
 * response requests the employee list, and the list response calls showEmployees. showEmployees
 * turns each employee into a SalaryService row, sorts the rows into sections and builds a fresh
 * adapter. The profile and list results are kept in fields that the add button, credit labels and
 * row handlers read later. A confirmed delete posts the chosen id and then reloads both profile
 * and list, while navigation to buying credit, picking contacts or employee details goes through
 * the HomeTabFragment navigator.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployee.MainListEmployee;
import com.obnomex.slide.userapp.model.salary.employer.Profile.MainProfileEmployer;
import com.obnomex.slide.userapp.model.salary.employer.ServiceBoolean;
import com.quinny898.library.persistentsearch.SearchBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * setNavigator, setUserLogin and setCompanyId must be called before the view is created, because
 * onViewCreated sends companyId at once and the click handlers use navigator and userLogin.
 */
public class EmployeesFragment extends AuthFragment {
    private TextView totalText, creditText;
    private Button creditButton;
    private ListView employeeListView;
    private QuickScroll quickScroll;
    private LoadingCompound loadingView;
    private FloatingActionButton addButton;
    private SearchBox searchBox;
    private View rootView;
    /**
     * These request codes choose which call loadData makes; PROFILE_REQUEST is also handed to
     * ContactPickerFragment as its mode.
     */
    private final int PROFILE_REQUEST = 100;
    private final int LIST_REQUEST = 101;
    private final int DELETE_REQUEST = 102;
    private final int layoutId = AppResources.Layout.salary_listemployer_listemployee_layout;
    private NewUserLogin userLogin;

    private HomeTabFragment navigator;
    /**
     * Stays null until the first profile response is parsed; while it or its result is null, the
     * add button ignores taps and the credit label shows 0.
     */
    private MainProfileEmployer profileEmployer;
    /**
     * Holds the latest parsed list; when a list response fails, the value already held here is
     * drawn again by showEmployees.
     */
    private MainListEmployee employeeList;
    /**
     * Replaced on every showEmployees call and null before the first list response, so a search
     * typed before then only logs the caught exception.
     */
    private SalaryListAdapter adapter;
    private String companyId;
    /**
     * Null until showEmployees first runs, then rebuilt by it each time; it is also handed to
     * BuyCreditFragment.
     */
    private ArrayList<SalaryService> salaryServices;
    /**
     * Set by the row handlers; the DELETE_REQUEST branch of loadData reads it, so it must be set
     * before that call.
     */
    private String selectedEmployeeId;
    /**
     * True while a delete confirmation dialog is open, so further delete taps are ignored until
     * the user answers it.
     */
    private boolean isDeleting = false;

    public EmployeesFragment() {
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Needs rootView from onCreateView. Switches the shared layout into its employee mode: it
     * shows the employee container, the enhanced list and the add button, hides RLRoot and the
     * default list lv, and binds the employee list to lv2.
     */
    public void initViews()
    {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        LinearLayout employeeLayout = (LinearLayout) rootView.findViewById(AppResources.Id.RLRootEmployee);
        employeeLayout.setVisibility(View.VISIBLE);

        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.RLRoot);
        rootLayout.setVisibility(View.GONE);

        RelativeLayout listLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.LLEnhancedList);
        listLayout.setVisibility(View.VISIBLE);

        RelativeLayout fabLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLfab);
        fabLayout.setVisibility(View.VISIBLE);

        addButton = (FloatingActionButton) rootView.findViewById(AppResources.Id.fabAdd);
        addButton.setVisibility(View.VISIBLE);

        ListView defaultList = (ListView) rootView.findViewById(AppResources.Id.lv);
        defaultList.setVisibility(View.GONE);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        employeeListView = (ListView) rootView.findViewById(AppResources.Id.lv2);

        searchBox = (SearchBox) rootView.findViewById(AppResources.Id.searchbox);
        quickScroll = (QuickScroll) rootView.findViewById(AppResources.Id.quickScroll);
        totalText = (TextView) rootView.findViewById(AppResources.Id.tvText);
        creditText = (TextView) rootView.findViewById(AppResources.Id.tvText2);
        creditButton = (Button) rootView.findViewById(AppResources.Id.ivButton);

        TextView tvTitle = (TextView) rootView.findViewById(AppResources.Id.tvTitle);
        tvTitle.setText(AppResources.StringRes.employees);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because the search setup, the loading view used by loadData
        // and both listeners all use views it binds.
        initViews();
        searchBox.getSearch().setHint(getString(AppResources.StringRes.search_employees));

        setupSearch();
        // Starts the profile-then-list chain; the list itself is requested only from the profile
        // response handler.
        loadData(PROFILE_REQUEST);

        addButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                searchBox.setSearchString("");

                // Until a profile response has been parsed there is no balance to check, so the
                // tap does nothing.
                if (profileEmployer == null || profileEmployer.getResult() == null) {
                    return;
                }

                // A balance of exactly 0 opens the credit purchase screen; any other balance, for
                // example 3, opens the contact picker with the loaded profile.
                if (profileEmployer.getResult().getEmployer().getEmployeeLimitBalance() == 0) {
                    BuyCreditFragment buyCreditFragment = new BuyCreditFragment();
                    buyCreditFragment.setUser(userLogin);
                    buyCreditFragment.setNavigator(navigator);
                    buyCreditFragment.setCompanyId(companyId);
                    buyCreditFragment.setSalaryServices(salaryServices);
                    buyCreditFragment.setTransitionMode(9, 4);
                    navigator.pushChildFragment(buyCreditFragment);
                } else {
                    ContactPickerFragment contactPickerFragment = new ContactPickerFragment();
                    contactPickerFragment.setUserLogin(userLogin);
                    contactPickerFragment.setNavigator(navigator);
                    contactPickerFragment.setCompanyId(companyId);
                    contactPickerFragment.setProfile(profileEmployer);
                    contactPickerFragment.setMode(PROFILE_REQUEST);
                    contactPickerFragment.setTransitionMode(9, 4);
                    navigator.pushChildFragment(contactPickerFragment);
                }
            }
        });

        // Opens the credit purchase screen whatever the balance is; showEmployees decides whether
        // this button is visible.
        creditButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                searchBox.setSearchString("");
                BuyCreditFragment buyCreditFragment = new BuyCreditFragment();
                buyCreditFragment.setUser(userLogin);
                buyCreditFragment.setNavigator(navigator);
                buyCreditFragment.setCompanyId(companyId);
                buyCreditFragment.setSalaryServices(salaryServices);
                buyCreditFragment.setTransitionMode(9, 4);
                navigator.pushChildFragment(buyCreditFragment);
            }
        });
    }

    /**
     * Starts one of three API calls chosen by REQUEST_TYPE, and any other value does nothing. Each
     * call sends headers built from the session access token, and its response is handled by the
     * matching inner task class.
     */
    public void loadData(int REQUEST_TYPE) {
        if (REQUEST_TYPE == PROFILE_REQUEST) {
            ProfileEmployerTask getProfile = new ProfileEmployerTask();
            getProfile.setContext(getActivity());
            getProfile.setUrl(getApiManager().getEmployerProfileUrl(), getBaseActivity());
            getProfile.setMethod("get");
            getProfile.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // companyId is sent as it is, so setCompanyId must have been called before
            // onViewCreated runs.
            getProfile.addParam("company_id", companyId);
            getProfile.start();
        } else if (REQUEST_TYPE == LIST_REQUEST) {
            ListEmployeeTask listEmployees = new ListEmployeeTask();
            listEmployees.setUrl(getApiManager().getEmployeeListUrl(), getBaseActivity());
            listEmployees.setContext(getActivity());
            listEmployees.setMethod("get");
            listEmployees.addParam("company_id", companyId);
            // Only page 1 with a limit of 100 is requested and no other page is fetched here, so
            // at most 100 rows appear even when the total label reports more.
            listEmployees.addParam("limit", 100);
            listEmployees.addParam("page", 1);
            listEmployees.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            listEmployees.start();
        } else if (REQUEST_TYPE == DELETE_REQUEST) {
            DeleteEmployeeTask deleteEmployee = new DeleteEmployeeTask();
            deleteEmployee.setUrl(getApiManager().getDeleteEmployeeUrl(), getBaseActivity());
            deleteEmployee.setContext(getActivity());
            deleteEmployee.setMethod("post");
            // Uses addPostParam, whereas the two get requests use addParam.
            deleteEmployee.addPostParam("employee_id", selectedEmployeeId);
            deleteEmployee.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            deleteEmployee.start();
        }
    }

    /**
     * Clears the search box and attaches a listener in which only the two overrides that take a
     * string have bodies. The whole setup is wrapped so that a failure is logged and the screen
     * still loads.
     */
    public void setupSearch() {
        try {
            searchBox.setSearchString("");
            searchBox.a(AppResources.Id.LLSearch, getActivity());
            searchBox.setSearchListener(new SearchBox.d() {

                @Override
                public void a() {
                }

                @Override
                public void b() {
                }

                @Override
                public void a(String string) {
                    try {
                        // Filters whichever adapter is current with the typed text; before the
                        // first list response the adapter is null, and the exception is caught and
                        // logged.
                        adapter.getFilter().filter(string);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void b(String string) {
                    AppUtils.hideKeyboard(getActivity());

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders salaryServices for a sectioned list. It sorts the rows by name, gives each row a
     * one-letter sort key, sorts again by that key, then flags the first row of each key as a
     * section header. For example, names "Bea", "anna" and "7Up" get the keys "B", "A" and "#";
     * after both sorts the order is 7Up, anna, Bea, and each is a header because each key occurs
     * once.
     */
    private void sortIntoSections() {
        int i = 0;
        Comparator comp = new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareByName((SalaryService) o1, (SalaryService) o2);
            }

            public int compareByName(SalaryService first, SalaryService second) {
                // A comparison that throws, for example on a null name, counts as equal instead of
                // stopping the sort.
                int result = 0;
                try {
                    result = first.getName().compareTo(second.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };

        // This sort is case-sensitive, so uppercase names come before lowercase ones ("Zoe" before
        // "adam"); the second sort below only regroups rows by letter.
        Collections.sort(salaryServices, comp);

        for (int i2 = 0; i2 < salaryServices.size(); i2++) {
            try {
                String listItem;
                try {
                    listItem = salaryServices.get(i2).getName();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        listItem = salaryServices.get(i2).getName();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        throw new Exception(getString(AppResources.StringRes.show_error));
                    }
                }
                try {
                    // Only the first character counts. "émile" gives "É", which fails [A-Z] and is
                    // filed under "#"; an empty or null name throws here and also lands in "#".
                    listItem = listItem.substring(0, 1).toUpperCase();
                    if (listItem.matches("[A-Z]")) {
                        salaryServices.get(i2).setSortLetters(listItem.toUpperCase());
                    } else {
                        salaryServices.get(i2).setSortLetters("#");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    salaryServices.get(i2).setSortLetters("#");
                }
            } catch (Exception e) {
                e.printStackTrace();
                salaryServices.get(i2).setSortLetters("#");
            }
        }

        try {
            comp = new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareBySortLetters((SalaryService) o1, (SalaryService) o2);
                }

                public int compareBySortLetters(SalaryService first, SalaryService second) {

                    return first.getSortLetters().compareTo(second.getSortLetters());
                }
            };

            // Collections.sort is stable, so rows with the same key keep the name order from the
            // first sort; "#" comes before every letter because its character code is lower.
            Collections.sort(salaryServices, comp);

            final ArrayList<String> alphabets = new ArrayList<String>();
            for (SalaryService item : salaryServices) {
                try {
                    alphabets.add(item.getSortLetters());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The HashSet keeps each key once in no set order, which does no harm because each key
            // is looked up on its own below.
            java.util.Set<String> uniqueAlpha = new HashSet<String>(alphabets);
            ArrayList<String> sectionLetters = new ArrayList<String>(uniqueAlpha);

            // mark the first item of each letter as a section header
            for (int i2 = 0; i2 < sectionLetters.size(); i2++) {
                try {
                    String letter = sectionLetters.get(i2);

                    // Reuses the method-level i; the break flags only the first matching row,
                    // which after the sort is the top row of that key's group.
                    for (i = 0; i < salaryServices.size(); i++) {

                        try {
                            int compare = letter.compareToIgnoreCase(
                                    String.valueOf(salaryServices.get(i).getSortLetters().toUpperCase().charAt(0)));
                            if (compare == 0) {
                                salaryServices.get(i).setisSection(true);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the rows from employeeList and the labels from profileEmployer, then replaces the
     * adapter. It runs after every list response, valid or not, so it must cope with a null list
     * (no rows) and a missing profile (credit 0).
     */
    private void showEmployees() {
        salaryServices = new ArrayList<>();
        try {
            if (employeeList != null) {
                if (employeeList.getTotal() == null) {
                    // A null total is shown as 0.
                    totalText.setText(getString(AppResources.StringRes.total_employees) + ": " + "0");
                } else {
                    totalText.setText(getString(AppResources.StringRes.total_employees) + ": " + employeeList.getTotal());
                }
                if (profileEmployer == null || profileEmployer.getResult() == null) {
                    creditText.setText(getString(AppResources.StringRes.available_credit) + ": " + "0");
                    // With no profile the credit reads 0 and the buy-credit button is shown; with
                    // a profile the button is shown only when the balance is 0.
                    creditButton.setVisibility(View.VISIBLE);
                } else {
                    creditText.setText(getString(AppResources.StringRes.available_credit) + ": " + profileEmployer.getResult().getEmployer().getEmployeeLimitBalance());

                    if (profileEmployer.getResult().getEmployer().getEmployeeLimitBalance() == 0) {
                        creditButton.setVisibility(View.VISIBLE);
                    } else {
                        creditButton.setVisibility(View.GONE);

                    }
                }

                if (employeeList.getResult() == null) {
                    // Setting the list to null here makes the row-building block below skip it,
                    // which leaves an empty row list.
                    employeeList = null;
                }
            }

            if (employeeList != null) {
                if (employeeList.getResult().size() > 0) {
                    for (com.obnomex.slide.userapp.model.salary.employer.ListEmployee.Result item : employeeList.getResult()) {
                        SalaryService salaryService = new SalaryService();
                        // desc2 holds the employee id, which the row-click and delete handlers
                        // read back through the adapter.
                        salaryService.setName(AppUtils.capitalizeWords(item.getEmployeeAlias()));
                        salaryService.setDesc2(item.getId());
                        if (item.getStatus() != null) {
                            // A status that contains "pending" anywhere adds the
                            // awaiting-acknowledgement line. Both branches keep the raw status in
                            // datedesc, which the row click checks later.
                            if (item.getStatus().contains("pending")) {
                                salaryService.setDesc("+" + item.getEmployeeDialingCode() + " " + item.getEmployeeMobileNumber());
                                salaryService.setDesc1(getString(AppResources.StringRes.awaiting_acknowledgement));
                                salaryService.setDatedesc(item.getStatus());
                            } else {
                                salaryService.setDesc("+" + item.getEmployeeDialingCode() + " " + item.getEmployeeMobileNumber());
                                salaryService.setDatedesc(item.getStatus());
                            }

                        }
                        // Only the getO value of the image URL is used; a row with no profile
                        // image gets no image URL.
                        if (item.getProfileImageUrl() != null) {
                            salaryService.setImgUrl(item.getProfileImageUrl().getUrl().getO());
                        }
                        salaryServices.add(salaryService);

                    }
                }
            }
            // Runs even when there are no rows; an empty list sorts to nothing and gets no
            // headers.
            sortIntoSections();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built outside the try, so the list view gets an adapter even when building the rows
        // threw; rows added before that point are kept without sorting.
        adapter = new SalaryListAdapter(getActivity(), salaryServices, null, 1);
        adapter.setBottomClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!isDeleting) {
                        // Each row's tag holds its position as text, and it is parsed to look the
                        // row up with adapter.getService.
                        final int position = Integer.parseInt(v.getTag().toString());
                        isDeleting = true;
                        AppUtils.showConfirmDialog(getActivity(),
                                getString(AppResources.StringRes.areyou_sure_delete) + " " + adapter.getService(position).getName() + "?", new CommonHelper.PositiveCallback() {
                                    @Override
                                    public void onPositive() {
                                        try {
                                            isDeleting = false;
                                            // The id is read only after the user confirms; the
                                            // search is then cleared and DELETE_REQUEST reads
                                            // selectedEmployeeId, so these steps must stay in this
                                            // order.
                                            selectedEmployeeId = adapter.getService(position).getDesc2();
                                            searchBox.setSearchString("");
                                            loadData(DELETE_REQUEST);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new CommonHelper.NegativeCallback() {
                                    @Override
                                    public void onNegative() {
                                        isDeleting = false;
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setContentClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    searchBox.setSearchString("");
                    // The pending check below needs an exact match, ignoring case, while
                    // showEmployees adds the awaiting text to any status that contains "pending".
                    selectedEmployeeId = adapter.getService(Integer.parseInt(v.getTag().toString())).getDesc2();
                    // A row whose status was null has no date text and is handled as not pending.
                    if ("pending".equalsIgnoreCase(adapter.getService(Integer.parseInt(v.getTag().toString())).getDatedesc())) {
                        CommonHelper.showMessage(getActivity(), getString(AppResources.StringRes.employee_has_not_accept_employer_request_yet));
                    } else {
                        EmployeeDetailFragment2 employeeDetailFragment2 = new EmployeeDetailFragment2();
                        employeeDetailFragment2.setUserLogin(userLogin);
                        employeeDetailFragment2.setHomeNavigator(navigator);
                        employeeDetailFragment2.setEmployeeId(selectedEmployeeId);
                        employeeDetailFragment2.setCompanyId(companyId);
                        employeeDetailFragment2.setTransitionMode(9, 4);
                        navigator.pushChildFragment(employeeDetailFragment2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        quickScroll.init(3, employeeListView, adapter, 1);
        quickScroll.setFixedSize(1);
        quickScroll.setTextSize(1, 48.0F);
        employeeListView.setAdapter(adapter);

    }

    /**
     * Shows the loading view while the profile request runs. A valid response is parsed into
     * profileEmployer and then starts the list request; an exception also starts the list request,
     * while a response judged invalid without throwing ends the chain here.
     */
    private class ProfileEmployerTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();

        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading();

            try {
                if (AppUtils.isResponseValid(apiResponse, getActivity(), EmployeesFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    profileEmployer = gson.fromJson(apiResponse.body, MainProfileEmployer.class);
                    loadData(LIST_REQUEST);
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadData(LIST_REQUEST);
            }

        }
    }

    /**
     * Every outcome ends in showEmployees. An invalid response is turned into an exception, and
     * both that and a parse error lead the catch block to redraw from whatever employeeList
     * already holds.
     */
    private class ListEmployeeTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading(true);

            try {
                if (!AppUtils.isResponseValid(apiResponse, getActivity(), EmployeesFragment.this)) {
                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                }

                Gson gson = new GsonBuilder().create();
                employeeList = gson.fromJson(apiResponse.body, MainListEmployee.class);
                showEmployees();

            } catch (Exception e) {
                e.printStackTrace();
                showEmployees();
            }
        }

    }

    /**
     * On success it shows the server's message. Both success and failure reload the profile and
     * the list so the count and credit match the server.
     */
    private class DeleteEmployeeTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading(true);

            String errorMsg = null;
            try {
                // Read before the validity check so the catch block can still show it; it stays
                // null if this call itself throws.
                errorMsg = AppUtils.getErrorMessage(getActivity(), apiResponse);
                if (AppUtils.isResponseValid(apiResponse, getActivity(), EmployeesFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    ServiceBoolean serviceBoolean = gson.fromJson(apiResponse.body,
                            ServiceBoolean.class);
                    CommonHelper.showMessage(getActivity(), serviceBoolean.getMessage());
                    // The profile response also starts its own list request, so this pair of calls
                    // leads to two list requests.
                    loadData(PROFILE_REQUEST);
                    loadData(LIST_REQUEST);
                } else {
                    /** Error Occurred */

                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showMessage(getActivity(), errorMsg);
                loadData(PROFILE_REQUEST);
                loadData(LIST_REQUEST);
            }
        }
    }


}
