/*
 * Fragment that inflates the send_local_fragment_main_tab layout and keeps a HomeTabFragment,
 * given through setHomeListener, in a public field; onViewCreated only calls the superclass, so
 * nothing here reads that reference.
 */
package com.obnomex.slide.userapp.fragment.home.recipient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;

public class SendLocalMainTabFragment extends AuthFragment {
	private View rootView;
	private int layoutId = R.layout.send_local_fragment_main_tab;
	public HomeTabFragment recipientListener;
	public SendLocalMainTabFragment() {
	}

	public void setHomeListener(HomeTabFragment recipientListener) {
		this.recipientListener = recipientListener;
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
