// Stand-in for the camera module's ManagerInitializer: gives its managers the application context.
package com.yalantis.cameramodule;

import android.content.Context;

import com.yalantis.cameramodule.manager.ImageManager;
import com.yalantis.cameramodule.manager.SharedPrefManager;

public enum ManagerInitializer {
    i;

    public void init(Context context) {
        SharedPrefManager.i.init(context);
        ImageManager.i.init(context);
    }
}
