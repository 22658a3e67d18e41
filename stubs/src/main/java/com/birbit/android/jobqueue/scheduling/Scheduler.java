// Stand-in for android-priority-jobqueue's Scheduler: asks the system to wake the queue once a network is up.
package com.birbit.android.jobqueue.scheduling;

public abstract class Scheduler {
    public abstract void request();
}
