// Stand-in for the Android support library's ResourcesCompat, over the framework's Resources.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourcesCompat {

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }

    public static int getColor(Resources res, int id, Resources.Theme theme) {
        return res.getColor(id, theme);
    }
}
