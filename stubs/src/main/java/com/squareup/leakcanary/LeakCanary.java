// Stand-in for LeakCanary: no heap analysis here.
package com.squareup.leakcanary;

import android.app.Application;
import android.content.Context;

public class LeakCanary {
    public static RefWatcher install(Application application) {
        return new RefWatcher();
    }

    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }
}
