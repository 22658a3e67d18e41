/*
 * Declares a callback that receives one boolean value when it changes.
 */
package com.obnomex.slide.userapp.callbacks;

public interface BooleanCallback
{
	void onChanged(boolean ans);
}
