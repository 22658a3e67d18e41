/*
 * Fragment that inflates the send_local_fragment_recent layout and stores what its owner hands it:
 * a HomeTabFragment through setHomeListener and login data through setLoginInfo. Its onViewCreated
 * only calls the superclass.
 */
package com.obnomex.slide.userapp.fragment.home.recipient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import java.util.ArrayList;

public class SendLocalRecentFragment extends AuthFragment {
	private View rootView;
	private int layoutId = R.layout.send_local_fragment_recent;
	public HomeTabFragment homeListener;
	private NewUserLogin loginInfo;
	/**
	 * Starts as an empty list rather than null, so it can be iterated before any recipients are
	 * added.
	 */
	private ArrayList<Recipient> recentRecipients = new ArrayList<>();
	public SendLocalRecentFragment() {
	}

	public void setHomeListener(HomeTabFragment homeListener) {
		this.homeListener = homeListener;
	}

	public void setLoginInfo(NewUserLogin loginInfo) {
		this.loginInfo = loginInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
