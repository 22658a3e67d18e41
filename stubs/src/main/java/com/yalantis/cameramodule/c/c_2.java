// Stand-in for the camera module's KeyEventsListener (shrunk name c.c_2).
package com.yalantis.cameramodule.c;

public interface c_2 {
    /** Zoom in. */
    void a();

    /** Zoom out. */
    void b();

    /** Take a photo. */
    void c();
}
