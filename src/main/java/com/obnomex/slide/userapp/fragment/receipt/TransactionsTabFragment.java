/*
 * Runs the transactions tab as a stack of fragments kept in the static list
 * FragmentLists.profileTabs. resetStack puts a new TransactionsFragment at the bottom with this
 * tab as its navigator. showStack copies the list and replays the copy on a single-thread executor
 * into flTransactionsTab. addChildFragment pushes under a lock on the list and refreshes the
 * current MainTabFragment, popChildFragment removes the top entry, and getTopFragment reads it.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.MainTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.state.FragmentLists;
import com.fenroren.util.log.helper.LogWriter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransactionsTabFragment extends AuthFragment {

    private View rootView;
    private android.support.v4.app.t transaction;
    private AppUtils.LoadTask loader;
    /**
     * Has a single worker, so repeated showStack calls replay the stack one after another.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public void initViews() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(AppResources.Layout.transactionstabfragment_layout,
                container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Order matters: resetStack replaces profileTabs with a fresh one-entry list
        // before showStack shows its contents.
        resetStack();
        showStack();

    }

    public void showStack() {
        this.loader = new AppUtils.LoadTask();
        this.loader.setCallback(new AppUtils.LoadTask.LoaderCallback() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                try {
                    // After resetStack the list is never null, so this branch builds it
                    // only when this method is called on its own.
                    if (FragmentLists.profileTabs == null) {
                        FragmentLists.profileTabs = new ArrayList<>();
                        // Built directly rather than fetched from the activity, so each rebuild
                        // starts from a new TransactionsFragment.
                        TransactionsFragment f = new TransactionsFragment();
                        f.setNavigator(TransactionsTabFragment.this);
                        FragmentLists.profileTabs.add(f);
                    }

                    ArrayList<android.support.v4.app.Fragment> tabs;
                    // The copy is taken while holding the list's monitor, the same one
                    // addChildFragment takes, so a push cannot change the list mid-copy; the loop
                    // below walks the copy instead of the live list.
                    synchronized (FragmentLists.profileTabs) {
                        tabs = new ArrayList<android.support.v4.app.Fragment>(FragmentLists.profileTabs);
                    }
                    // Each call overwrites transaction, so c() below runs once, on the value from
                    // the last and top-most entry.
                    for (android.support.v4.app.Fragment fragment : tabs) {
                        showFragment(fragment);
                    }


                    transaction.c();
                } catch (Exception e) {
                    AppUtils.handleException(o(), e);
                }
            }

            @Override
            public void onPostExecute() {
            }
        });
        AppUtils.executeTask(this.loader, this.executor);
    }

    public void showFragment(android.support.v4.app.Fragment fragment) {
        try {
            // If this chain throws, transaction keeps its old value, but onFragmentChanged still
            // runs because it sits outside the try.
            transaction = r().a()
                    .b(AppResources.Id.flTransactionsTab, fragment);
        } catch (Exception e) {
            AppUtils.handleException(o(), e);
        }
        AppUtils.onFragmentChanged(o());
    }



    public void addChildFragment(android.support.v4.app.Fragment fragment) {
        try {

            // The lock covers only the add; the refresh and the LogWriter.logChat entry with the
            // fragment's class name run after it is released, and a failure in them leaves the
            // push in place.
            synchronized (FragmentLists.profileTabs) {
                FragmentLists.profileTabs.add(fragment);
            }
            ((MainTabFragment) getBaseActivity().getCurrentFragment())
                    .refreshCurrentTab();
            LogWriter.logChat(o(), "CHILD NAVIGATION", fragment.getClass().toString());
        } catch (Exception e) {
            AppUtils.handleException(o(), e);
        }
    }


    public void resetStack() {
        try {

            // A new list object is assigned without locking, so later synchronized blocks lock on
            // this new object instead of the old one.
            FragmentLists.profileTabs = new ArrayList<>();
            TransactionsFragment f = new TransactionsFragment();
            f.setNavigator(this);
            FragmentLists.profileTabs.add(f);
            ((MainTabFragment) getBaseActivity().getCurrentFragment())
                    .refreshCurrentTab();
        } catch (Exception e) {
            AppUtils.handleException(o(), e);
        }
    }



    public void popChildFragment() {
        try {
            // Removes the top entry without refreshing the tab; on an empty list remove(-1) throws
            // and the error is only reported.
            FragmentLists.profileTabs.remove(FragmentLists.profileTabs.size() - 1);
        } catch (Exception e){
            AppUtils.handleException(o(), e);
        }
    }

    public android.support.v4.app.Fragment getTopFragment() {
        // Has no catch, so an empty list throws IndexOutOfBoundsException to the caller, for
        // example after popChildFragment removed the last entry.
        return FragmentLists.profileTabs.get(FragmentLists.profileTabs.size() - 1);
    }

    @Override
    public void B() {
        super.B();
    }
}
