// Stand-in for the photo view helper (shrunk name c.b.a.a_2): the press effect on the tapped photo view (see ViewEffect).
package c.b.a;

import android.app.Activity;
import android.view.View;

import common.view.effect.ViewEffect;

public class a_2 extends ViewEffect {
    private a_2(Activity activity) {
        super(activity);
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public void a(View view) {
        play(view);
    }
}
