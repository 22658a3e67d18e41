/*
 * Counts how often a tagged task ran and when it last ran; execute changes only this in-memory
 * copy, so TaskCollection.updateTask must be called to persist it.
 */
package com.obnomex.slide.userapp.model.gcmmodel;

import android.util.Log;

import com.obnomex.slide.userapp.service.LoggingService;

public class TaskTracker {

    private String tag;

    private int executionCount;

    private long lastExecuted;

    public static TaskTracker emptyTaskWithTag(String tag) {
        // Counters start at zero, so the first execute logs run 1.
        TaskTracker task = new TaskTracker();
        task.tag = tag;
        return task;
    }

    public void execute(LoggingService.Logger logger) {
        executionCount++;
        lastExecuted = System.currentTimeMillis();
        logger.log(Log.INFO, "Task " + tag + " run " + executionCount + " at " + lastExecuted);
    }

    public String getTag() {
        return tag;
    }
}
