// Stand-in for localizationactivity's LanguageSetting: the chosen language, kept in SharedPreferences.
package com.akexorcist.localizationactivity;

import android.content.Context;

public class a_2 {
    private static final String PREFS = "localization_activity";
    private static final String KEY = "language";
    private static final String DEFAULT = "en";
    private static volatile String language = DEFAULT;

    /** getLanguage(context): the stored choice, English if none. */
    public static String a(Context context) {
        language = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, DEFAULT);
        return language;
    }

    /** getLanguage(): the language last read or chosen. */
    public static String b() {
        return language;
    }

    /** setLanguage(context, language) */
    public static void a(Context context, String language) {
        a_2.language = language;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, language).apply();
    }
}
