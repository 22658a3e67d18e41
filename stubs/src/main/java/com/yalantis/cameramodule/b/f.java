// Stand-in for the camera module's PhotoPreviewFragment (shrunk name b.f): shows a bitmap.
package com.yalantis.cameramodule.b;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class f extends Fragment {
    protected Bitmap bitmap;
    protected ImageView image;

    /** A preview of the bitmap. */
    public static f a(Bitmap bitmap) {
        f fragment = new f();
        fragment.bitmap = bitmap;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        image = new ImageView(inflater.getContext());
        image.setImageBitmap(bitmap);
        return image;
    }

    /** Shows another bitmap. */
    public void b(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (image != null) image.setImageBitmap(bitmap);
    }
}
