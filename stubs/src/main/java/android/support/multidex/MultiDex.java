// Stand-in for the Android support library's MultiDex: nothing to install on a single class path.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
