/*
 * Sets up the application process. On creation it initialises the camera module, the font folder
 * and a background job manager, and it installs leak watching outside the leak analyzer process.
 * It keeps one static reference to itself, plus a lazily built job manager and Piwik tracker that
 * are created inside synchronized getters and reused on later calls. The job manager picks its
 * scheduler by platform level and falls back to Play Services scheduling on older devices.
 */
package com.obnomex.slide.userapp.application;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.service.MyGcmJobService;
import com.obnomex.slide.userapp.service.MyJobService;
import com.ivankocijan.magicviews.MagicViews;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.yalantis.cameramodule.ManagerInitializer;

import org.piwik.sdk.Piwik;

public class SlideApplication extends MultiDexApplication{
    private static SlideApplication instance;
    private org.piwik.sdk.Tracker tracker;
    private JobManager jobManager;
    private RefWatcher refWatcher;

    /**
     * Casts the application context, so the context must come from this app. Returns null when
     * leak watching was never installed.
     */
    public static RefWatcher getRefWatcher(Context context) {
        SlideApplication application = (SlideApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    public SlideApplication() {
        // Set during construction, so getInstance returns null only before the platform creates
        // the application.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ManagerInitializer.i.init(getApplicationContext());
        MagicViews.setFontFolderPath(this, getResources().getString(R.string.fonts));
         // Called here so the job manager exists from startup instead of being built on first use.
         getJobManager();

        if ("".compareToIgnoreCase("Live") != 0) {
            // The leak analyzer runs in its own process. Returning early skips installing a
            // watcher there and leaves refWatcher null.
            if (LeakCanary.isInAnalyzerProcess(this)) {
                return;
            }
            refWatcher = LeakCanary.install(this);
        }
    }

    public static SlideApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Must run before classes in secondary dex files are loaded, which is why it comes right
        // after the base context is attached.
        MultiDex.install(this);
    }

    public synchronized Tracker getGoogleApiClient() {
        // Builds a new Analytics tracker on every call; nothing is cached.
        return GoogleAnalytics.getInstance(this).newTracker(AppUtils.getTrackerId(getApplicationContext()));
    }


    public synchronized org.piwik.sdk.Tracker getTracker() {
        org.piwik.sdk.Tracker analytics;
        if (tracker != null) {
            analytics = tracker;
        } else {
            // A failure is not cached. Null is returned, and the next call tries to create the
            // tracker again.
            try {
                // The URL comes from the slide.piwik system property, with a local address as the
                // default.
                analytics = Piwik.getInstance(this).newTracker(System.getProperty("slide.piwik", "http://localhost/piwik/"), 1);
            } catch (Exception ex) {
                // no tracker when it cannot be created
                return null;
            }
            tracker = analytics;
        }

        return tracker;
    }

    public synchronized JobManager getJobManager(){
        if (jobManager == null)initJobManager();
        return jobManager;
    }

    private void initJobManager(){
        Configuration.Builder builder = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    @Override
                    public boolean isDebugEnabled() {
                        // Debug logging is always enabled. Each message is formatted with
                        // String.format and logged under the JOBS tag.
                        return true;
                    }

                    @Override
                    public void a(String text, Object... args) {
                        Log.d("JOBS", String.format(text, args));;
                    }

                    @Override
                    public void b(String text, Object... args) {
                        Log.e("JOBS", String.format(text, args));;
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.e("JOBS", String.format(text, args),t);;
                    }

                    // Messages at this level are dropped.
                    @Override
                    public void c(String text, Object... args) {

                    }
                })
                .c(1)
                .b(3)
                .d(3)
                .a(120);

        // API 21 and up use the framework job scheduler. Older devices use the Play Services
        // scheduler only when Play Services reports success, which is result 0; otherwise no
        // scheduler is set.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP) {
            builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(this, MyJobService.class), true);
        } else {
            int result		 = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

//            Check if Play Services is enabled and its version is up to date.
            if (result== 0){
                builder.scheduler(GcmJobSchedulerService.createSchedulerFor(this, MyGcmJobService.class), true);
            }
        }
        // Built once, because getJobManager is synchronized and only calls this while jobManager
        // is still null.
        jobManager = new JobManager(builder.build());
    }
}
