package com.obnomex.slide.userapp.api;

public class StringHolder
{
	/**
	 * The chat server's web socket address, from the system property "slide.chat" (README, tests).
	 */
	public static String selected = System.getProperty("slide.chat");
}
