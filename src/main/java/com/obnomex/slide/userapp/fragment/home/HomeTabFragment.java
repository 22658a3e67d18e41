/*
 * Manages a stack of child fragments kept in the static FragmentLists.loanTabs, which all
 * instances share. Each rebuild puts fragment 0 of the base activity, cast to HomeDataFragment and
 * given this object through setHomeTab, at the bottom. pushChildFragment and the reset methods
 * change the list and then call refreshCurrentTab on the current fragment, cast to
 * MainTabFragment. popChildFragment also changes the list but calls no refresh. showStack builds a
 * child transaction for each listed fragment in a deferred task, then passes this fragment to
 * handleDeepLink.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.t;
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

public class HomeTabFragment extends AuthFragment {

    /**
     * Overwritten by each showChildFragment call; showStack calls c() only on the value left after
     * its loop.
     */
    private t childTransaction;
    private View rootView;
    /**
     * Static: every instance queues its showStack task on this one thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    AppUtils.LoadTask loadRunner;

    public void initViews() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.hometabfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // resetStack runs first and always rebuilds the stack. The null branch in
        // showStack is therefore taken only when that method is called on its own.
        initViews();
        resetStack();
        showStack();
    }

    public void showStack(){
        loadRunner = new AppUtils.LoadTask();
        loadRunner.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {

            }

            @Override
            public void onPostExecute() {
                try{
                    if (FragmentLists.loanTabs == null) {
                        FragmentLists.loanTabs = new ArrayList<Fragment>();

                        // If fragment 0 is not a HomeDataFragment, this throws ClassCastException
                        // into the catch and nothing is shown.
                        HomeDataFragment fragment = (HomeDataFragment) getBaseActivity().getFragment(0);
                        fragment.setHomeTab(HomeTabFragment.this);
                        FragmentLists.loanTabs.add(fragment);
                    }

                    for(int i = 0; i < FragmentLists.loanTabs.size(); i++){
                        // Each call overwrites childTransaction, so c() below runs only on the one
                        // built for the last entry. With an empty list, c() runs on whatever
                        // childTransaction held before, and a null there throws into the catch.
                        showChildFragment(FragmentLists.loanTabs.get(i));
                    }
                    childTransaction.c();
                }catch(Exception e){
                    AppUtils.logException(o(), e);
                }
                try {
                    // Separate try, so the deep link is still handled when showing the stack
                    // failed.
                    getBaseActivity().handleDeepLink(HomeTabFragment.this);
                } catch (Exception e) {
                    AppUtils.logException(o(), e);
                }
            }
        });
        AppUtils.executeTask(loadRunner, executor);
    }

    public void showChildFragment(Fragment fragment){

        try {
            // Calls r().a().b with the flHomeTab container and the fragment; if that throws, the
            // catch logs it and childTransaction keeps its earlier value.
            childTransaction = r().a().b(AppResources.Id.flHomeTab, fragment);

            AppUtils.trackScreen(o(), fragment.getClass().getSimpleName());

        }catch(Exception e){
            AppUtils.logException(o(), e);
        }
    }

    public void pushChildFragment(Fragment fragment)
    {
        try {
            // Adds on top. The refresh that follows needs the current fragment to be a
            // MainTabFragment, or the cast throws into the catch.
            FragmentLists.loanTabs.add(fragment);

            ((MainTabFragment)getBaseActivity().getCurrentFragment()).refreshCurrentTab();

            LogWriter.logChat(o(), "CHILD NAVIGATION", fragment.getClass().toString());
        }catch(Exception e){
            AppUtils.logException(o(), e);
        }
    }

    public void resetStack(){
        try{
            // Replaces the list rather than clearing it, so code still holding the old list keeps
            // its entries.
            FragmentLists.loanTabs = new ArrayList<Fragment>();
            HomeDataFragment fragment = (HomeDataFragment) getBaseActivity().getFragment(0);
            fragment.setHomeTab(HomeTabFragment.this);
            FragmentLists.loanTabs.add(fragment);

            ((MainTabFragment)getBaseActivity().getCurrentFragment()).refreshCurrentTab();
        }catch (Exception e){
            AppUtils.logException(o(), e);
        }
    }


    public void resetFragmentStack(Fragment fragment) {
        try {
            FragmentLists.loanTabs = new ArrayList<Fragment>();

            HomeDataFragment home = (HomeDataFragment) getBaseActivity().getFragment(0);
            home.setHomeTab(HomeTabFragment.this);
            FragmentLists.loanTabs.add(home);
            // Leaves a two-entry stack: the home fragment, then the given one on top.
            FragmentLists.loanTabs.add(fragment);

            ((MainTabFragment)getBaseActivity().getCurrentFragment()).refreshCurrentTab();
        }catch (Exception exception){
            AppUtils.logException(o(), exception);
        }
    }

    public void popChildFragment(){
        try{
            // On an empty list remove(-1) throws and is only logged; unlike push and the resets,
            // no tab refresh follows.
            FragmentLists.loanTabs.remove(FragmentLists.loanTabs.size() - 1);
        }catch(Exception exception)
        {
            AppUtils.logException(o(), exception);
        }
    }

    public Fragment currentChildFragment(){
        // No guard: an empty list throws IndexOutOfBoundsException and a null list throws
        // NullPointerException to the caller.
        return FragmentLists.loanTabs.get(FragmentLists.loanTabs.size() - 1);
    }

    @Override
    public void B() {
        super.B();
    }
}
