/*
 * Holds mutable static display settings: page size, length limit, font size, start position.
 */
package com.obnomex.slide.userapp.api;

public class ViewConfig
{
	public static int pageSize = 20;
	public static int maxLength = 200;
	public static float fontSize = (16);
	public static int initialPosition = 0;
}
