/*
 * Completion callback with a plain variant and one carrying a result and flag.
 */
package com.obnomex.slide.userapp.callbacks;

public interface DoneCallback
{
	void onDone();
	void onDoneWithResult(String result, boolean gotResult);
}
