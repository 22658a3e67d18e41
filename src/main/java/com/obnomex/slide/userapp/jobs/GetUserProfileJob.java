/*
 * Queued job that sends a GET to the profile URL through an ApiTask with caching enabled, and
 * publishes the outcome on EventBus. The job and its callback share isFailed. The flag is cleared
 * and the TAG string posted before the request, and it is set when onPostExecute gets no response,
 * which makes onRun throw after execute.
 */
package com.obnomex.slide.userapp.jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.squareup.okhttp.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class GetUserProfileJob extends Job {

    public static final String TAG =  "get_user_profile";
    private boolean isFailed = false;

    public GetUserProfileJob() {
        super(new Params(JobPriority.PRIORITY_NORMAL).a().b().a(TAG).b(TAG));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Exception {
        ProfileCallback callback = new ProfileCallback();
        callback.setUrl(ApiClient.getInstance(getApplicationContext()).getProfileUrl(), new OkHttpProvider() {

            @Override
            public OkHttpClient getOkHttpClient() {
                return AppUtils.getOkHttpClient(getApplicationContext());
            }
        });

        callback.setMethod("get");
        callback.setContext(getApplicationContext());
        callback.prepare();
        callback.setCache(getApplicationContext(), true, "getProfile", 15);
        callback.setHeaders(AppUtils.getHeaders(getApplicationContext()));

        callback.execute();

        // Turns a missing response into an exception carrying the app's show_error text, so the
        // job queue records the run as failed.
        if (isFailed) {
            throw new Exception(getApplicationContext().getString(AppResources.StringRes.show_error));
        }

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.a;
    }

    public class ProfileCallback extends ApiTask {
        @Override
        protected void onPreExecute() {
            isFailed = false;
            EventBus.getDefault().post(GetUserProfileJob.TAG);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            // On success the response is tagged with TAG. Other jobs also post ApiResponse objects
            // on the same bus, so subscribers rely on the tag to tell them apart. On null, only
            // isFailed is set.
            if (result == null) {
                isFailed = true;
            }else {
                result.setTag(GetUserProfileJob.TAG);
            }
            if (result != null)
                EventBus.getDefault().post(result);
        }
    }
}
