/*
 * Declares a single no-argument callback invoked when some action occurs.
 */
package com.obnomex.slide.userapp.callbacks;

public interface ActionCallback
{
	void onAction();
}
