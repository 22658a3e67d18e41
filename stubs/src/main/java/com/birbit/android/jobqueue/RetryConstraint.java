// Stand-in for android-priority-jobqueue's RetryConstraint: a failed job's answer to "run again?".
package com.birbit.android.jobqueue;

public class RetryConstraint {
    /** RETRY: run the job again. */
    public static final RetryConstraint a = new RetryConstraint(true);

    final boolean retry;

    RetryConstraint(boolean retry) {
        this.retry = retry;
    }
}
