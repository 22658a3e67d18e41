/*
 * Shows the group-buy listing screen: a grid of campaigns with text search, a sort picker, a one-
 * or two-column toggle and a QR-scan entry. On view creation, a background task reads the
 * session's country currencies and e-wallet balance and picks the currency that matches the
 * balance; only when one matches does loadGroupBuys fetch listings for that country. The fetch
 * result builds a GroupBuyListingAdapter, which the search box filters and whose item taps push a
 * detail fragment through homeNavigator. setHomeNavigator must be called first, since the QR icon
 * and item taps both push through it.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.BooleanCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.TextCheck;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.groupbuylisting.GroupBuyListing;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.quinny898.library.persistentsearch.SearchBox;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class GroupBuyListingFragment extends AuthFragment {

    private View rootView;
    private Toolbar toolbar;

    private LinearLayout rootLayout;

    private LoadingCompound loadingView;

    private SearchBox searchBox;

    private TextView notFoundView;

    private CountryCurrency countryCurrencyData;

    private Spinner sortSpinner;

    private LinearLayout searchLayout;

    private LinearLayout sortLayout;

    private TextView sortLabel;

    private MaterialDialog sortDialog;

    private TextCheckAdapter sortAdapter;

    private ImageView viewToggleIcon;

    private GridView gridView;

    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;

    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;

    private GroupBuyListing groupBuyListing;

    private GroupBuyListingAdapter groupBuyAdapter;

    private LinearLayout contentLayout;

    private ProfileItem profileItem;

    private ImageView qrCodeIcon;

    private HomeTabFragment homeNavigator;

    /**
     * Static, so the last tapped position survives across instances of this fragment; each
     * successful fetch scrolls the new grid back to it.
     */
    private static int lastClickedPosition = 0;

    //request
    private final int requestCode = 101;

    //session helper
    private NewUserLogin newUserLogin;

    /**
     * Backs the sort dialog's list; it is cleared and refilled each time setupSortDialog runs.
     */
    private ArrayList<TextCheck> checkedItems = new ArrayList<>();

    public void setProfile(ProfileItem profileItem) {
        this.profileItem = profileItem;
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    /**
     * Looks up views from rootView, so it must run after onCreateView has inflated it.
     */
    public void initViews() {
        //focusover
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);

        //toolbar
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        searchBox = (SearchBox) rootView.findViewById(R.id.searchbox);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.LLSearch);
        gridView = (GridView) rootView.findViewById(R.id.gv);
        notFoundView = (TextView) rootView.findViewById(R.id.tvNotFound);
        qrCodeIcon = (ImageView) rootView.findViewById(R.id.ivQRCode);

        sortLayout = (LinearLayout) rootView.findViewById(R.id.LLSort);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll1);
        viewToggleIcon = (ImageView) rootView.findViewById(R.id.ivView);
        sortSpinner = (Spinner) rootView.findViewById(R.id.spinner);
        sortLabel = (TextView) rootView.findViewById(R.id.tvSort);

        // The scan fragment gets the navigator and whatever currency the load task has chosen so
        // far, which is null until that task matches one.
        qrCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupBuyScanFragment scanQrFragment = new GroupBuyScanFragment();
                //set listener
                scanQrFragment.setHomeNavigator(homeNavigator);
                scanQrFragment.setCountryCurrency(countryCurrency);

                if(profileItem != null) {
                    //set profile
                    scanQrFragment.setProfile(profileItem);
                }

                //push child fragment
                homeNavigator.pushChildFragment(scanQrFragment);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.groupbuylistingfragment_layout, container, false);
        return rootView;
    }

    /**
     * Builds the sort dialog once per view creation, with a single option, "most popular", checked
     * by default.
     */
    private void setupSortDialog() {
        String sort = getString(R.string.sort);
        String most_popular = getString(R.string.most_popular);

        // When the value compared with "my" matches ignoring case and the session's unicode
        // setting is off, both labels pass through ViewHelper.encode before display.
        if(com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0 && !SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
            sort = ViewHelper.getInstance(getActivity()).encode(sort);
            most_popular = ViewHelper.getInstance(getActivity()).encode(most_popular);
        }

        sortDialog = new MaterialDialog.Builder(getActivity())
                .a(sort)
                .a(getActivity().getResources().getColor(R.color.slide_primary_color))
                .a(GravityEnum.START)
                .a(R.layout.slide_list_view, false)
                .b(false)
                .c();

        // The list view comes from the dialog's custom layout slide_list_view and is found by the
        // id lv.
        ExpandedListView elv = (ExpandedListView) sortDialog.f().findViewById(R.id.lv);

        checkedItems.clear();

        TextCheck textCheck = new TextCheck();
        textCheck.setName(most_popular);
        textCheck.setChecked(true);
        checkedItems.add(textCheck);

        sortAdapter = new TextCheckAdapter(getActivity(), checkedItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameView = (TextView) v.findViewById(R.id.tvName);
                // Selection works like a radio group. The item whose name equals the tapped row's
                // text, ignoring case, is checked and every other item is unchecked; then the sort
                // bar label takes that text and the dialog closes.
                for(TextCheck checkedItem : checkedItems) {
                    if(checkedItem.getName().equalsIgnoreCase(nameView.getText().toString())) {
                        checkedItem.setChecked(true);
                    } else {
                        checkedItem.setChecked(false);
                    }
                }
                sortLabel.setText(nameView.getText());
                sortAdapter.notifyDataSetChanged();
                sortDialog.dismiss();

            }
        });

        elv.setAdapter(sortAdapter);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils.trackScreen(getActivity(), "Screen: Group Buy");

        // initViews must run before the search box setup and the task below, because both use the
        // views it finds.
        initViews();

        searchBox.a(getActivity());
        searchBox.getSearch().setHint(R.string.what_are_you_buying);

        setupSearchBox();

        // The task's Object-typed overrides forward to the typed loadData and handleResult. The
        // loading view is shown before the session reads, which run off the main thread.
        AppUtils.executeTask(new AsyncTask() {
            boolean success = true;

            @Override
            protected Object doInBackground(Object[] params) {
                return loadData((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleResult((Void) o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }



            protected Void loadData(Void... params) {

                try {

                    //session helper
                    countryCurrencyData = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                    ewalletBalance = AppUtils.getEwalletBalance((Context) getActivity());
                    newUserLogin = SessionHelper.getInstance(getActivity()).getUserLogin();

                    // Keeps the first currency whose code equals the e-wallet balance's country
                    // currency code, ignoring case; the break stops at that first match.
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result c : countryCurrencyData.getResult()) {

                        if (c.getCode().compareToIgnoreCase(ewalletBalance.getCountryCurrencyCode()) == 0) {
                            countryCurrency = c;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                // Reached only when every session read above completed. Without a matching currency,
                // as on an exception, the flag stays true, and handleResult just stops the loading
                // view without fetching.
                success = countryCurrency == null;

                return null;
            }

            protected void handleResult(Void aVoid) {
                super.onPostExecute(aVoid);

                // success is false only when a currency matched. That is the one path that fetches
                // listings, and the fetch needs countryCurrency to be set.
                if (!success) {
                    loadGroupBuys(requestCode);
                } else {
                    loadingView.hideLoading(true);
                }

            }
        });

        setupSortDialog();

        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built by setupSortDialog earlier in onViewCreated, so a tap only
                // shows it.
                sortDialog.show();
            }
        });

        viewToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two columns switch to one, and any other column count switches back to two; the
                // icon changes along with the layout.
                if(gridView.getNumColumns() == 2) {
                    viewToggleIcon.setImageResource(R.drawable.ic_list);
                    gridView.setNumColumns(1);
                    gridView.refreshDrawableState();
                } else {
                    viewToggleIcon.setImageResource(R.drawable.ic_grid);
                    gridView.setNumColumns(2);
                    gridView.refreshDrawableState();
                }
            }
        });

    }

    public void setupSearchBox() {
        try {
            searchBox.setSearchString("");
            searchBox.a(R.id.LLSearch, getActivity());
            searchBox.setSearchListener(new SearchBox.d() {
                @Override
                public void a() {
                }

                @Override
                public void b() {

                }

                @Override
                public void a(String query) {
                    // groupBuyAdapter stays null until a fetch returns results. Typing before then
                    // throws here, and the exception is swallowed, so the search does nothing.
                    try {
                        groupBuyAdapter.getFilter().filter(query.toString());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void b(String query) {
                    // Hides the soft keyboard; no filtering happens in this callback.
                    AppUtils.hideKeyboard(getActivity());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // voice search result
        if (requestCode == 1234) {
            getActivity();
            // Only a successful voice recognition passes its list of matches to the search box;
            // super is called in every case.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> matches = intent
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                searchBox.a(matches);
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Does nothing unless given this fragment's request code, 101. countryCurrency must already be
     * set, because its country code goes into the request.
     */
    public void loadGroupBuys(int requestCode) {
        if(requestCode == this.requestCode) {
            FetchGroupBuysTask fetchGroupBuysTask = new FetchGroupBuysTask();
            fetchGroupBuysTask.setUrl(getApiManager().getGroupBuyListingUrl(), getBaseActivity());
            fetchGroupBuysTask.setContext(getActivity());
            fetchGroupBuysTask.setMethod("get");
            fetchGroupBuysTask.addParam("country_code", countryCurrency.getCountryCode());
            fetchGroupBuysTask.setShowProgress(true);
            // Requests page 1 with a limit of 999 items.
            fetchGroupBuysTask.addParam("page", 1);
            fetchGroupBuysTask.addParam("limit", 999);
            fetchGroupBuysTask.setParams(AppUtils.getDefaultParams((Context) getActivity()));
            fetchGroupBuysTask.execute();
        }
    }


    /**
     * fetch group buy data
     */
    public class FetchGroupBuysTask extends pasca.common.lib.helper.ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(pasca.common.lib.objects.ApiResponse __response) {
            // Hides the loading view first; only a response accepted by isResponseValid is parsed.
            loadingView.hideLoading(true);

            if (AppUtils.isResponseValid(__response, getActivity(), GroupBuyListingFragment.this)) {
                try {

                    Gson gson = new GsonBuilder().create();
                    groupBuyListing = gson.fromJson(__response.body, GroupBuyListing.class);

                    // An empty result leaves the grid without an adapter and shows a fixed message
                    // in the loading view instead.
                    if (groupBuyListing.getResult().size() > 0) {

                        groupBuyAdapter = new GroupBuyListingAdapter(getActivity(), groupBuyListing, countryCurrency);
                        groupBuyAdapter.setListing(groupBuyListing);
                        // The adapter reports a boolean: true shows the grid and hides the
                        // not-found text, and false does the reverse.
                        groupBuyAdapter.setListener(new BooleanCallback() {
                            @Override
                            public void onChanged(boolean value) {
                                if (value) {
                                    notFoundView.setVisibility(View.GONE);
                                    gridView.setVisibility(View.VISIBLE);
                                } else {
                                    notFoundView.setVisibility(View.VISIBLE);
                                    gridView.setVisibility(View.GONE);
                                }
                            }
                        });
                        gridView.setAdapter(groupBuyAdapter);
                        // Scrolls to the position saved from the last tap, which is 0 on first
                        // use.
                        gridView.smoothScrollToPosition(lastClickedPosition);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                GroupBuyDetailFragment groupBuyDetailFragment = new GroupBuyDetailFragment();

                                //save click
                                lastClickedPosition = position;

                                groupBuyDetailFragment.setNavigator(homeNavigator);
                                // The campaign id comes from the adapter's item at the tapped
                                // position, not from groupBuyListing.
                                groupBuyDetailFragment.setCampaignId(groupBuyAdapter.getResultAt(position).getCampaign().getId());
                                groupBuyDetailFragment.setCurrencyResult(countryCurrency);

                                if(profileItem != null) {
                                    groupBuyDetailFragment.setProfileItem(profileItem);
                                }

                                //push child fragment
                                homeNavigator.pushChildFragment(groupBuyDetailFragment);

                            }
                        });

                    } else {
                        loadingView.showError("", "Flash deal store is not available yet.");

                    }
                } catch (Exception e) {
                    try {
                        // If parsing or binding fails, the view falls back to the response's error
                        // message; a failure while showing that message is only logged.
                        loadingView.showError("", AppUtils.getErrorMessage(getActivity(), __response));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }


                }
            }

        }
    }
}
