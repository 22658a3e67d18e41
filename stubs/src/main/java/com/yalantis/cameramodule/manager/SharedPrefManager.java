// Stand-in for the camera module's SharedPrefManager: camera settings in SharedPreferences.
package com.yalantis.cameramodule.manager;

import android.content.Context;
import android.content.SharedPreferences;

public enum SharedPrefManager {
    i;

    private SharedPreferences prefs;

    public void init(Context context) {
        prefs = context.getSharedPreferences("camera_module", Context.MODE_PRIVATE);
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean isOpenPhotoPreview() {
        return prefs.getBoolean("open_preview", false);
    }

    public void setOpenPhotoPreview(boolean open) {
        prefs.edit().putBoolean("open_preview", open).apply();
    }

    public boolean useFrontCamera() {
        return prefs.getBoolean("front_camera", false);
    }

    public void setUseFrontCamera(boolean front) {
        prefs.edit().putBoolean("front_camera", front).apply();
    }

    public int getCameraRatio() {
        return prefs.getInt("ratio", 0);
    }

    public void setCameraRatio(int ratio) {
        put("ratio", ratio);
    }

    public int isHDR() {
        return prefs.getInt("hdr_mode", 0);
    }

    public void setHDRMode(int mode) {
        put("hdr_mode", mode);
    }

    public int getCameraQuality() {
        return prefs.getInt("quality", 0);
    }

    public void setCameraQuality(int quality) {
        put("quality", quality);
    }

    public int getCameraFocusMode() {
        return prefs.getInt("focus_mode", 0);
    }

    public void setCameraFocusMode(int mode) {
        put("focus_mode", mode);
    }

    public void setCameraFlashMode(int mode) {
        put("flash_mode", mode);
    }
}
