// Stand-in for Play Services' CameraUpdate: where the camera goes; nothing is drawn, so it holds nothing.
package com.google.android.gms.maps;

public class CameraUpdate {
}
