/*
 * Shows a map of stores for the payment code passed in the intent. It loads the store list from
 * the stores API and lets the user pick a store through a search popup or by tapping a marker.
 * onCreate builds the Google API client, the location request and the settings request in that
 * order, then starts the store fetch and asks for the map; onStart checks location settings with
 * those objects. Location fixes from the network provider and from the fused API both land in
 * onLocationChanged, and the camera moves through circles sized by calculateZoom. onMapReady runs
 * again after stores load, on the first fix after the map is ready, and when the search is
 * cleared; each time it rebuilds the info-window data, but it adds store markers once.
 */
package com.obnomex.slide.userapp.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.home.topup.AddressAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.map.MyMarker;
import com.obnomex.slide.userapp.model.supportedstores.Result;
import com.obnomex.slide.userapp.model.supportedstores.SupportedStores;
import com.obnomex.slide.userapp.popup.AutoCompletePopup;
import com.obnomex.slide.userapp.popup.MarkerInfoWindowAdapter;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.BaseActivity;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.objects.ApiResponse;

import java.util.ArrayList;

import pasca.common.lib.helper.ClearableEditText;

/**
 * Both the platform LocationListener and the fused-location LocationListener declare
 * onLocationChanged(Location) with the same signature, so the single method below serves both
 * sources of fixes.
 */
public class MapsMarkerActivity extends BaseActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, com.google.android.gms.location.LocationListener, OnMapReadyCallback{
	private ProgressDialog progressDialog;
	private GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	private LocationSettingsRequest locationSettingsRequest;
	private LinearLayout searchLayout;//auto search frame
	private ClearableEditText searchEditText;//auto search
	private GoogleMap map;//Map itself
	private LatLng currentLatLng;//Current coordinate
	private Location currentLocation;//Current location physically
	private LocationManager locationManager;
	/**
	 * Both are compile-time constants, which lets them serve as case labels in fetchStores and
	 * onActivityResult.
	 */
	private final int placeRequestCode = 201,storesRequestCode = 99001;
	/**
	 * firstLocation starts true and is cleared by the first camera move from a location fix, a
	 * store pick or the fallback; while true, a settings problem opens the resolution dialog
	 * instead of falling back.
	 */
	private boolean firstLocation = true, focusFirstStore = false, locationReady = false ,locationSettingsResolved = false;
	private String paymentCode;
	private FloatingActionButton myLocationButton;
	private SupportedStores supportedStores;
	private AddressAdapter storesAdapter;
	private AutoCompletePopup suggestionPopup;
	/**
	 * Stays null until the stores response succeeds, so every reader checks for null before
	 * walking it.
	 */
	private ArrayList<Result> storeResults;
	/**
	 * Info-window data for the map; onMapReady replaces its contents, while a popup pick appends
	 * to it.
	 */
	private ArrayList<MyMarker> markers = new ArrayList<>();
	/**
	 * Guards the store-marker loop in onMapReady so repeated redraws don't stack duplicate map
	 * markers.
	 */
	private boolean storeMarkersAdded = false;
	private ImageView clearButton;
	private MarkerInfoWindowAdapter markerAdapter;
	private Toolbar toolbar;
	private TextView titleText;
	/**
	 * Only keeps the list reference; the adapter, onMapReady and the fallback camera move all read
	 * the same list afterwards.
	 */
	public void getDeviceNames(ArrayList<Result> xstoreResults) {
		storeResults = xstoreResults;
	}
	/**
	 * Fetches the store list, then wires the search popup and redraws the map with the stores it
	 * returned.
	 */
	private class StoresLoadTask extends ApiTask {
		@Override
		protected void onStart() {
			progressDialog = new ProgressDialog(MapsMarkerActivity.this);
			progressDialog.show();
		}
		@Override
		protected void onResponse(ApiResponse response) {
			// Dismissed before parsing, so a failed parse still removes the dialog.
			progressDialog.dismiss();
			Gson gson = new GsonBuilder().create();
			// Worked out before parsing so the catch below has a message to show if parsing or
			// setup throws.
			String message = AppUtils.getErrorMessage(MapsMarkerActivity.this, response);
			try {
				supportedStores = gson.fromJson(response.body, SupportedStores.class);
				// Only status code 2237 leads to building the adapter and popup; any other code
				// shows the message carried in the response.
				if (supportedStores.getStatusCode() == 2237) {
					getDeviceNames(supportedStores.getResult());
					storesAdapter = new AddressAdapter(MapsMarkerActivity.this, storeResults);
					storesAdapter.setFiltering(true);
					suggestionPopup = new AutoCompletePopup(MapsMarkerActivity.this, "Search 7-Eleven Stores", searchEditText.getText().toString(), 11006, searchEditText, storesAdapter, storesAdapter, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
							// Maps the filtered row back to the full list by address,
							// case-insensitively; the first match wins and the loop stops there.
							String address = storesAdapter.getResultAt(position).getAddress();
							for (Result store : storeResults) {
								if (store.getAddress().equalsIgnoreCase(address)) {
									try {
										// Latitude and longitude arrive as strings; a value that
										// doesn't parse throws here and is only printed, so
										// nothing on the map changes.
										LatLng latlng = new LatLng(Double.parseDouble(store.getLatitude()), Double.parseDouble(store.getLongitude()));
										Circle mCircle = map.addCircle(new CircleOptions()
												.center(latlng)
												.radius(1000.0)
												.a(AppResources.ColorRes.pink)
												.a(2.0F));
										mCircle.a(false);

										// With a radius of 1000, calculateZoom gives 16 -
										// log2(1000 / 500) = 16 - 1 = 15.
										CameraUpdate mZoom = CameraUpdateFactory.newLatLngZoom(latlng, calculateZoom(mCircle));
										map.b(mZoom);

										// Cleared so a later location fix does not pull the camera
										// away from the picked store.
										firstLocation = false;
										searchEditText.setText(store.getAddress());
										searchEditText.updateClearButton();
										searchEditText.setCompoundDrawablesWithIntrinsicBounds(AppResources.DrawableRes.places_ic_search, 0, 0, 0);
										// One map marker is added at the chosen store, and b() is
										// called on it.
										map.addMarker(new MarkerOptions()
												.position(latlng)
												.a(store.getAddress())
												.b("Opening hours: "+store.getOperatingHours())).b();
										MyMarker myMarker = new MyMarker();
										// Payment code "SEV", in any letter case, picks the first
										// title; every other code gets the second.
										if (paymentCode.equalsIgnoreCase("SEV")){
											myMarker.setTitle("7-Eleven");
										}else {
											myMarker.setTitle("SingPost Office");
										}
										myMarker.setAddress(store.getAddress());
										myMarker.setOpeningHour("Opening hours: "+store.getOperatingHours());
										markers.add(myMarker);
										// Each pick appends to the shared list, and the adapter is
										// rebuilt over the whole list.
										markerAdapter = new MarkerInfoWindowAdapter(getLayoutInflater(), markers);
										map.a(markerAdapter);

									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								}
							}
						}
					});
					// Any touch on the field runs the clear-button check, reseeds the popup with
					// the current text and opens the popup.
					searchEditText.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							searchEditText.onClearTouch(view,motionEvent);
							suggestionPopup.setInitialText(searchEditText.getText().toString());
							suggestionPopup.show();
							// Returning true consumes the touch, so the field's own touch handling
							// does not run and the popup takes over input.
							return true;
						}
					});
					// Redraws with the loaded stores; the stores can arrive before or after the
					// map is ready.
					onMapReady(map);
				} else {
					CommonHelper.showMessage(MapsMarkerActivity.this, supportedStores.getMessage());
				}
			} catch (Exception e) {
				// Falls back to the message derived from the raw response when the body is not
				// usable.
				CommonHelper.showMessage(MapsMarkerActivity.this, message);
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onStart()  {
		super.onStart();
		// Uses apiClient and locationSettingsRequest, which onCreate builds before onStart runs;
		// the result comes back in onResult.
		checkLocationSettings();
	}
	@Override
	public void onResume() {
		super.onResume();
		// moveToDefaultLocation runs on a background thread. Back on the UI thread, fused updates
		// are requested only when apiClient.d() returns true.
		AppUtils.executeTask(new AsyncTask<Void,Void,Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				moveToDefaultLocation();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if (apiClient.d())
					requestLocationUpdates();
			}
		});

	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop(){
		super.onStop();
		// Stops fused updates when the activity leaves the screen; see showConnected.
		showConnected();
	}
	@Override
	public void onDestroy() {
		// Removes the network-provider updates registered in onCreate; fused updates are handled
		// in onStop.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.Layout.activity_maps_marker);
		// Read first, because fetchStores sends this code and marker titles depend on it.
		paymentCode = getIntent().getExtras().getString("payment_code");
		// Order matters: the settings request built by showDeviceChooser wraps the request that
		// showDisconnected creates.
		connectSelectedDevice();
		showDisconnected();
		showDeviceChooser();

		// The response may come back before or after the map is ready, and both paths end in
		// onMapReady.
		fetchStores(storesRequestCode);
		SupportMapFragment mapFragment = (SupportMapFragment) f().a(AppResources.Id.map);
		// Delivers the map to onMapReady once it is ready.
		mapFragment.getMapAsync(this);

		searchLayout = (LinearLayout) findViewById(AppResources.Id.LLSearch);
		searchEditText = (ClearableEditText) findViewById(AppResources.Id.actSearch);
		clearButton = (ImageView) findViewById(AppResources.Id.ivClear);
		// Empties the search text and redraws the map through onMapReady; any exception is only
		// printed.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					searchEditText.setText("");
					onMapReady(map);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		searchEditText.setHint(getString(AppResources.StringRes.search));
		searchEditText.setCompoundDrawablesWithIntrinsicBounds(AppResources.DrawableRes.places_ic_search, 0, 0, 0);

		toolbar = (Toolbar) findViewById(AppResources.Id.toolbar);
		myLocationButton = (FloatingActionButton) findViewById(AppResources.Id.myLocationButton);
		// Kept disabled until onMapReady, so the button can't be used before there is a map.
		myLocationButton.setEnabled(false);
		myLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click goes through bindMyLocationButton, which swaps in the listener that
				// moves the camera.
				bindMyLocationButton();
			}
		});

		AppUtils.styleToolbar(toolbar, getResources().getColor(AppResources.ColorRes.slide_primary_header_color), this);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(this));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleText = (TextView) findViewById(AppResources.Id.tbTitle);
		titleText.setText(getString(AppResources.StringRes.seven_eleve_stores));

		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((android.support.v4.app.a_2.b(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (android.support.v4.app.a_2.b(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
			// Network-provider updates come at least 400 ms and 1000 m apart. They are registered
			// below API 23, or on API 23 and above with a location permission granted.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 400, 1000,  this);
		}
	}
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Every other method that draws or moves the camera reads this field, so it stays null
		// until this first call.
		map = googleMap;
		map.b(true);
		map.c().b(true);
		myLocationButton.setEnabled(true);
		// Tapping a marker puts marker.a() into the search field and rebuilds the info-window
		// adapter from all loaded stores.
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				searchEditText.setText(marker.a());
				searchEditText.updateClearButton();
				searchEditText.setCompoundDrawablesWithIntrinsicBounds(AppResources.DrawableRes.places_ic_search, 0, 0, 0);
				// This local list shadows the markers field, so marker taps leave the field as
				// onMapReady or a popup pick left it.
				ArrayList<MyMarker> markers = new ArrayList<>();
				if (storeResults != null) {
					for (Result result : storeResults) {

						LatLng latlng = new LatLng(Double.parseDouble(result.getLatitude()), Double.parseDouble(result.getLongitude()));
						MyMarker myMarker = new MyMarker();
						if (paymentCode.equalsIgnoreCase("SEV")) {
							myMarker.setTitle("7-Eleven");
						} else {
							myMarker.setTitle("SingPost Office");
						}

						myMarker.setAddress(result.getAddress());
						myMarker.setOpeningHour("Opening hours: "+result.getOperatingHours());
						markers.add(myMarker);
					}
				}
				markerAdapter = new MarkerInfoWindowAdapter(getLayoutInflater(), markers);
				map.a(markerAdapter);
				map.a(true);
				// Fine or coarse location permission is enough for the extra b(true) call.
				if ((android.support.v4.app.a_2.b(MapsMarkerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (android.support.v4.app.a_2.b(MapsMarkerActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
					map.b(true);
				}
				marker.b();
				// Returning true tells the map the click is handled, so its default marker-click
				// behavior is skipped.
				return true; 
			}
		});
		// Each call rebuilds the markers field from storeResults. The map markers for the stores
		// are added on the first call with stores loaded; later redraws do not add them again.
		if (storeResults != null) {
			// Cleared first so each redraw holds one entry per store instead of piling up.
			markers.clear();
			for (Result result : storeResults) {
				MyMarker myMarker = new MyMarker();
				if (paymentCode.equalsIgnoreCase("SEV")) {
					myMarker.setTitle("7-Eleven");
				} else {
					myMarker.setTitle("SingPost Office");
				}

				myMarker.setAddress(result.getAddress());
				myMarker.setOpeningHour("Opening hours: "+result.getOperatingHours());
				markers.add(myMarker);
			}
			markerAdapter = new MarkerInfoWindowAdapter(getLayoutInflater(), markers);
			map.a(markerAdapter);
			map.a(true);
			// focusFirstStore is only ever raised here, never reset. Once set, the store at index
			// 0 gets the extra b() call if the store markers have not been added yet.
			if(locationReady && locationSettingsResolved)
				focusFirstStore = true;
			for (Result result : storeResults) {
				// After the first full pass sets the flag, this break skips every store on later
				// calls.
				if (storeMarkersAdded)
					break;
				LatLng latlng = new LatLng(Double.parseDouble(result.getLatitude()), Double.parseDouble(result.getLongitude()));
				if (focusFirstStore==true && storeResults.indexOf(result)==0)
					googleMap.addMarker(new MarkerOptions()
						.position(latlng)
						.a(result.getAddress())
						.b("Opening hours: "+result.getOperatingHours())).b();
				else
					googleMap.addMarker(new MarkerOptions()
						.position(latlng)
						.a(result.getAddress())
						.b("Opening hours: "+result.getOperatingHours()));
			}
			storeMarkersAdded = true;
		}
	}
	/**
	 * Replaces the button's click listener with one that centres a 1000 m circle on currentLatLng.
	 * performClick then runs it at once, and later clicks go straight to the new listener.
	 */
	private void bindMyLocationButton() {
		FloatingActionButton myLocationButton = (FloatingActionButton) findViewById(AppResources.Id.myLocationButton);
		myLocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The circle is centered on currentLatLng, which is set on every location fix.
				if (map.b() != null) {
					Circle mCircle = map.addCircle(new CircleOptions()
							.center(currentLatLng)
							.radius(1000.0)
							.a(AppResources.ColorRes.pink)
							.a(2.0F));
					mCircle.a(false);
					CameraUpdate mZoom = CameraUpdateFactory.newLatLngZoom(currentLatLng, calculateZoom(mCircle));
					map.b(mZoom);
				}
			}

		});
		// Runs the freshly set listener immediately, so the first tap also moves the camera.
		myLocationButton.performClick();
	}
	@Override
	public void onLocationChanged(Location location) {
		// Updated on every fix from either source; bindMyLocationButton reads currentLatLng set
		// here.
		currentLocation = location;
		currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
		// Only the first fix after the map is ready moves the camera and redraws the markers.
		// Later fixes just update currentLocation and currentLatLng.
		if(firstLocation == true && map != null) {
			Circle mCircle = map.addCircle(new CircleOptions()
					.center(currentLatLng)
					.radius(1000.0)
					.a(AppResources.ColorRes.pink)
					.a(2.0F));
			mCircle.a(false);
			CameraUpdate mZoom = CameraUpdateFactory.newLatLngZoom(currentLatLng, calculateZoom(mCircle));
			map.b(mZoom);
			firstLocation = false;
			onMapReady(map);
		}
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	/**
	 * Handles only storesRequestCode; any other code starts nothing.
	 */
	private void fetchStores(int requestCode) {
		switch (requestCode) {
			case storesRequestCode:
				StoresLoadTask storesLoadTask = new StoresLoadTask();
				storesLoadTask.setContext(this);
				storesLoadTask.setUrl(ApiClient.getInstance(this).getStoresApi(), this);
				// The store list is filtered by the same payment code that picks marker titles.
				storesLoadTask.addParam("payment_code", paymentCode);
				storesLoadTask.setMethod("get");
				storesLoadTask.setHeaders(AppUtils.getHeaders(this));
				storesLoadTask.start();
				break;
		}
	}
	/**
	 * Builds the client once; later calls see it non-null and do nothing. enableAutoManage ties
	 * the client to this activity.
	 */
	public void connectSelectedDevice() {
		if(apiClient == null){
			apiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
					.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
					.addApi(LocationServices.API)
					.addApi(Places.a)
					.addApi(Places.b)
					.enableAutoManage(this,this)
					.b();
		}
	}
	/**
	 * Calls apiClient.b() if the client exists, otherwise builds it; this runs on a background
	 * thread from onResume.
	 */
	public void moveToDefaultLocation() {
		if (apiClient!=null) {
			apiClient.b();
		}else{
			connectSelectedDevice();
		}
	}
	/**
	 * Acts only when the client exists and d() returns true: fused updates are removed, then c()
	 * is called on the client.
	 */
	public void showConnected(){
		if (apiClient != null && apiClient.d()) {
			removeLocationUpdates();
			apiClient.c();
		}
	}
	/**
	 * Creates the request used by both showDeviceChooser and requestLocationUpdates, so it must
	 * run before either of them.
	 */
	public void showDisconnected(){
		this.locationRequest = new LocationRequest();
		this.locationRequest.a(10000L);
		this.locationRequest.b(5000L);
		this.locationRequest.a(100);
	}
	/**
	 * Wraps the current locationRequest; calling this before showDisconnected would add a null
	 * request.
	 */
	public void showDeviceChooser() {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(locationRequest);
		locationSettingsRequest = builder.a();
	}
	public void checkLocationSettings(){
		// The settings result arrives in onResult below.
		LocationServices.SettingsApi.checkLocationSettings(apiClient,locationSettingsRequest).setResultCallback(this);
	}
	/**
	 * Without fine or coarse location permission no fused request is made and nothing is reported;
	 * the status callback ignores the result.
	 */
	protected void requestLocationUpdates() {
		if ((android.support.v4.app.a_2.b(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (android.support.v4.app.a_2.b(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this).setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
				}
			});
		}
	}
	/**
	 * Stops fused fixes to this listener; the status from the call is ignored.
	 */
	protected void removeLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) { }
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two flows return here: the place picker under placeRequestCode and the
		// settings-resolution dialog under request code 1.
		switch (requestCode) {
			case placeRequestCode:
				switch (resultCode) {
					// The search bar fades back in whatever the result,
					// including a cancel.
					case RESULT_OK:
						// On success the returned data yields a LatLng, and a 1000 m circle around
						// it sets the zoom, 15 as in a store pick; firstLocation is not changed
						// here.
						LatLng latlng = com.google.android.gms.location.places.a.a_2.a(this, data).c();
						Circle mCircle = map.addCircle(new CircleOptions()
								.center(latlng)
								.radius(1000.0)
								.a(AppResources.ColorRes.pink)
								.a(2.0F));
						mCircle.a(false);
						CameraUpdate mZoom = CameraUpdateFactory.newLatLngZoom(latlng,calculateZoom(mCircle));
						map.b(mZoom);
						break;
				}
				Animation aniSlide;
				aniSlide = AnimationUtils.loadAnimation(this, AppResources.anim.fadein);
				searchLayout.setVisibility(View.VISIBLE);
				searchLayout.startAnimation(aniSlide);
				break;
			// Matches the request code passed to startResolutionForResult in onResult; result
			// codes other than OK and cancel do nothing.
			case 1:
				switch (resultCode) {
					case RESULT_OK:
						locationSettingsResolved = true;
						Log.i("MapsMarkerActivity", "User agreed to make required location settings changes.");
						requestLocationUpdates();
						break;
					// The camera then falls back to the first store
					// or to the fixed default.
					case RESULT_CANCELED:
						locationSettingsResolved = false;
						Log.i("MapsMarkerActivity", "User chose not to make required location settings changes.");
						moveToDefaultLocationInternal();
						break;
				}
				break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		// Fills currentLocation only; currentLatLng waits for onLocationChanged.
		if ((android.support.v4.app.a_2.b(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (android.support.v4.app.a_2.b(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			currentLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		}
	}
	@Override
	public void onConnectionSuspended(int i) {
		// Repeats the same apiClient.b() call that moveToDefaultLocation makes.
		apiClient.b();
	}
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	}
	@Override
	public void onResult(LocationSettingsResult locationSettingsResult) {
		// The settings check started in onStart lands here. Success requests fused updates; a
		// fixable problem either opens the dialog or falls back.
		final Status status = locationSettingsResult.a();
		switch (status.e()) {
			case LocationSettingsStatusCodes.SUCCESS:
				Log.i("MapsMarkerActivity", "All currentLocation settings are satisfied.");
				requestLocationUpdates();
				break;
			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				Log.i("MapsMarkerActivity", "Location settings are not satisfied. Show the user a dialog toupgrade currentLocation settings ");
				try {
					// The dialog is offered only while firstLocation is true; once the camera has
					// moved, the fallback runs, and it does nothing after that point either.
					if(firstLocation == true)
						status.startResolutionForResult(this, 1);
					else
						moveToDefaultLocationInternal();
				} catch (IntentSender.SendIntentException e) {
					Log.i("MapsMarkerActivity", "PendingIntent unable to execute request.");
				}
				break;
			// Nothing more happens in this case; the camera stays put until a fix or a pick moves
			// it.
			case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
				Log.i("MapsMarkerActivity",
						"Location settings are inadequate, and cannot be fixed here. Dialog not created.");
				break;
		}
	}
	/**
	 * Only moves the camera while firstLocation is true. The first loaded store is the target, and
	 * without stores a fixed coordinate is used. Any exception is printed and leaves firstLocation
	 * set.
	 */
	private void moveToDefaultLocationInternal() {
		try{
			if(firstLocation == true) {
				LatLng latlng;
				if (storeResults != null) {
					// A loaded but empty list makes get(0) throw; the catch below prints it and
					// the camera stays put.
					latlng = new LatLng(Double.parseDouble(storeResults.get(0).getLatitude()), Double.parseDouble(storeResults.get(0).getLongitude()));
				} else {
					latlng = new LatLng(1.3521, 103.9198);
				}
				Circle mCircle = map.addCircle(new CircleOptions()
						.center(latlng)
						.radius(10000.0)
						.a(AppResources.ColorRes.pink)
						.a(2.0F));
				mCircle.a(false);

				// With a radius of 10000, calculateZoom gives 16 - log2(20) ≈ 16 - 4.32 = 11.68,
				// truncated to 11.
				CameraUpdate mZoom = CameraUpdateFactory.newLatLngZoom(latlng, calculateZoom(mCircle));
				map.b(mZoom);
				firstLocation = false;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Picks the zoom so a circle fits the view: 16 at a radius of 500, and one level lower for
	 * each doubling of the radius returned by b().
	 */
	public int calculateZoom(Circle circle) {
		final int MAX_ZOOM = 16;
		if(circle != null){
			double radius = circle.b();
			double scale = radius / 500;
			// The int cast truncates toward zero. A radius of 2000 gives scale 4 and zoom 14, and
			// one below 500 gives a zoom above 16.
			int zoom = (int) (MAX_ZOOM - Math.log(scale) / Math.log(2));

			return zoom;
		}
		else
			return 0;
	}


}
