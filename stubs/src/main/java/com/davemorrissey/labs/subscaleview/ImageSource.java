// Stand-in for SubsamplingScaleImageView's ImageSource: a bitmap or a URI to show.
package com.davemorrissey.labs.subscaleview;

import android.graphics.Bitmap;

public final class ImageSource {
    final Bitmap bitmap;
    final String uri;

    private ImageSource(Bitmap bitmap, String uri) {
        this.bitmap = bitmap;
        this.uri = uri;
    }

    /** uri(): a file path or a file:, content: or android.resource: URI. */
    public static ImageSource b(String uri) {
        return new ImageSource(null, uri);
    }

    /** bitmap() */
    public static ImageSource a(Bitmap bitmap) {
        return new ImageSource(bitmap, null);
    }
}
