/*
 * Runs scheduled GCM Network Manager tasks by looking up the TaskTracker stored under the task's
 * tag, executing it with the shared logger and writing it back to TaskCollection. An unknown tag
 * is logged as an error, and an empty tracker with that tag is executed and stored in its place.
 * onRunTask returns 0, the success result, for every tag.
 */
package com.obnomex.slide.userapp.service;

import android.util.Log;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.obnomex.slide.userapp.model.gcmmodel.TaskCollection;
import com.obnomex.slide.userapp.model.gcmmodel.TaskTracker;

public class TaskSchedulerService extends GcmTaskService {
    private LoggingService.Logger logger;

    public TaskSchedulerService() {
        logger = new LoggingService.Logger(this);
    }

    @Override
    public int onRunTask(TaskParams params) {
        String tag = params.getTag();
        TaskCollection collection = TaskCollection.getInstance(this);

        TaskTracker task = collection.getTask(tag);
        if (task != null) {
            task.execute(logger);
            collection.updateTask(task);
        } else {
            logger.log(Log.ERROR, "Could not find task with tag " + tag);

            task = TaskTracker.emptyTaskWithTag(tag);
            task.execute(this.logger);
            collection.updateTask(task);
        }
        return 0;
    }
}
