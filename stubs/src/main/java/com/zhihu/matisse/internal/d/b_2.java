// Stand-in for Matisse's MediaStoreCompat (shrunk name internal.d.b_2): asks the camera for a photo into a new file.
package com.zhihu.matisse.internal.d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class b_2 {
    private final Activity activity;
    private Uri photoUri;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    /** Sets the capture strategy. */
    public void a(com.zhihu.matisse.internal.a.b_2 strategy) {
    }

    /** Starts the camera for a result. */
    public void a(Context context, int requestCode) {
        File file = new File(context.getCacheDir(), "JPEG_" + System.currentTimeMillis() + ".jpg");
        photoUri = Uri.fromFile(file);
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), requestCode);
    }

    /** The uri of the last photo asked for. */
    public Uri a() {
        return photoUri;
    }
}
