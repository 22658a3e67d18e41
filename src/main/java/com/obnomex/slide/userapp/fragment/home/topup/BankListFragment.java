/*
 * Builds one SortableItem per bank value, holding its code and name plus a one-letter sort key. It
 * sorts the items and shows them through BankListAdapter, with a letter side bar that scrolls to
 * the first matching row and a SearchView that filters the adapter. Tapping a row opens a
 * BankDetailRoute with the chosen item, the login and, when present, the balance result. The route
 * is pushed through navigator if set, otherwise through homeFragment.
 */
package com.obnomex.slide.userapp.fragment.home.topup;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.chat.ContactsSideBar;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.ewalletbalance.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Searchable bank list with an alphabet side bar. values must be non-null when the view is
 * created, because loadEntries reads it without a check.
 */
public class BankListFragment extends AuthFragment {
    private View rootView;
    private HomeTabFragment homeFragment;
    private MeTabFragment navigator;
    private NewUserLogin newUserLogin;
    private Result balanceResult;
    private ListView listView;
    private BankListAdapter adapter;
    private ContactsSideBar sideBar;
    private TextView letterOverlay;
    private SearchView searchView;
    private ArrayList<Value> values;
    /**
     * The adapter receives this same list object, so sorting it in place and notifying the adapter
     * refreshes the rows without a new adapter.
     */
    private ArrayList<SortableItem> entries = new ArrayList<>();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bank_list, container, false);

        // Must run before loadEntries, which uses the adapter, side bar and search view bound
        // here.
        initViews();
        loadEntries();

        return rootView;
    }

    public void loadEntries() {
        // The first character of each value, upper-cased, is the sort letter: "alpha" gives "A".
        // An empty value throws here. entries is cleared first, so each call lists each value
        // once.
        entries.clear();
        for (int i = 0; i < values.size(); i++) {
            String name = values.get(i).getValue();
            String pinyin = name.substring(0, 1);
            String sortString = pinyin.toUpperCase();
            SortableItem sortableItem = new SortableItem(values.get(i).getCode(), values.get(i).getValue());
            sortableItem.setSortKey((sortString.toUpperCase()));
            entries.add(sortableItem);
        }

        // Sorting needs SortableItem to be Comparable, and it runs on the UI thread so it never
        // reorders the list while the adapter reads it.
        o().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Collections.sort(entries);
                    // initViews has already created the adapter by this point; the check only
                    // guards against a missing adapter.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    AppUtils.handleException(o(), e);
                }

            }
        });
        // The side bar shows the touched letter in this overlay text view.
        sideBar.setTextView(letterOverlay);

        //Set the touch listener
        sideBar.setOnTouchingLetterChangedListener(new ContactsSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                try {
                    // Get the position the target letter first appears in the list
                    int position = adapter.findSectionPosition(s.charAt(0));
                    // A value of -1 means no bank starts with that letter, so the list keeps its
                    // current position. For example, touching "Q" with no Q banks does nothing.
                    if (position != -1) {
                        listView.smoothScrollToPositionFromTop(position, 0);
                    }
                } catch (Exception e) {
                    AppUtils.handleException(o(), e);
                }
            }
        });

        // Filter the bank list as the query changes
        searchView.setOnQueryTextListener(new SearchView.c_2() {
            @Override
            public boolean a(String query) {
                return false;
            }

            @Override
            public boolean b(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is delegated to the hosting activity.
                getBaseActivity().onBackPressed();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.lvContacts);
        searchView = (SearchView) rootView.findViewById(R.id.search);
        searchView.setActivated(true);
        searchView.setQueryHint("Search");
        searchView.a();
        // The search box starts without focus.
        searchView.clearFocus();
        letterOverlay = (TextView) rootView.findViewById(R.id.tvDialog);
        sideBar = (ContactsSideBar) rootView.findViewById(R.id.sbContacts);
        // The adapter is built over entries, which loadEntries fills afterwards.
        adapter = new BankListAdapter(o(), entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BankDetailRoute bankDetailRoute = new BankDetailRoute();
                // getItem reads the adapter's current list, which may be filtered, so the position
                // matches the row the user tapped, not its index in entries.
                bankDetailRoute.setSelectedBank((SortableItem) adapter.getItem(position));
                bankDetailRoute.setHomeFragment(homeFragment);
                // The balance result is passed on only when one was given.
                if (balanceResult != null) {
                    bankDetailRoute.setBalanceResult(balanceResult);
                }
                bankDetailRoute.setNewUserLogin(newUserLogin);

                //pass reference of navigator to the destination fragment
                if (navigator != null) {
                    bankDetailRoute.setNavigator(navigator);
                    navigator.pushFragment(bankDetailRoute);
                } else if (homeFragment != null) {
                    bankDetailRoute.setHomeFragment(homeFragment);
                    homeFragment.pushChildFragment(bankDetailRoute);
                }
            }
        });
    }

}
