/*
 * Hosts the contacts tab as a stack of child fragments kept in the static list
 * FragmentLists.helpTabs. On view creation the screen is reported for tracking. resetStack then
 * seeds the list with the ContactsFragment from getFragment(4), linked back to this tab through
 * setContactsTab. showStack replays the list on a single-thread executor into flContactTab.
 * addChildFragment pushes an entry and refreshes the current MainTabFragment, and popChildFragment
 * removes the top entry.
 */
package com.obnomex.slide.userapp.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.MainTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.state.FragmentLists;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactsTabFragment extends AuthFragment {

    private View rootView;
    private android.support.v4.app.t transaction;
    private AppUtils.LoadTask loader;

    /**
     * Has a single worker, so showStack replays run one at a time; it is shut down in onDestroy,
     * and showStack submits to this same instance.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public void initViews() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(AppResources.Layout.contacttabfragment_layout,
                container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        // Reported on every view creation, so a recreated view counts the screen again.
        AppUtils.trackScreen(o(), "Screen: Contacts");

        // Order matters: resetStack replaces helpTabs with a fresh one-entry list
        // before showStack shows it.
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
                    // After resetStack the list is never null, so this branch runs only
                    // when this method is called on its own.
                    if (FragmentLists.helpTabs == null) {
                        FragmentLists.helpTabs = new ArrayList<>();
                        ContactsFragment f = (ContactsFragment) ContactsTabFragment.this.getBaseActivity().getFragment(4);
                        f.setContactsTab(ContactsTabFragment.this);
                        FragmentLists.helpTabs.add(f);
                    }
                    // Replays the entries bottom to top; each showFragment overwrites transaction,
                    // so c() below is applied once, to the value from the last entry.
                    for (int i = 0; i < FragmentLists.helpTabs.size(); i++) {
                        showFragment(FragmentLists.helpTabs.get(i));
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
            // A failing chain leaves transaction unchanged and skips onFragmentChanged; the error
            // goes only to handleException.
            transaction = r().a().b(AppResources.Id.flContactTab, fragment);
            AppUtils.onFragmentChanged(o());
        } catch (Exception e) {
           AppUtils.handleException(o(), e);
        }

    }


    public void addChildFragment(android.support.v4.app.Fragment fragment) {
        try {
            // The entry stays pushed even if the cast or refresh that follows fails, since that
            // failure is only reported.
            FragmentLists.helpTabs.add(fragment);
            ((MainTabFragment) getBaseActivity().getCurrentFragment())
                    .refreshCurrentTab();
        } catch (Exception e) {
            AppUtils.handleException(o(), e);
        }
    }

    public void resetStack() {
        try {
            // Replaces helpTabs with a new one-entry list and points the getFragment(4)
            // ContactsFragment back at this tab before refreshing.
            FragmentLists.helpTabs = new ArrayList<>();
            ContactsFragment f = (ContactsFragment) getBaseActivity().getFragment(4);
            f.setContactsTab(this);
            FragmentLists.helpTabs.add(f);
            ((MainTabFragment) getBaseActivity().getCurrentFragment()).refreshCurrentTab();
        } catch (Exception e) {
            AppUtils.handleException(o(), e);
        }

    }


    public void popChildFragment() {
        try {
            // Drops only the top entry and does not refresh; on an empty stack remove(-1) throws
            // and the error is caught and reported.
            FragmentLists.helpTabs.remove(FragmentLists.helpTabs.size() - 1);
        } catch (Exception e){
            AppUtils.handleException(o(), e);
        }
    }

    @Override
    public void onDestroy() {
        // shutdown lets a queued showStack task finish but makes the executor reject later
        // submissions.
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void B() {
        // Adds nothing beyond super; the executor is cleaned up in onDestroy instead.
        super.B();
    }
}
