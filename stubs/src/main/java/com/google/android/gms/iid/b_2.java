// Stand-in for Play Services' InstanceIDListenerService (shrunk name b_2): a() runs when the service is started, as on a token refresh.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class b_2 extends Service {
    /** Called when the token should be refreshed. */
    public void a() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        a();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
