/*
 * Builds a new SalaryIntroFragment for each position and gives it a screen id from that position.
 * b() returns 4 when AppConfig.appMode is 1 or 3 and 1 otherwise.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.s;

import com.obnomex.slide.userapp.api.AppConfig;

public class SalaryPagerAdapter extends s{
	

	public SalaryPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public int b() {
		return (AppConfig.appMode == 1 || AppConfig.appMode == 3 ? 4 : 1);
	}

	@Override
	public Fragment a(int position) {
		SalaryIntroFragment fragment = new SalaryIntroFragment();	
		// Positions 0 to 3 map to 9001 to 9004.
		switch(position){
		case 0:
			fragment.setScreenId(9001);
			break;
		case 1:
			fragment.setScreenId(9002);
			break;
		case 2:
			fragment.setScreenId(9003);			
			break;
		case 3:
			fragment.setScreenId(9004);
			break;
		}
		return fragment;
	}
	
	// Saved pager state is deliberately not restored.
	@Override
	public void a(Parcelable state, ClassLoader loader) {}

}
