// Stand-in for EasyImage: opens the gallery, camera or a chooser for a result, and turns the result into an image file in the photo folder.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class EasyImage {

    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA }

    static final int REQ_GALLERY = 0x3471, REQ_CAMERA = 0x3472, REQ_CHOOSER = 0x3473;
    static String folderName = "EasyImage";
    private static File cameraFile;
    private static int lastType;

    private static Intent gallery() {
        return new Intent(Intent.ACTION_PICK).setType("image/*");
    }

    private static Intent camera(Context context) {
        cameraFile = b_2.newFile(context);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
    }

    /** Opens the gallery. */
    public static void a(Activity activity, int type) {
        lastType = type;
        activity.startActivityForResult(gallery(), REQ_GALLERY);
    }

    /** Opens the camera. */
    public static void b(Activity activity, int type) {
        lastType = type;
        activity.startActivityForResult(camera(activity), REQ_CAMERA);
    }

    /** Opens the gallery from a fragment. */
    public static void a(Fragment fragment, int type) {
        lastType = type;
        fragment.startActivityForResult(gallery(), REQ_GALLERY);
    }

    /** Opens a chooser of the gallery and the camera. */
    public static void a(Fragment fragment, String title, int type) {
        lastType = type;
        Intent chooser = Intent.createChooser(gallery(), title)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera(fragment.getActivity())});
        fragment.startActivityForResult(chooser, REQ_CHOOSER);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, a_2 callbacks) {
        if (requestCode != REQ_GALLERY && requestCode != REQ_CAMERA && requestCode != REQ_CHOOSER) return;
        boolean fromGallery = requestCode == REQ_GALLERY || (requestCode == REQ_CHOOSER && data != null && data.getData() != null);
        ImageSource source = fromGallery ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.a(source, lastType);
            return;
        }
        try {
            File file = fromGallery ? b_2.copy(activity, activity.getContentResolver().openInputStream(data.getData())) : cameraFile;
            if (file == null || !file.exists()) throw new IllegalStateException("no image was taken");
            callbacks.a(file, source, lastType);
        } catch (Exception e) {
            callbacks.a(e, source, lastType);
        }
    }

    /** The configuration. */
    public static Configuration a(Context context) {
        return new Configuration();
    }

    public static class Configuration {
        /** Sets the photo folder's name. */
        public Configuration a(String name) {
            folderName = name;
            return this;
        }

        /** Keeps photos in the app's own folder (always so here). */
        public Configuration a() {
            return this;
        }

        /** Whether picked pictures are also copied to a public folder (never here). */
        public Configuration a(boolean copy) {
            return this;
        }
    }
}
