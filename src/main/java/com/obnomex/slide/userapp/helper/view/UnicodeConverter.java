package com.obnomex.slide.userapp.helper.view;

import java.text.Normalizer;

/** Puts text into Unicode's composed normal form (NFC), the order of marks the font's tables read. */
public class UnicodeConverter {

    public static String convert(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
