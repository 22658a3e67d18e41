// Stand-in for the UI view helper: the press effect on the tapped photo view (see ViewEffect).
package lib.ui.helper;

import android.app.Activity;
import android.view.View;

import common.view.effect.ViewEffect;

public class ViewHelper extends ViewEffect {
    private ViewHelper(Activity activity) {
        super(activity);
    }

    public static ViewHelper with(Activity activity) {
        return new ViewHelper(activity);
    }

    public void apply(View view) {
        play(view);
    }
}
