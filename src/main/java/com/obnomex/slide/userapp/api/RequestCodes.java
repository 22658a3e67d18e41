/*
 * Holds one fixed request code, shared as a boxed Integer constant.
 */
package com.obnomex.slide.userapp.api;

public class RequestCodes
{
	public static final Integer requestCode = 16216;
}
