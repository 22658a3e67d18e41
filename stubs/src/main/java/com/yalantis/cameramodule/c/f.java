// Stand-in for the camera module's CameraParamsChangedListener (shrunk name c.f).
package com.yalantis.cameramodule.c;

public interface f {
    /** Quality. */
    void a(int quality);

    /** Ratio. */
    void b(int ratio);

    /** Flash mode. */
    void e(int flashMode);

    /** HDR mode. */
    void f(int hdrMode);

    /** Focus mode. */
    void g(int focusMode);
}
