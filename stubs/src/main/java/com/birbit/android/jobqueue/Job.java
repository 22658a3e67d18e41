// Stand-in for android-priority-jobqueue's Job: work that the JobManager runs on a background thread.
package com.birbit.android.jobqueue;

import android.content.Context;

public abstract class Job {
    final Params params;
    int runCount;
    Context context;

    protected Job(Params params) {
        this.params = params;
    }

    public abstract void onAdded();

    public abstract void onRun() throws Throwable;

    protected abstract void onCancel(int cancelReason, Throwable throwable);

    protected abstract RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount);

    public Context getApplicationContext() {
        return context;
    }
}
