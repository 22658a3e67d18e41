// Stand-in for the camera module's PhotoSavedListener (shrunk name c.e).
package com.yalantis.cameramodule.c;

public interface e {
    /** Saving started. */
    void r();

    /** Saving ended. */
    void s();

    /** The photo was saved. */
    void c(String path, String name);
}
