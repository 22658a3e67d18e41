// Stand-in for the camera module's photo utilities (shrunk name d.c_2).
package com.yalantis.cameramodule.d;

import java.io.File;

public class c_2 {
    /** Deletes the photo at path. */
    public static boolean a(String path) {
        return new File(path).delete();
    }
}
