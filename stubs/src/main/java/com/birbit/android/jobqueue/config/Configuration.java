// Stand-in for android-priority-jobqueue's Configuration and its Builder.
package com.birbit.android.jobqueue.config;

import android.content.Context;

import com.birbit.android.jobqueue.log.CustomLogger;
import com.birbit.android.jobqueue.scheduling.Scheduler;

public class Configuration {
    public final Context context;
    public final CustomLogger logger;
    public final Scheduler scheduler;
    public final int minConsumers, maxConsumers, loadFactor, keepAliveSeconds;

    Configuration(Builder b) {
        context = b.context;
        logger = b.logger;
        scheduler = b.scheduler;
        minConsumers = b.minConsumers;
        maxConsumers = b.maxConsumers;
        loadFactor = b.loadFactor;
        keepAliveSeconds = b.keepAliveSeconds;
    }

    public static final class Builder {
        final Context context;
        CustomLogger logger;
        Scheduler scheduler;
        int minConsumers = 0, maxConsumers = 5, loadFactor = 3, keepAliveSeconds = 15;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder customLogger(CustomLogger logger) {
            this.logger = logger;
            return this;
        }

        /** minConsumerCount */
        public Builder c(int count) {
            minConsumers = count;
            return this;
        }

        /** maxConsumerCount */
        public Builder b(int count) {
            maxConsumers = count;
            return this;
        }

        /** loadFactor: queued jobs per running consumer */
        public Builder d(int jobsPerConsumer) {
            loadFactor = jobsPerConsumer;
            return this;
        }

        /** consumerKeepAlive, in seconds */
        public Builder a(int seconds) {
            keepAliveSeconds = seconds;
            return this;
        }

        /** The scheduler wakes the queue when a network returns; batching is not done here. */
        public Builder scheduler(Scheduler scheduler, boolean batch) {
            this.scheduler = scheduler;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
