package com.obnomex.slide.userapp.service;

import android.content.Context;
import android.util.Log;

import com.fenroren.util.log.helper.LogWriter;

/** Where the task scheduler's runs are logged: the system log and LogWriter's log viewer. */
public class LoggingService {

    public static class Logger {
        private final Context context;

        public Logger(Context context) {
            this.context = context;
        }

        public void log(int priority, String message) {
            Log.println(priority, "TaskScheduler", message);
            LogWriter.logChat(context, "TASK", message);
        }
    }
}
