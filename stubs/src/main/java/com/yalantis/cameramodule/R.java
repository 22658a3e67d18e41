// Stand-in for the camera module's resources: its strings are the app's strings of the same names.
package com.yalantis.cameramodule;

public final class R {
    public static final class string {
        public static final int lbl_take_another = com.obnomex.slide.userapp.R.string.lbl_take_another;
        public static final int lbl_photo_crop = com.obnomex.slide.userapp.R.string.lbl_photo_crop;
    }
}
