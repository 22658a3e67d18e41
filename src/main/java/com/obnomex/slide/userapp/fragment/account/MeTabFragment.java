/*
 * Hosts the account tab as a navigation stack kept in the static list FragmentLists.settingsTabs,
 * with MeFragment at the bottom. pushFragment and popFragment change that list, and resetStack
 * rebuilds it with MeFragment alone. Both resetStack and pushFragment then ask the current
 * MainTabFragment to refresh its tab. showStack builds a transaction for the listed fragments
 * inside a task handed to this fragment's single-thread executor.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

public class MeTabFragment extends AuthFragment {
	
	private View metaView;
	private FragmentTransaction fragmentTransaction;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private AppUtils.LoadTask loadTask;
	
	public void initViews() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		metaView = inflater.inflate(AppResources.Layout.metabfragment_layout, container, false);
		return metaView;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViews();
		
		// Resetting first means that each time the view is created, the stack starts again from
		// MeFragment alone.
		resetStack();
		
		showStack();
	}
	
	public void showStack() {
		loadTask = new AppUtils.LoadTask();
		loadTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void doInBackground() {
				try {
					// Rebuilds the base entry if the list is null, wiring MeFragment to this
					// navigator.
					if (FragmentLists.settingsTabs == null) {
						FragmentLists.settingsTabs = new ArrayList<>();
						MeFragment fragment = (MeFragment) getBaseActivity().getFragment(2);
						fragment.setNavigator(MeTabFragment.this);
						FragmentLists.settingsTabs.add(fragment);
					}
					
					// Each call overwrites fragmentTransaction, so after the loop it holds the
					// transaction built for the top fragment. An empty list with no earlier
					// transaction leaves it null, and the next line throws into the catch.
					for (Fragment fragment : FragmentLists.settingsTabs) {
						showFragment(fragment);
					}
					fragmentTransaction.c();
				} catch (Exception e) {
					AppUtils.logException(getActivity(), e);
				}
			}
			
			@Override
			public void onPostExecute() {
				
			}
		});
		AppUtils.executeTask(loadTask, executor);
	}
	
	public void showFragment(Fragment fragment) {
		try {
			fragmentTransaction = r().a().b(AppResources.Id.flMeTab, fragment);
			AppUtils.onFragmentChanged(getActivity());
		} catch (Exception e) {
			AppUtils.logException(getActivity(), e);
		}
	}
	
	public void pushFragment(Fragment fragment) {
		try {
			FragmentLists.settingsTabs.add(fragment);
			((MainTabFragment) getBaseActivity().getCurrentFragment()).refreshCurrentTab();
			LogWriter.logChat(getActivity(), "CHILD NAVIGATION", fragment.getClass().toString());
		} catch (Exception e) {
			AppUtils.logException(getActivity(), e);
		}
	}
	
	public void resetStack() {
		
		try {
			FragmentLists.settingsTabs = new ArrayList<>();
			MeFragment fragment = (MeFragment) getBaseActivity().getFragment(2);
			fragment.setNavigator(this);
			FragmentLists.settingsTabs.add(fragment);
			((MainTabFragment) getBaseActivity().getCurrentFragment()).refreshCurrentTab();
		} catch (Exception e) {
			AppUtils.logException(getActivity(), e);
		}
	}
	
	public Fragment getCurrentFragment() {
		// Returns the top of the stack; an empty list throws IndexOutOfBoundsException here, since
		// nothing catches it.
		return FragmentLists.settingsTabs.get(FragmentLists.settingsTabs.size() - 1);
	}
	
	public void popFragment() {
		try {
			// Removing from an empty list throws, and the catch logs it.
			FragmentLists.settingsTabs.remove(FragmentLists.settingsTabs.size() - 1);
		} catch (Exception e) {
			AppUtils.logException(getActivity(), e);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
