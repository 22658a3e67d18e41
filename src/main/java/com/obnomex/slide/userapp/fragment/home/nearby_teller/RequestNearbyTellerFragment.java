/*
 * Finds a nearby teller for a service request and waits for tellers to accept it. When the view is
 * created it posts the last known location, together with the service type, currency and amount
 * from setFilters, and lists the tellers that come back. A successful search starts two timers on
 * the shared handler: a repeating runnable that polls every 20 seconds, and a one-shot runnable
 * that ends the wait after 60 seconds and polls one last time. A poll that returns status 13026
 * shows the accepting tellers, sorted by distance, once ten have accepted or the wait is over.
 * Tapping a teller confirms it, and on status 13032 this screen and the one beneath it are
 * replaced by the agent list. The cancelled and timedOut flags are shared by the tasks and the
 * handler, and they stop further work after a cancel, a timeout or teardown.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.FindAgentFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter.FoundTellersAdapter;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter.TellerListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.nearbyteller.FindTellerAcceptReques;
import com.obnomex.slide.userapp.model.nearbyteller.FindTellerAcceptReques.FindTeller;
import com.obnomex.slide.userapp.service.UpdateLocationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class RequestNearbyTellerFragment extends AuthFragment {

	private View rootView;
	private int layoutId = AppResources.Layout.request_nearby_teller_fragment;
	
	private List<FindTeller> tellers = new ArrayList<FindTeller>();
	
	/**
	 * The four request codes only select a branch in sendRequest, so they must stay distinct from
	 * one another.
	 */
	private int searchRequestCode = 100;
	private int confirmRequestCode = 101;
	private int pollRequestCode = 102;
	private int cancelRequestCode = 103;
	private final int animationDuration = 250;
	private final int animationDelay = 250;
	private HomeTabFragment callback;
	private ListView listView;
	private LinearLayout loadingLayout, completeLayout;
	private TellerListAdapter tellerAdapter;
	private FoundTellersAdapter requestAdapter;
	private LoadingCompound loading;
	private String serviceType;
	private String currencyCode;
	private String amount;
	private Button cancelButton;
	/**
	 * cancelled is set by an accepted cancel or by onDestroyView, and it blocks the final poll and
	 * late search results. timedOut is set when the 60-second wait ends; it stops the periodic
	 * polls and lets the last poll show whatever has been accepted.
	 */
	private boolean cancelled, timedOut;
	private android.support.v7.widget.Toolbar toolbar;
	/**
	 * Both runnables are created only after a successful search, and stopTimers removes them from
	 * the handler.
	 */
	private Runnable pollRunnable, timeoutRunnable;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppUtils.trackScreen(o(), "Screen: Find Agent");
		
		// Must run first, since the search touches loadingLayout and setListeners uses
		// cancelButton.
		initViews();
		startSearch();
		setListeners();
	}
	
	@Override
	public void onVerificationSkipped() {
		skipAnimation = false;
		// If a cancel was already accepted, the two back presses close this screen and the one
		// below it. Otherwise a cancel request goes out, and its result pops one screen.
		stopTimers();
		if(cancelled){
			getBaseActivity().onBackPressed();
			getBaseActivity().onBackPressed();
		}else{
			sendRequest(cancelRequestCode,"");
		}
			
	}
	
	private void startSearch() {
		timedOut = false;
		cancelled = false;
		sendRequest(searchRequestCode,"");
	}
	
	@Override
	public void onDestroyView() {
		cancelled = true;
		// cancelled is set first, so a callback already running ignores the result.
		// removeCallbacksAndMessages(null) then drops every pending runnable and message, so no
		// poll fires after the view is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	
	
	/**
	 * Must be called before the view is created, because startSearch sends these values in
	 * onViewCreated.
	 */
	public void setFilters(String serviceType, String currencyCode, String amount) {
		this.serviceType = serviceType;
		this.currencyCode = currencyCode;
		this.amount = amount;
	}

	public void setCallback(HomeTabFragment callback) {
		this.callback = callback;
	}

	private void stopTimers() {
		handler.removeCallbacks(pollRunnable);
		handler.removeCallbacks(timeoutRunnable);
	}

	private void setListeners() {
		cancelButton.setOnClickListener(clickListener);
	}
	
	/**
	 * The cancel button uses this listener, and so does setupToolbar, so both lead to
	 * onVerificationSkipped.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			onVerificationSkipped();
		}
	};
	
	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    View view, int position, long id) {
            	tellerAdapter.getTeller(position);
            	// Confirms the tapped teller by its service_recommend_id. This listener is
            	// attached only once the accepted list is shown, so the position indexes that
            	// sorted list.
            	sendRequest(confirmRequestCode, tellerAdapter.getTeller(position).getService_recommend_id());
            	
            }
        
        });
	}

	private void initViews() {
		loading = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
		listView = (ListView) rootView.findViewById(AppResources.Id.mylistview);
		loadingLayout = (LinearLayout) rootView.findViewById(AppResources.Id.loading_layout);
		completeLayout = (LinearLayout) rootView.findViewById(AppResources.Id.complete_layout);
		cancelButton = (Button) rootView.findViewById(AppResources.Id.btn_cancel);
		toolbar = (android.support.v7.widget.Toolbar) rootView.findViewById(AppResources.Id.toolbar);
		toolbar.setNavigationIcon(p().getDrawable(AppResources.DrawableRes.slide_backbtn));
		AppUtils.setupToolbar(o(), toolbar, clickListener, this, true);
	}
	
	/**
	 * service_recommend_id is read only in confirm mode; the search, poll and cancel modes ignore
	 * it.
	 */
	private void sendRequest(int searchMode,String service_recommend_id) {
		if(searchMode== searchRequestCode){
			UpdateLocationService gps = new UpdateLocationService(o());
	        Location location = gps.getLastLocation();
			// Each new search shows the waiting layout and hides the results layout until a poll
			// or an error switches them back.
			loadingLayout.setVisibility(View.VISIBLE);
			completeLayout.setVisibility(View.INVISIBLE);
			
	        GetRequestTask task = new GetRequestTask();
	        task.setUrl(getApiManager().getRequestTellerUrl(), getBaseActivity());
	        task.setMethod("post");
	        task.setContext(o());
	        task.addParam("latitude", location.getLatitude());
	        task.addParam("longitude", location.getLongitude());
	        task.addParam("service_type", serviceType);
	        task.addParam("country_currency_code", currencyCode);
	        task.addParam("amount", amount);
	        task.setTimeout(120);
	        task.setHeaders(AppUtils.getHeaders((Context) o()));
	   
	        task.start();
		}
		else if(searchMode == confirmRequestCode){
			ConfirmTellerTask task = new ConfirmTellerTask();
	        task.setUrl(getApiManager().getConfirmTellerUrl(), getBaseActivity());
	        task.setMethod("post");
	        task.setContext(o());
	        task.addParam("service_recommend_id", service_recommend_id);
	        task.setHeaders(AppUtils.getHeaders((Context) o()));
	   
	        task.setTimeout(120);
	        task.start();
		}
		else if(searchMode == pollRequestCode){
	        // A poll sends only the headers; the server is expected to know which request it
	        // belongs to.
	        FindAcceptTellerTask task = new FindAcceptTellerTask();
	        task.setUrl(getApiManager().getFindAcceptTellerUrl(), getBaseActivity());
	        task.setMethod("post");
	        task.setContext(o());
	        task.setHeaders(AppUtils.getHeaders((Context) o()));
	   
	        task.setTimeout(120);
	        task.start();
		}
		else if(searchMode == cancelRequestCode){
			CancelRequestTask task = new CancelRequestTask();
	        task.setUrl(getApiManager().getCancelRequestUrl(), getBaseActivity());
	        task.setMethod("post");
	        task.setContext(o());
	        task.setHeaders(AppUtils.getHeaders((Context) o()));
	   
	        task.setTimeout(120);
	        task.start();
		}
	}
	
	
	private class CancelRequestTask extends ApiTask {
		@Override
		protected void onStart() {
			loading.show();
		}
		
		@Override
		protected void onResult(ApiResponse response) {
			loading.hide();
			if (response != null && response.body != null) {
				JsonParser jsonParser = new JsonParser();
				JsonObject jsonObject = (JsonObject) jsonParser.parse(response.body);
				
				int status_code = jsonObject.get("status_code").getAsInt();
				
				// Status 13030 means the cancel was accepted: the timers stop and cancelled is set
				// before leaving. Any other status also leaves, but the flags stay unchanged. A
				// null response keeps the screen open.
				if(status_code == 13030){
					stopTimers();
					cancelled = true;
					getBaseActivity().onBackPressed();
				}
				else{
					getBaseActivity().onBackPressed();
				}
			}
		}
	}
	
	private class FindAcceptTellerTask extends ApiTask {
		@Override
		protected void onStart() {
		}
		
		@Override
		protected void onResult(ApiResponse response) {
			
			if (response == null || response.body == null) {
				AppUtils.log(o(), "response == null");
			} else {
				
				FindTellerAcceptReques findAcceptTeller = new GsonBuilder().create().fromJson(response.body, FindTellerAcceptReques.class);
				
				AppUtils.log(o(), "GetFindAcceptTellerTask" + response.body);
				if(findAcceptTeller.getStatus_code() == 13026){
					// Results appear only when the total is exactly 10 or the wait is over. For
					// example, 4 acceptances at 30 seconds keep the waiting layout and polling
					// continues, while the same 4 after the timeout are shown.
					if(findAcceptTeller.getTotal() == 10 || timedOut == true){
						
						loadingLayout.setVisibility(View.INVISIBLE);
						completeLayout.setVisibility(View.VISIBLE);
						
						stopTimers();
						tellers = findAcceptTeller.getResult();
						
						// Sorts by ascending distance, so tellers at 3.2, 0.8 and 1.5 are listed
						// as 0.8, 1.5, 3.2.
						Collections.sort(tellers, new Comparator() {
							@Override
						    public int compare(Object u1, Object u2) {
								return Double.valueOf(((FindTeller)u1).getDistance()).compareTo(Double.valueOf(((FindTeller)u2).getDistance()));
							}
						});
						
						tellerAdapter = new TellerListAdapter(o(), tellers);
						listView.setAdapter(tellerAdapter);
						// Taps are bound only here, so the found-teller list shown during the wait
						// is not clickable.
						bindItemClick();
					}
				}
				else if(timedOut == true) {
					stopTimers();
					loadingLayout.setVisibility(View.INVISIBLE);
					completeLayout.setVisibility(View.VISIBLE);
					
					tellerAdapter =  new TellerListAdapter(o(), null);
					listView.setAdapter(tellerAdapter);
					
				}
			}
		}
	}
	
	private class ConfirmTellerTask extends ApiTask {
		@Override
		protected void onStart() {
			loading.show();
		}
		
		@Override
		protected void onResult(ApiResponse response) {
			loading.hide();
			if (response != null && response.body != null) {
				JsonParser jsonParser = new JsonParser();
				JsonObject jsonObject = (JsonObject) jsonParser.parse(response.body);
				AppUtils.log(o(), "GetConfirmRequest: " + response.body);
				
				int status_code = jsonObject.get("status_code").getAsInt();
				
				// Status 13032 means the confirmation succeeded: two child screens are popped and
				// the agent list is pushed in list mode, which needs callback set through
				// setCallback. Any other status shows the server's message.
				if(status_code == 13032){
					FindAgentFragment frag = new FindAgentFragment();
					frag.setFragmentHost(callback);
					frag.setMode(FindAgentFragment.MODE_LIST);
					callback.popChildFragment();
					callback.popChildFragment();
					callback.pushChildFragment(frag);
					
				}
				else{
					Toast.makeText(o(), jsonObject.get("message").getAsString(), Toast.LENGTH_LONG).show(); 
				}
			}
		}
	}
	
	private class GetRequestTask extends ApiTask {
		@Override
		protected void onStart() {
			
		}
		
		@Override
		protected void onResult(ApiResponse response) {
			// Any response, including a null or ignored one, leaves the waiting layout visible.
			loadingLayout.setVisibility(View.VISIBLE);
			completeLayout.setVisibility(View.INVISIBLE);
			// Results that arrive after a cancel or teardown are dropped, so no timers start for a
			// finished screen.
			if (response != null && response.body != null && cancelled == false) {
				AppUtils.log(o(), "GetRequstTask: " + response.body);
				FindTellerAcceptReques findTeller = new GsonBuilder().create().fromJson(response.body, FindTellerAcceptReques.class);
				
				// Status 13022 is the only one that starts the wait; any other status stops the
				// timers and shows the server message with the results layout.
				if(findTeller.getStatus_code() == 13022){
					tellers = findTeller.getResult();
					
					Collections.sort(tellers, new Comparator() {
						@Override
					    public int compare(Object u1, Object u2) {
							return Double.valueOf(((FindTeller)u1).getDistance()).compareTo(Double.valueOf(((FindTeller)u2).getDistance()));
						}
					});
					
					requestAdapter = new FoundTellersAdapter(o(), tellers);
					listView.setAdapter(requestAdapter);
					
					pollRunnable = new PollRunnable();
					timeoutRunnable = new TimeoutRunnable();
					
					// Polls therefore run at 0, 20 and 40 seconds from the TimeoutRunnable, then
					// the message 1 poll at 60 seconds sets timedOut. After that, the 20-second
					// messages are ignored until stopTimers removes the runnable.
					handler.postDelayed(pollRunnable, 60000);
					handler.post(timeoutRunnable);
				}
				else{
					stopTimers();
					loadingLayout.setVisibility(View.INVISIBLE);
					completeLayout.setVisibility(View.VISIBLE);
					Toast.makeText(o(), findTeller.getMessage(), Toast.LENGTH_LONG).show(); 
				}
			}
		}
	}
	
	
	
	// what 1: the waiting time is over, poll once more; what 2: periodic poll while still waiting
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what== 1){
            	if(cancelled==false){	
            		// timedOut is set before this poll, so its result handler shows whatever has
            		// been accepted so far instead of waiting for ten.
            		timedOut = true;
            		AppUtils.log(o(), "msg.what == 1");
            		sendRequest(pollRequestCode,"");
            	}
        	}
        	else if(msg.what == 2){
        		if(timedOut==false){
        			AppUtils.log(o(), "msg.what == 2");
        			sendRequest(pollRequestCode,"");
        		}
        		
        	}
        }
    };
    
    class TimeoutRunnable implements Runnable{

		@Override
		public void run() {
			Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            // Reposts itself every 20000 ms until stopTimers or onDestroyView removes it.
            handler.postDelayed(this, 20000);
		}
    	
    }
    
    class PollRunnable implements Runnable{

		@Override
		public void run() {
			Message message = new Message();
            message.what = 1;
            // Runs once; nothing reposts it.
            handler.sendMessage(message);
		}
    	
    }
}
