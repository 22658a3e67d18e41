// Stand-in for Play Services' autocomplete prediction (shrunk name a_2).
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class a_2 {
    protected final String text;

    public a_2(String text) {
        this.text = text;
    }

    /** The place id. */
    public String b() {
        return text;
    }

    /** The full text. */
    public CharSequence a(CharacterStyle style) {
        return text;
    }

    /** The primary text. */
    public CharSequence b(CharacterStyle style) {
        return text;
    }

    /** The secondary text. */
    public CharSequence c(CharacterStyle style) {
        return "";
    }
}
