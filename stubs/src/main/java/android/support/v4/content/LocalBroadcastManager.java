// Stand-in for the Android support library's LocalBroadcastManager: broadcasts kept to the app's own package.
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;

public class LocalBroadcastManager {

    private final Context context;

    private LocalBroadcastManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context);
    }

    public boolean sendBroadcast(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        return true;
    }
}
