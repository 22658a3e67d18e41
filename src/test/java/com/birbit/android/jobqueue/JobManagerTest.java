package com.birbit.android.jobqueue;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.birbit.android.jobqueue.config.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JobManagerTest {

    @Test
    public void addedJobRunsOnBackgroundThread() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final Thread testThread = Thread.currentThread();
        JobManager manager = new JobManager(new Configuration.Builder(RuntimeEnvironment.getApplication()).build());
        // Params built as the app's jobs build theirs.
        manager.a(new Job(new Params(500).a().b().a("group").b("tag")) {
            @Override
            public void onAdded() {
            }

            @Override
            public void onRun() {
                if (Thread.currentThread() != testThread) {
                    ran.countDown();
                }
            }

            @Override
            protected void onCancel(int cancelReason, Throwable throwable) {
            }

            @Override
            protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
                return RetryConstraint.a;
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
