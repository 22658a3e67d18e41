package com.obnomex.slide.userapp.helper;

import android.os.AsyncTask;

public class AsyncTaskHelper {

    /** Runs the task on the thread pool, so it does not wait behind the app's other tasks. */
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
