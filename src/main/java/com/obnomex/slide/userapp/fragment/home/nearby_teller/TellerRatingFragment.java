/*
 * Collects a star rating and a remark for the customer named in the Receipt from setReceipt, and
 * posts them to the rate endpoint. The rating bar listener keeps the latest count in rating, and
 * Done sends it with the remark and the receipt's user_profile_id. A non-null response, or a
 * confirmed exit, resets the host stack when a callback is set and sends two broadcasts that
 * switch to transaction history.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.nearbyteller.Receipt;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class TellerRatingFragment extends AuthFragment {

	private View rootView;
	private int layoutId = AppResources.Layout.nearbyteller_fragment_rate_your_customer;

	private ClearableEditText remarksInput;
	private LoadingCompound loading;
	private Button doneButton;
	private RatingBar ratingBar;
	private Receipt receipt;
	/**
	 * Stays 0 if the user never touches the bar, and a 0 is then submitted as is.
	 */
	private int rating;
	private HomeTabFragment callback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppUtils.trackScreen(o(), "Screen: Find Agent");

		// initViews binds ratingBar and doneButton, so it must run before
		// setListeners, which sets listeners on both.
		initViews();
		setListeners();

	}
	
	@Override
	public void onVerificationSkipped() {
		CommonHelper.showConfirmRes(o(), AppResources.StringRes.exit_process, new CommonHelper.PositiveCallback() {
			@Override
			public void onPositive() {
				goToTransactions();
			}
		});
	}
	
	public void goToTransactions() {
		// callback is optional; without it the stack is left alone, but the broadcasts below still
		// go out.
		if (callback != null) {
			callback.resetStack();
		}
		// Both broadcast actions are sent in order, and any exception is only printed, so the
		// caller never sees a failure here.
		try{
			Intent it = new Intent("GO_TO_TRANSACTIONS_TRIGGERED");
			o().sendBroadcast(it);
			Intent i = new Intent("TRANSACTION_HISTORY_TRIGGERED");
			o().sendBroadcast(i);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initViews() {
		Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().onBackPressed();
			}
		});

		ratingBar = (RatingBar) rootView.findViewById(AppResources.Id.ratingbar);
		doneButton = (Button) rootView.findViewById(AppResources.Id.btn_done);
		remarksInput = (ClearableEditText) rootView.findViewById(AppResources.Id.etRemarks);
		loading=(LoadingCompound) rootView .findViewById(AppResources.Id.ld);

	}

	private void setListeners() {
		// The listener's a callback passes the current star count, which replaces the stored
		// rating each time it changes.
		ratingBar.setOnRatingChangeListener(new RatingBar.a_2() {
			@Override
			public void a(int ratingCount) {
				rating = ratingCount;

			}
		});
		doneButton
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRating();

			}
		});
	}
	private void submitRating() {
		RateTask task = new RateTask();
		task.setUrl(getApiManager().getRateUrl(), getBaseActivity());
		task.setMethod("post");
		// receipt must be set before Done is tapped, because its user_profile_id is read here.
		task.addParam("user_profile_id", receipt.getResult().getUser_profile_id());
		task.addParam("rate", rating);
		task.addParam("remark", remarksInput.getText().toString());
		task.setContext(o());
		task.setHeaders(AppUtils.getHeaders((Context) o()));
		task.setTimeout(120);
		task.start();
	}

	public void setReceipt(Receipt receipt) {
		this.receipt = receipt;
	}

	public void setCallback(HomeTabFragment callback) {
		this.callback = callback;
	}
	
	private class RateTask extends ApiTask {

		@Override
		protected void onStart() {
			loading.show();

		}

		@Override
		protected void onResult(ApiResponse response) {
			loading.hide();
			// Any non-null response navigates away, whatever its body. A null response only hides
			// the spinner and keeps the form, so the user can tap Done again.
			if(response != null) {
				goToTransactions();
			}
		}
	}
}
