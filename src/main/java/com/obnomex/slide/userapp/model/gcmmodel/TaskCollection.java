package com.obnomex.slide.userapp.model.gcmmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskCollection {

    @SerializedName("instance")
    @Expose
    private TaskCollection instance;

    @SerializedName("task")
    @Expose
    private TaskTracker task;

    public TaskCollection getInstance() {
        return instance;
    }

    public TaskTracker getTask() {
        return task;
    }
}
