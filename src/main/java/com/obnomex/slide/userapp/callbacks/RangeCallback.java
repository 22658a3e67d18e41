/*
 * Delivers a new integer minimum and maximum whenever a range changes.
 */
package com.obnomex.slide.userapp.callbacks;

public interface RangeCallback
{
	void onRangeChanged(int rangeMin, int rangeMax);
}
