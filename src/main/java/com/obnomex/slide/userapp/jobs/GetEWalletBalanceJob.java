/*
 * Queued job that sends a GET to the URL from getEWalletBalanceUrl through an ApiTask and reports
 * on EventBus. The inner callback shares the job's isFailed flag. onPreExecute clears the flag and
 * posts the TAG string as a start signal. onPostExecute sets the flag when no response arrives,
 * and otherwise tags and posts the response; onRun checks the flag once execute returns.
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

public class GetEWalletBalanceJob extends Job {

	public static final String TAG = "get_ewallet_task";
	private boolean isFailed = false;

	public GetEWalletBalanceJob() {
		super(new Params(JobPriority.PRIORITY_NORMAL).a().b().a("get_ewallet_task").b(TAG));
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() throws Exception {
		BalanceCallback callback = new BalanceCallback();
		callback.setUrl(ApiClient.getInstance(getApplicationContext()).getEWalletBalanceUrl(), new OkHttpProvider() {

			@Override
			public OkHttpClient getOkHttpClient() {
				return AppUtils.getOkHttpClient(getApplicationContext());
			}
		});

		callback.setContext(getApplicationContext());

		callback.setMethod("get");
		callback.prepare();

		callback.setHeaders(AppUtils.getHeaders(getApplicationContext()));

		callback.execute();

		// A failure shows up here only if execute has delivered its result before returning.
		// Throwing makes the job queue treat this run as failed.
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

	public class BalanceCallback extends ApiTask {
		@Override
		protected void onPreExecute() {
			isFailed = false;
			EventBus.getDefault().post(GetEWalletBalanceJob.TAG);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			// A null result means no response. Nothing is posted in that case, so subscribers see
			// the start signal with no matching response.
			if (result == null) {

				isFailed = true;
			} else {
				result.setTag(GetEWalletBalanceJob.TAG);
			}
			if (result != null)
				EventBus.getDefault().post(result);
		}
	}
}
