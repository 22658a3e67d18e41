// Stand-in for android-priority-jobqueue's JobManager: queues jobs and runs them on background threads.
package com.birbit.android.jobqueue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.birbit.android.jobqueue.config.Configuration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JobManager {
    static final int RETRY_LIMIT = 20;
    static final int REACHED_RETRY_LIMIT = 1;
    static final int CANCELLED_VIA_SHOULD_RE_RUN = 2;

    private final Configuration config;
    private final ThreadPoolExecutor executor;
    /**
     * Queued jobs live only in this list, so they are lost when the process ends, even ones marked
     * persistent; the library writes persistent jobs to disk and reloads them.
     */
    private final List<Job> queue = new ArrayList<>();
    private final Set<String> runningGroups = new HashSet<>();
    private int running;

    public JobManager(Configuration config) {
        this.config = config;
        int threads = Math.max(1, config.maxConsumers);
        executor = new ThreadPoolExecutor(threads, threads, Math.max(1, config.keepAliveSeconds),
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "jobqueue");
                        t.setDaemon(true);
                        return t;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** addJobInBackground: adding never blocks here, so it is addJob. */
    public void a(Job job) {
        // The job is added on the caller's thread, so onAdded also runs there and the call returns
        // only after it; the library's addJobInBackground returns at once and adds the job on its
        // own thread.
        addJob(job);
    }

    public void addJob(Job job) {
        job.context = config.context;
        job.onAdded();
        synchronized (this) {
            queue.add(job);
        }
        debug("added %s", job);
        start();
    }

    /** Hands waiting jobs to free consumers: highest priority first, one job a group at a time. */
    public synchronized void start() {
        boolean network = hasNetwork();
        int load = Math.max(1, config.loadFactor);
        int consumers = Math.max(config.minConsumers,
                Math.min(config.maxConsumers, (queue.size() + running + load - 1) / load));
        boolean waitsForNetwork = false;
        while (running < consumers) {
            Job next = null;
            for (Job job : queue) {
                if (job.params.requiresNetwork && !network) {
                    waitsForNetwork = true;
                } else if (job.params.groupId == null || !runningGroups.contains(job.params.groupId)) {
                    if (next == null || job.params.priority > next.params.priority) next = job;
                }
            }
            if (next == null) break;
            queue.remove(next);
            running++;
            if (next.params.groupId != null) runningGroups.add(next.params.groupId);
            final Job job = next;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    JobManager.this.run(job);
                }
            });
        }
        if (waitsForNetwork && config.scheduler != null) config.scheduler.request();
    }

    private void run(Job job) {
        boolean again = false;
        try {
            job.onRun();
            debug("finished %s", job);
        } catch (Throwable t) {
            if (config.logger != null) config.logger.e(t, "%s failed", job);
            job.runCount++;
            if (job.runCount >= RETRY_LIMIT) {
                job.onCancel(REACHED_RETRY_LIMIT, t);
            } else {
                RetryConstraint answer = job.shouldReRunOnThrowable(t, job.runCount, RETRY_LIMIT);
                again = answer != null && answer.retry;
                if (!again) job.onCancel(CANCELLED_VIA_SHOULD_RE_RUN, t);
            }
        } finally {
            synchronized (this) {
                running--;
                if (job.params.groupId != null) runningGroups.remove(job.params.groupId);
                // A job that asked to retry goes straight back into the queue and can run again at
                // once, because nothing here reads a backoff delay; the library's RetryConstraint
                // can set one.
                if (again) queue.add(job);
            }
            start();
        }
    }

    private boolean hasNetwork() {
        ConnectivityManager cm = config.context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void debug(String text, Object... args) {
        if (config.logger != null && config.logger.isDebugEnabled()) config.logger.a(text, args);
    }
}
