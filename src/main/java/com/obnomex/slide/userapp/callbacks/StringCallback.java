/*
 * Declares a callback that delivers a single string value.
 */
package com.obnomex.slide.userapp.callbacks;

public interface StringCallback
{
	void onValue(String value);
}
