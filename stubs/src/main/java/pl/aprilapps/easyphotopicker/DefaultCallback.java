// Stand-in for EasyImage's DefaultCallback: the callbacks under their full names.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback implements a_2 {
    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }

    @Override
    public final void a(File imageFile, EasyImage.ImageSource source, int type) {
        onImagePicked(imageFile, source, type);
    }

    @Override
    public final void a(Exception e, EasyImage.ImageSource source, int type) {
        onImagePickerError(e, source, type);
    }

    @Override
    public final void a(EasyImage.ImageSource source, int type) {
        onCanceled(source, type);
    }
}
