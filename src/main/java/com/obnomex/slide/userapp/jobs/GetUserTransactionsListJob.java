/*
 * Queued job that GETs one page of transaction history and publishes the result on EventBus.
 * Callers set page, datefr, dateto and optionally moduleCode through the setters before queuing
 * the job. onRun sends these as request parameters along with a fixed limit of 10. The inner
 * callback shares isFailed with the job, posts a start signal and a bottom-loading signal, and
 * attaches itself to the response it posts.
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

public class GetUserTransactionsListJob extends Job {

	public static final String TAG = "get_user_transactions_list";
	private boolean isFailed = false;
	private String datefr;
    private String dateto;
    private String moduleCode;
    private String page;

	public void setFailed(boolean isFailed) {
		this.isFailed = isFailed;
	}
	public void setPage(String page) {
		this.page = page;
	}

	public void setDatefr(String datefr){
	    this.datefr = datefr;
    }

    public void setDateto(String dateto){
        this.dateto = dateto;
    }
	public void setModuleCode(String moduleCode){
	    this.moduleCode = moduleCode;
    }
	public GetUserTransactionsListJob() {
		super(new Params(JobPriority.PRIORITY_NORMAL).a().b().a("get_user_transactions_list").b(TAG));
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() throws Exception {

		TransactionsCallback callback = new TransactionsCallback();
		callback.setUrl(ApiClient.getInstance(getApplicationContext()).getTransactionsListUrl(), new OkHttpProvider() {

			@Override
			public OkHttpClient getOkHttpClient() {
				return AppUtils.getOkHttpClient(getApplicationContext());
			}
		});

		callback.setContext(getApplicationContext());
		callback.prepare();
        callback.setMethod("get");

		callback.setHeaders(AppUtils.getHeaders(getApplicationContext()));
		callback.addParam("limit",  10);
		callback.addParam("page", page);
		// datefr and dateto are required: a null value throws NullPointerException here, before
		// any request is sent. page gets no such check.
		callback.addParam("date_from", datefr.toString());
		callback.addParam("date_to", dateto.toString());
		if (moduleCode!=null)
		{
			callback.addParam("module_code", moduleCode);
		}
		String debug = "getAllTransactionHistoryList"+String.valueOf(page)+String.valueOf(10)+datefr.toString()+ dateto.toString()+(moduleCode!=null? moduleCode : "");
		callback.setBottomLoading(true);
		callback.execute();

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

	public class TransactionsCallback extends ApiTask {
		@Override
		protected void onPreExecute() {
			isFailed = false;
			EventBus.getDefault().post(GetUserTransactionsListJob.TAG);
		}

		@Override
		protected void onBottomLoading() {
			// Posts "get_user_transactions_listbottom_bar_loading", a string distinct from the
			// plain TAG start signal.
			EventBus.getDefault().post(GetUserTransactionsListJob.TAG + "bottom_bar_loading");
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			if (result == null) {

				isFailed = true;
			} else {
				result.setTag(GetUserTransactionsListJob.TAG);
				// The callback travels with the response, so a subscriber can reach the task that
				// produced it.
				result.setTask(this);
			}
			if (result != null)
				EventBus.getDefault().post(result);
		}
	}
}
