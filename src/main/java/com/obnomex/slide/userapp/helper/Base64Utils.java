/*
 * Wraps Android Base64: encoding adds no line breaks, while decoding uses the default flags.
 */
package com.obnomex.slide.userapp.helper;

import android.util.Base64;

public class Base64Utils {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
