// Stand-in for EasyImage's Callbacks (shrunk name a_2).
package pl.aprilapps.easyphotopicker;

import java.io.File;

public interface a_2 {
    /** An image was picked. */
    void a(File imageFile, EasyImage.ImageSource source, int type);

    /** Picking failed. */
    default void a(Exception e, EasyImage.ImageSource source, int type) {
    }

    /** Picking was cancelled. */
    default void a(EasyImage.ImageSource source, int type) {
    }
}
