/*
 * Works out an upper-case country code, trying in order the region of the device's own phone
 * number, the network country ISO and then the configured locale. The two telephony sources are
 * used only when READ_PHONE_STATE is granted.
 */
package com.welvevik.countryflagsdemo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public class CountryDetector {
	
    public static String detectCountry(Context context) {
    	TelephonyManager tm = null;
    	
    	// Without the permission, only the locale is used.
    	if(context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
    		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	}

        String countryIso = null;
        if (tm != null) {
        	String phoneNumber = tm.getLine1Number();
            // Numbers that are empty or made only of zeros, such as "0000", are skipped.
            if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.matches("^0*$") ) {
                countryIso = regionFromNumber(phoneNumber);
            }
        }
        if (countryIso == null) {
            if (tm != null) {
                countryIso = tm.getNetworkCountryIso();
            }
            // A null or empty network country falls through to the locale.
            if (TextUtils.isEmpty(countryIso)) {
                // Locale.getCountry returns an empty string when the locale has no country, so the
                // result can be "" rather than null.
                countryIso = context.getResources().getConfiguration().locale.getCountry();
            }
        }
        return countryIso != null
                ? countryIso.toUpperCase()
                : null;
    }
	
    private static String regionFromNumber(String number) {
        String region = null;
        if (number != null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // A null default region means only numbers in international form with a leading
                // '+' parse. Anything else throws, and the method returns null so the caller falls
                // back.
                PhoneNumber phoneNumber = phoneUtil.parse(number, null);
                String r = phoneUtil.getRegionCodeForNumber(phoneNumber);
                if (r != null) {
                    region = r;
                }
            } catch (NumberParseException e) {
            }
        }
        return region;
    }
}
