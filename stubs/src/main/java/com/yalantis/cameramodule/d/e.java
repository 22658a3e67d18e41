// Stand-in for the camera module's SavePhotoTask (shrunk name d.e): writes a taken photo to a file and tells the listener.
package com.yalantis.cameramodule.d;

import android.media.ExifInterface;
import android.os.AsyncTask;


import java.io.File;
import java.io.FileOutputStream;

public class e extends AsyncTask<Void, Void, File> {
    private final byte[] data;
    private final String name;
    private final String directory;
    private final int orientation;
    private final com.yalantis.cameramodule.c.e listener;

    public e(byte[] data, String name, String directory, int orientation, com.yalantis.cameramodule.c.e listener) {
        this.data = data;
        this.name = name;
        this.directory = directory;
        this.orientation = orientation;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.r();
    }

    @Override
    protected File doInBackground(Void... voids) {
        File file = new File(directory, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception ex) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int tag = orientation == 90 ? ExifInterface.ORIENTATION_ROTATE_90 : orientation == 180 ? ExifInterface.ORIENTATION_ROTATE_180
                    : orientation == 270 ? ExifInterface.ORIENTATION_ROTATE_270 : ExifInterface.ORIENTATION_NORMAL;
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(tag));
            exif.saveAttributes();
        } catch (Exception ignored) {
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        listener.s();
        if (file != null) listener.c(file.getAbsolutePath(), name);
    }
}
