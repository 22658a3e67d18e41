/*
 * Reports the outcome of a force-update check: no update, an update result, or failure.
 */
package com.obnomex.slide.userapp.callbacks;

import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;

public interface ForceUpdateCallback
{
	void onNoUpdate();
	void onUpdateResult(ForceUpdate result);
	void onFailure();
}
