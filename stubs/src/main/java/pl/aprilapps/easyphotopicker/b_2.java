// Stand-in for EasyImage's file helper (shrunk name b_2): the photo folder and saving bitmaps into it.
package pl.aprilapps.easyphotopicker;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class b_2 {
    /** The folder photos are kept in. */
    public static File d(Context context) {
        File dir = new File(context.getCacheDir(), EasyImage.folderName);
        dir.mkdirs();
        return dir;
    }

    static File newFile(Context context) {
        return new File(d(context), "IMG_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + ".jpg");
    }

    /** Saves a bitmap as a JPEG in the photo folder. */
    public static File a(Context context, Bitmap bitmap) throws IOException {
        File file = newFile(context);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static File copy(Context context, InputStream in) throws IOException {
        File file = newFile(context);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }
}
