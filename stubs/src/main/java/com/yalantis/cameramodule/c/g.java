// Stand-in for the camera module's CameraSettingsListener (shrunk name c.g); nothing is asked of it here.
package com.yalantis.cameramodule.c;

public interface g {
}
