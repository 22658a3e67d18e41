// Stand-in for the Android support library's ActivityCompat, over the framework's Activity.
package android.support.v4.app;

import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
}
