// Stand-in for android-priority-jobqueue's CustomLogger: where the JobManager writes its log.
package com.birbit.android.jobqueue.log;

public interface CustomLogger {
    boolean isDebugEnabled();

    /** debug */
    void a(String text, Object... args);

    /** error */
    void b(String text, Object... args);

    void e(Throwable t, String text, Object... args);

    /** verbose */
    void c(String text, Object... args);
}
