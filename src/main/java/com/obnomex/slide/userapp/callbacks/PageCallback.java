/*
 * Declares start and stop notifications that an implementer receives in pairs.
 */
package com.obnomex.slide.userapp.callbacks;

public interface PageCallback
{
	void onStart();
	void onStop();
}
