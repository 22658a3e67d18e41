/*
 * Shares a static string list, null until assigned, and one fixed retry message.
 */
package com.obnomex.slide.userapp.api;

import java.util.ArrayList;

public class StringCache
{
	public static ArrayList<String> strings;

	public static final String loadingRetry = "Loading retried";
}
