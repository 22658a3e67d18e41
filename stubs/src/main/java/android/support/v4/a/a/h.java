// Stand-in for the support library's RoundedBitmapDrawableFactory (shrunk name).
package android.support.v4.a.a;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class h {

    public static f a(Resources res, Bitmap bitmap) {
        return new f(bitmap);
    }
}
