/*
 * Callback that PhoneNumberFormattingWatcher calls with the field's full text after each
 * formatting pass.
 */
package com.welvevik.countryflagsdemo;

public interface PhoneNumberChangedListener {
	void onPhoneNumberChanged(String phoneNumber);
}
