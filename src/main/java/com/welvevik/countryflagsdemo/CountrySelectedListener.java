/*
 * Callback interface whose one method is given the selected Country.
 */
package com.welvevik.countryflagsdemo;

public interface CountrySelectedListener {
	void onCountrySelected(Country country);
}
