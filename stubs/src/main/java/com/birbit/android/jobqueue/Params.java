// Stand-in for android-priority-jobqueue's Params: a job's priority, group and network need.
package com.birbit.android.jobqueue;

public class Params {
    final int priority;
    boolean requiresNetwork;
    String groupId;

    public Params(int priority) {
        this.priority = priority;
    }

    /** requireNetwork(): the job waits until a network is connected. */
    public Params a() {
        requiresNetwork = true;
        return this;
    }

    /** persist(): this stand-in keeps jobs in memory only. */
    public Params b() {
        return this;
    }

    /** groupBy(): jobs of one group run one at a time, in order. */
    public Params a(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /** addTags(): nothing here looks jobs up by tag. */
    public Params b(String... tags) {
        return this;
    }
}
