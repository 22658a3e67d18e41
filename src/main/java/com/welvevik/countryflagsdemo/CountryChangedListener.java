/*
 * Callback interface whose one method receives a Country when the country changes.
 */
package com.welvevik.countryflagsdemo;

public interface CountryChangedListener  {
	
	void onCountryChanged(Country country);
}
