/*
 * Persists TaskTracker objects as JSON in a private SharedPreferences file, one entry per tag,
 * behind a single shared instance; getTask parses an entry back and updateTask overwrites it.
 */
package com.obnomex.slide.userapp.model.gcmmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class TaskCollection {

    private static TaskCollection instance;

    private final SharedPreferences preferences;

    private final Gson gson = new Gson();

    private TaskCollection(Context context) {
        preferences = context.getSharedPreferences("task_collection", Context.MODE_PRIVATE);
    }

    public static synchronized TaskCollection getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the static instance never pins a shorter-lived one;
            // later callers' contexts are ignored.
            instance = new TaskCollection(context.getApplicationContext());
        }
        return instance;
    }

    public TaskTracker getTask(String tag) {
        String json = preferences.getString(tag, null);
        // Returns null for a tag that was never saved.
        return json == null ? null : gson.fromJson(json, TaskTracker.class);
    }

    public void updateTask(TaskTracker task) {
        preferences.edit().putString(task.getTag(), gson.toJson(task)).apply();
    }
}
