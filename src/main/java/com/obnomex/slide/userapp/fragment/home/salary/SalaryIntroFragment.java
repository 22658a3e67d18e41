/*
 * Shows one page of the salary intro. The page is chosen by screenId, which must be set through
 * setScreenId before the view is created. onCreateView inflates the layout and tags its root with
 * that id. onViewCreated then picks the mockup image, title and visible controls from the id. The
 * id is written to the saved state and read back, so a recreated fragment shows the same page.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

public class SalaryIntroFragment extends AuthFragment {

	private final int introLayoutId = AppResources.Layout.salary_intro_screen; 
	private View rootView;
	private RelativeLayout getStartLayout;
	private int screenId;
	private static final String KEY_SCREEN_ID = "screenId";
	/**
	 * Must be called before the view is created; after recreation the bundle value replaces it.
	 */
	public void setScreenId(int screenId){
		this.screenId = screenId;
	}
	
	private ImageView  mockUpView, backView, logoView;
	private TextView titleView;
	

	private void initViews(){
		this.getStartLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.LLGetStart);
		this.backView = (ImageView) rootView.findViewById(AppResources.Id.ivBack);
		this.logoView = (ImageView) rootView.findViewById(AppResources.Id.ivLogo);
		this.mockUpView = (ImageView)rootView.findViewById(AppResources.Id.ivMockUp);
		
		titleView = (TextView) rootView.findViewById(AppResources.Id.tv);
		
		// Tracking runs inside initViews, so one event is recorded each time the view is created.
		AppUtils.trackScreen(o(),"View Intro Salary");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// getInt falls back to the current screenId when the key is absent, so a bundle
			// without it keeps the setter's value.
			screenId = savedInstanceState.getInt(KEY_SCREEN_ID, screenId);
		}
		rootView = inflater.inflate(introLayoutId, container, false);
		rootView.setTag(screenId);
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_SCREEN_ID, screenId);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
		initViews();		
		// Ids other than the four below, including the default 0, leave the layout as inflated.
		switch(this.screenId){
		case 9001:
			mockUpView.setVisibility(View.VISIBLE);
			mockUpView.setImageResource(AppResources.DrawableRes.salary_1stscreen);
			titleView.setText(AppResources.StringRes.salary_screen1);
			logoView.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
			getStartLayout.setVisibility(View.GONE);
			break;
		case 9002:
			mockUpView.setVisibility(View.VISIBLE);
			mockUpView.setImageResource(AppResources.DrawableRes.salary_2ndscreen);
			titleView.setText(AppResources.StringRes.salary_screen2);
			logoView.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
			getStartLayout.setVisibility(View.GONE);
			break;
		case 9003:
			mockUpView.setVisibility(View.VISIBLE);
			mockUpView.setImageResource(AppResources.DrawableRes.salary_3rdscreen);
			titleView.setText(AppResources.StringRes.salary_screen3);
			logoView.setVisibility(View.GONE);
			backView.setVisibility(View.GONE);
			getStartLayout.setVisibility(View.GONE);
			break;
		case 9004:
			// The last page hides the mockup but leaves the title and logo as the layout defines
			// them.
			mockUpView.setVisibility(View.GONE);
			getStartLayout.setVisibility(View.VISIBLE);
			backView.setVisibility(View.VISIBLE);
			break;
		}
		
		
	}

}
