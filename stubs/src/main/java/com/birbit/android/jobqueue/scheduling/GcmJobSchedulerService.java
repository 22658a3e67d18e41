// Stand-in for android-priority-jobqueue's GcmJobSchedulerService: without GCM, a service started when connectivity returns.
package com.birbit.android.jobqueue.scheduling;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicBoolean;

import com.birbit.android.jobqueue.JobManager;

public abstract class GcmJobSchedulerService extends Service {

    protected abstract JobManager getJobManager();

    public static Scheduler createSchedulerFor(Context context, final Class<? extends GcmJobSchedulerService> service) {
        final Context app = context.getApplicationContext();
        final AtomicBoolean waiting = new AtomicBoolean();
        return new Scheduler() {
            // The library's Scheduler.request takes a SchedulerConstraint with a delay and network
            // type; this stub only waits for a connectivity broadcast that reports a connection,
            // and ignores further requests while one is waiting.
            @Override
            public void request() {
                if (!waiting.compareAndSet(false, true)) return;
                app.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) return;
                        app.unregisterReceiver(this);
                        waiting.set(false);
                        app.startService(new Intent(app, service));
                    }
                }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getJobManager().start();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
