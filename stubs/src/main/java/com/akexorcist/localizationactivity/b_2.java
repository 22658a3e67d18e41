// Stand-in for localizationactivity's LocalizationActivity: applies the chosen language to the activity's resources.
package com.akexorcist.localizationactivity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

public class b_2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        apply(a_2.a(this));
        super.onCreate(savedInstanceState);
    }

    /** getLanguage() */
    public String l() {
        return a_2.a(this);
    }

    /** setLanguage(): keeps the choice, applies it and rebuilds the screen in it. */
    public void a(String language) {
        if (language.equalsIgnoreCase(l())) return;
        a_2.a(this, language);
        apply(language);
        recreate();
        P();
    }

    /** onAfterLocaleChanged(): a hook for subclasses. */
    public void P() {
    }

    private void apply(String language) {
        Resources res = getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(new Locale(language));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
