// Stand-in for the photo picker helper: the press effect on the tapped photo view (see ViewEffect).
package common.ui.picker;

import android.app.Activity;
import android.view.View;

import common.view.effect.ViewEffect;

public class PhotoPickerHelper extends ViewEffect {
    private PhotoPickerHelper(Activity activity) {
        super(activity);
    }

    public static PhotoPickerHelper from(Activity activity) {
        return new PhotoPickerHelper(activity);
    }

    public void prepare(View view) {
        play(view);
    }
}
