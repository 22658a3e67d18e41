/*
 * Passes text and views to FontConverter: encode returns FontConverter.normalize of its input, and
 * both applyStyle overloads call FontConverter.applyFont with the kept context and fixed arguments
 * 1, true, true.
 */
package com.obnomex.slide.userapp.helper.view;

import android.content.Context;
import android.view.View;

/**
 * Shared instance that keeps the application context of the first context passed in.
 */
public class ViewHelper {

    private static ViewHelper instance;
    private Context context;

    public static ViewHelper getInstance(Context context) {
        if(instance == null)
            instance = new ViewHelper(context.getApplicationContext());

        return instance;
    }

    /**
     * Calling the public constructor directly gives a separate object that keeps whatever context
     * is passed, not the application context.
     */
    public ViewHelper(Context context) {
        this.context = context;
    }

    public String encode(String input) {
        return FontConverter.normalize(input);
    }

    /**
     * With no arguments nothing is styled.
     */
    public void applyStyle(View...views) {
        for(View v : views)
            FontConverter.applyFont(context, v, 1, true, true);
    }

    public void applyStyle(View v) {
        FontConverter.applyFont(context, v, 1, true, true);
    }
}
