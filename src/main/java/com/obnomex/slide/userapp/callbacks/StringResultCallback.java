/*
 * Declares a callback that receives one string result when an operation finishes.
 */
package com.obnomex.slide.userapp.callbacks;

public interface StringResultCallback
{
	void onResult(String result);
}
