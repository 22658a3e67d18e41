// Stand-in for the Android support library's MultiDexApplication, over android.app.Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
