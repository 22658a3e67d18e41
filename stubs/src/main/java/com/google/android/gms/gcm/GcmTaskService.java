// Stand-in for Play Services' GcmTaskService: starting it with a task tag (extra "tag") runs that task off the main thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public static final String EXTRA_TAG = "tag";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String tag = intent != null ? intent.getStringExtra(EXTRA_TAG) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                onRunTask(new TaskParams(tag));
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
