package com.obnomex.slide.userapp.api;

public class StringHolder
{
	/**
	 * Static, so one value is shared app-wide; null until assigned.
	 */
	public static String selected;
}
