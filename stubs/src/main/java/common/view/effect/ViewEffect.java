// Stand-in for the view effect helper: a short press pulse (shrink and back) on a tapped view.
package common.view.effect;

import android.app.Activity;
import android.view.View;

public class ViewEffect {
    protected ViewEffect(Activity activity) {
    }

    public static ViewEffect from(Activity activity) {
        return new ViewEffect(activity);
    }

    public void play(final View view) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100);
            }
        });
    }
}
