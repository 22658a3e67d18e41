/*
 * Applies one transactions-list ApiResponse to the fragment's TransactionHistory, then hands off
 * to LoadTransactionsTask to rebuild the grouped list. All of the work runs in onPostExecute on
 * the UI thread, because doInBackground returns at once through fetchResults. Page 1 replaces the
 * history, and later pages append their results to it. A status code other than 6170, or any
 * exception, ends in fragment.handleResponse instead of the rebuild.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import android.graphics.Color;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.transactionhistory.TransactionHistory;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.objects.ApiResponse;

class LoadHistoryTask extends AsyncTask<Void, Void, Void> {
	
	
	/**
	 * The fragment whose package fields this task reads and writes; LoadTransactionsTask and its
	 * helpers reach it through this field.
	 */
	final TransactionsFragment fragment;
	/**
	 * The answer being applied; LoadTransactionsTask reads it again to pass to handleResponse when
	 * page 1 yields no groups.
	 */
	final ApiResponse response;
	
	
	LoadHistoryTask(TransactionsFragment fragment, ApiResponse response) {
		this.fragment = fragment;
		this.response = response;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return fetchResults(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onHistoryLoaded(result);
	}
	
	
	protected Void fetchResults(Void... voids) {
		return null;
	}
	
	protected void onHistoryLoaded(Void aVoid) {
		super.onPostExecute(aVoid);
		
		fragment.loadingView.hideLoading();
		fragment.loadingView.hideLoading();
		fragment.progressBar.setVisibility(View.GONE);
		
		try {
			
			// An error on the first page clears the held history and shows the updating snackbar,
			// but parsing below still runs on the same body.
			if (ApiTask.hasError(response.getTask(), response) && fragment.page == 1) {
				if (response != null) {
					fragment.transactionHistory = null;
				}
				AppUtils.showSnackbar(fragment.coordinatorLayout, fragment.getString(AppResources.StringRes.updating), null, ContextCompat.getColor(fragment.getActivity(), AppResources.ColorRes.slide_primary_color), Color.BLACK, Color.WHITE, null, Snackbar.LENGTH_SHORT);
			}

			AppUtils.updateState(fragment.getActivity(), AppUtils.getState(fragment.getActivity()));

			Gson gson = new GsonBuilder().create();

			if (fragment.page == 1) {
				fragment.transactionHistory = gson.fromJson(response.body, TransactionHistory.class);
			} else {
				TransactionHistory transactionHistory = gson.fromJson(response.body, TransactionHistory.class);
				if (transactionHistory != null) {
					// Appending needs the page-1 history to still be held; if it was dropped to
					// null, this throws and the catch below hands the response to handleResponse.
					fragment.transactionHistory.getResult().addAll(transactionHistory.getResult());
				}
			}
			
			AppUtils.log(fragment.getActivity(), "transactionhistoryobj " + response.body);
			
			if (fragment.transactionHistory == null) {
				AppUtils.log(fragment.getActivity(), "transactionhistoryobj == null");
			}
			
			if (fragment.transactionHistory.getStatusCode() == 6170) {
				
				// A null moduleCode is the All Transaction choice, so only then is the dropdown
				// rebuilt.
				if (fragment.moduleCode == null) {
					fragment.setupFilterDropdown();
				}
				
			} else {
				
				String errorMsg = "";
				
				if (!CommonHelper.isNullOrBlank(fragment.transactionHistory.getMessage().toString())) {
					errorMsg = fragment.transactionHistory.getMessage().toString();
				}
				
				// Throwing sends every non-6170 status into the catch, which ignores the message
				// and lets handleResponse choose between a snackbar and the empty state.
				throw new Exception(fragment.getString(AppResources.StringRes.show_error));
			}
			
			// Passes this task so the builder can reach both the fragment and the response. Builds
			// run one at a time: a cached answer and the server's share the fragment's lists.
			AppUtils.executeTask(new LoadTransactionsTask(this), AsyncTask.SERIAL_EXECUTOR);
			
		} catch (Exception e) {
			fragment.handleResponse(response.getTask(), response);
		}

	}
	
}
