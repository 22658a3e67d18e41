/*
 * Declares a callback that delivers a single integer value.
 */
package com.obnomex.slide.userapp.callbacks;

public interface IntCallback
{
	void onIntValue(int value);
}
