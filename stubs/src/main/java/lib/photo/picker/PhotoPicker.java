// Stand-in for the photo picker: the press effect on the tapped photo view (see ViewEffect).
package lib.photo.picker;

import android.app.Activity;
import android.view.View;

import common.view.effect.ViewEffect;

public class PhotoPicker extends ViewEffect {
    private PhotoPicker(Activity activity) {
        super(activity);
    }

    public static PhotoPicker with(Activity activity) {
        return new PhotoPicker(activity);
    }

    public void attachTo(View view) {
        play(view);
    }
}
