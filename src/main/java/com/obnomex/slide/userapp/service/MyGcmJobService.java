/*
 * Gives the GCM-based job scheduler the JobManager held by the SlideApplication instance, fetching
 * it again on each request.
 */
package com.obnomex.slide.userapp.service;

import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.birbit.android.jobqueue.JobManager;
import com.obnomex.slide.userapp.application.SlideApplication;

public class MyGcmJobService extends GcmJobSchedulerService {

    @Override
    protected JobManager getJobManager() {
        return SlideApplication.getInstance().getJobManager();
    }
}
