// Stand-in for the camera module's PhotoTakenCallback (shrunk name c.a_2).
package com.yalantis.cameramodule.c;

public interface a_2 {
    /** A JPEG photo was taken. */
    void a(byte[] data, int orientation);

    /** The raw photo data. */
    void b(byte[] data);
}
