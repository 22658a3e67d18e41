/*
 * Holds static fragment lists for the home, loan, profile, settings, help and other tab sets, each
 * null until assigned, shared across the app.
 */
package com.obnomex.slide.userapp.state;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentLists
{
	public static ArrayList<Fragment> homeTabs;
	public static ArrayList<Fragment> loanTabs;
	public static ArrayList<Fragment> profileTabs;
	public static ArrayList<Fragment> settingsTabs;
	public static ArrayList<Fragment> helpTabs;
	public static ArrayList<Fragment> otherTabs;

}
