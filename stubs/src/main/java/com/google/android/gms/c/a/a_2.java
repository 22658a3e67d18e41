// Stand-in for Play Services vision's Barcode (shrunk name c.a.a_2): c is the raw value.
package com.google.android.gms.c.a;

public class a_2 {
    public final String c;

    public a_2(String rawValue) {
        c = rawValue;
    }
}
