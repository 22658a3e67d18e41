/*
 * Delivers a group position and child position pair, as in two-level lists.
 */
package com.obnomex.slide.userapp.callbacks;

public interface IntPairCallback
{
	void onValues(int groupPosition, int childPosition);
}
