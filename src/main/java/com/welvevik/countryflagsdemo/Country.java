package com.welvevik.countryflagsdemo;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/** A country of the picker: its ISO code, name in the device language, dialing code and flag. */
public class Country {
    private final String isoCode;
    private final String name;
    private final int dialingCode;
    private final int flagResId;

    /** isoCode in either case, e.g. "sg"; the flag is the drawable "flag_sg" when the app has one. */
    public Country(Context context, String isoCode) {
        this.isoCode = isoCode.toLowerCase(Locale.ROOT);
        this.name = new Locale("", isoCode.toUpperCase(Locale.ROOT)).getDisplayCountry();
        this.dialingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(isoCode.toUpperCase(Locale.ROOT));
        this.flagResId = context.getResources().getIdentifier("flag_" + this.isoCode, "drawable", context.getPackageName());
    }

    public String getName() {
        return name;
    }

    /** Lower case, e.g. "sg". */
    public String getIsoCode() {
        return isoCode;
    }

    /** Upper case, e.g. "SG". */
    public String getCountryCode() {
        return isoCode.toUpperCase(Locale.ROOT);
    }

    /** With the plus, e.g. "+65". */
    public String getDialCode() {
        return "+" + dialingCode;
    }

    /** Digits only, e.g. "65". */
    public String getDialingCode() {
        return String.valueOf(dialingCode);
    }

    public int getFlagResId() {
        return flagResId;
    }

    @Override
    public String toString() {
        return name;
    }
}
