package com.obnomex.slide.userapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.intro.WelcomeFragment;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.state.FragmentLists;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

/**
 * The program's start: sets the main layout, assigns the views SuperMainActivity works with and
 * shows the home fragment to a logged-in user, the welcome pages to a new one.
 */
public class Launcher extends SuperMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		fragmentContainer = (FrameLayout) findViewById(R.id.layoutFragment);
		loadingView = (LoadingCompound) findViewById(R.id.loadingView);
		// The tab stack that showHomeFragment's replaceFragment empties first.
		FragmentLists.homeTabs = new ArrayList<>();
		if (SessionHelper.getInstance(this).isLoggedIn()) {
			showHomeFragment();
		} else {
			// A new user starts where a cleared app starts (SettingFragment.clearAllData): the welcome pages.
			WelcomeFragment welcome = new WelcomeFragment();
			welcome.setNavigator(new HomeTabFragment());
			replaceFragment(welcome);
		}
	}
}
