/*
 * Declares hooks for the create, show and hide events of a component.
 */
package com.obnomex.slide.userapp.callbacks;

public interface LifecycleCallback
{
	void onCreate();
	void onShow();
	void onHide();
}
