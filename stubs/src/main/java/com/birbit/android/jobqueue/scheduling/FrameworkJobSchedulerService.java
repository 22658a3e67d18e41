// Stand-in for android-priority-jobqueue's FrameworkJobSchedulerService, over android.app.job.JobService.
package com.birbit.android.jobqueue.scheduling;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

public abstract class FrameworkJobSchedulerService extends JobService {
    private static final int JOB_ID = 0x6a6f62;

    protected abstract JobManager getJobManager();

    public static Scheduler createSchedulerFor(Context context, Class<? extends FrameworkJobSchedulerService> service) {
        final Context app = context.getApplicationContext();
        final ComponentName name = new ComponentName(app, service);
        return new Scheduler() {
            @Override
            public void request() {
                app.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(JOB_ID, name)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
            }
        };
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        getJobManager().start();
        // Returning false tells the platform the work is already over while the jobs are still
        // running on the executor; the library's service returns true and keeps the platform job
        // open until its jobs finish.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
