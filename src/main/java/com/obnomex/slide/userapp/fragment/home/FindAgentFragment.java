/*
 * Shows a map screen for finding tellers and agents near the device, lets the user pick a service,
 * currency and amount to start a request, and shows or cancels a request already in progress.
 * Setup in a(View, Bundle) builds the places client, the views and the loading counter, then
 * starts two server calls: one asks whether a request is active, the other reads the user's own
 * teller registration and status. Each server call is an ApiTask subclass started from
 * requestByAction, and its onResponse reads the JSON status code to update the request panel, add
 * map markers or start a further call. The device-location lookup and the place picker both write
 * currentLatLng, which the nearby-teller search then reads. A broadcast receiver and a shared
 * loading counter carry background results back to the views.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.ViewConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.StringListAdapter;
import com.obnomex.slide.userapp.fragment.chat.ChatConversationFragment;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.MobileTellerFragment;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.RequestNearbyTellerFragment;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.TellerInfoFragment;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.TellerOfflineFragment;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter.NearbyCurrencyAdapter;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter.PlaceAutocompleteAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.agent.Agent;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.ewalletbalance.Result;
import com.obnomex.slide.userapp.model.isTeller.IsTeller;
import com.obnomex.slide.userapp.model.nearbyteller.Currency;
import com.obnomex.slide.userapp.model.nearbyteller.GoogleMapsGeocoding;
import com.obnomex.slide.userapp.model.nearbyteller.NearbyTelletModel;
import com.obnomex.slide.userapp.model.nearbyteller.RequestGet;
import com.obnomex.slide.userapp.model.nearbyteller.TellerInfoDetail;
import com.obnomex.slide.userapp.service.UpdateLocationService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;
import ui.effect.burst.BurstListener;
import ui.effect.burst.BurstAnimator;

public class FindAgentFragment extends AuthFragment implements OnMapReadyCallback {

    /**
     * Agent type strings; only MOBILE_AGENT_TYPE is compared here, in showAgentInfo, where every
     * other type gets the address and opening-hour layout.
     */
    public static String MOBILE_AGENT_TYPE = "poi_mobile_agent";
    public static String STORE_AGENT_TYPE = "poi_store_agent";
    public static String PLACE_TYPE = "poi_place";


    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private Circle accuracyCircle;
    private Circle locationCircle;

    private ImageView isLineImage;
    private TextView isLineText;
    private ActionMenuView actionMenuView;
    private MaterialRippleLayout materialRipple;

    private LoadingCompound loadingView;
    private RelativeLayout mapContainer;


    private View rootView;
    private Toolbar toolbar;
    private Handler handler;

    private Bitmap agentIcon;
    private Bitmap myLocationIcon;
    private Bitmap beTellerIcon;
    private Bitmap offlineIcon;
    private Bitmap onlineIcon;
    private Bitmap storeIcon;


    private LinearLayout requestLayout;
    private Button requestButton;
    private EditText amountField;
    private LinearLayout cancelRequestLayout;
    private TextView introText;
    private ImageView userPhoto;
    private ImageView callButton;
    private ImageView chatButton;
    private TextView tellerNameText;
    private TextView tellerTimeText;
    private TextView serviceText;
    private TextView accountText;
    private TextView feeText;
    private TextView totalPayableText;
    private TextView receivePayText;
    private RatingBar ratingBar;
    private Button cancelRequestButton;


    private Geocoder geocoder;
    private ImageView currentLocationButton;
    private AutoCompleteTextView placesAutoComplete;
    private ClearableAutoCompleteTextViewAsDropDown serviceDropDown;
    private ClearableAutoCompleteTextViewAsDropDown currencyDropDown;

    private GoogleApiClient googleApiClient;
    private PlaceAutocompleteAdapter placesAdapter;

    private NearbyCurrencyAdapter moneyTypeAdapter;
    private CurrencyAdapter currencyAdapter;

    /**
     * Last chosen position, written by moveToCurrentLocation from the device location and by
     * placeResultCallback from a picked place; the nearby search reads it directly, so it must be
     * set before ACTION_GEOCODE is dispatched.
     */
    private LatLng currentLatLng;
    /**
     * Parallel lists filled by initServiceSpinner: one drop-down position indexes both, so
     * serviceNames.get(i) is the label shown for the code serviceCodes.get(i).
     */
    private ArrayList<String> serviceNames;
    private ArrayList<String> serviceCodes;
    /**
     * Service code picked in the drop-down; null until the first pick. A code containing "top"
     * switches the currency list to wallet balances and turns on the balance check in the Request
     * button.
     */
    private String serviceType;
    /**
     * Currency code handed to the request screen; cleared whenever the service changes, because
     * the currency list is rebuilt for the new service.
     */
    private String countryCurrencyCode;
    private CountryCurrency countryCurrency;
    private EwalletBalance ewalletBalance;

    /**
     * Number of operations currently holding the loading view. It is null until initGeocoder runs,
     * and showLoading/hideLoading unbox it, so neither may run before that.
     */
    private Integer loadingCount;
    /**
     * viewState flips between these two values on every menu tap and decides which view the next
     * tap switches to.
     */
    private final static int VIEW_MAP = 1;
    private final static int VIEW_LIST = 2;
    private int viewState = VIEW_MAP;
    public static int MODE_LIST = 1;
    public static int MODE_MAP = 2;
    public static int MODE_REQUEST = 3;

    private int mode;
    private int layoutId = AppResources.Layout.findagentfragment_layout;

    private HomeTabFragment fragmentHost;
    /**
     * Shares requestByAction's dispatch with the REQUEST_ values, so all of these action numbers
     * must stay distinct or one branch would shadow another.
     */
    private final static int ACTION_GEOCODE = 2;

    private int REQUEST_GET_TELLERS = 100;
    private int REQUEST_IS_TELLER = 101;
    private int REQUEST_CANCEL = 102;
    private int REQUEST_NEARBY = 103;

    /**
     * Last teller list from a nearby search with status 13018; NearbyTellerTask replaces it on
     * every such answer, even with null.
     */
    private List<NearbyTelletModel.TellerFind> tellerList = new ArrayList<>();
    private TellerInfoDetail tellerDetail;
    /**
     * Markers from addTellerMarkers; each call appends to this list.
     */
    private List<Marker> markerList = new ArrayList<>();

    private double latitude;
    private double longitude;
    private double lastLatitude = 0.0;
    private double lastLongitude = 0.0;
    private String currentAddress = "";
    private String currentCity = "";
    private String currentCountry = "";

    /**
     * Status values for updateAgentStatus; any value other than these three leaves the status
     * label and icon as they were.
     */
    private int STATUS_TELLER_ONLINE = 0;
    private int STATUS_ONLINE_AGENT = 1;
    private int STATUS_OFFLINE = 2;
    private final static int STATUS_ONLINE = 1;

    private LatLng defaultLatLng = new LatLng(1.351251, 103.839241);

    /**
     * Read on marker taps; a marker with no entry yields a null selectedAgent, which showAgentInfo
     * ignores.
     */
    private HashMap<Marker, Agent> markerAgentMap = new HashMap<>();
    private Agent selectedAgent;
    private boolean showExitPrompt = true;

    /**
     * Set by RequestTask: true when the answer carries status 13026 and a request result, false
     * for any other status.
     */
    private boolean hasActiveRequest;
    /**
     * Written by the password-verification callback just before the cancel call, which puts it
     * into the cancel parameters.
     */
    private String requestId;
    /**
     * Wallet entry picked in the currency list while a top-up service is chosen; the Request
     * button compares its balance with the typed amount, and a null value counts as too low.
     */
    private Result selectedResult;
    private List<Currency.MoneyTypeBean> moneyTypes;
    /**
     * Position of a store agent, built from the request result when the navigation button is
     * tapped.
     */
    private LatLng tellerLatLng;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        mapFragment = ((SupportMapFragment)
                r().a(AppResources.Id.map));
        mapFragment.getMapAsync(this);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        // Order matters here: the places client must exist before initViews hands it to the
        // autocomplete adapter, and initGeocoder must set loadingCount to zero before the two
        // server calls, whose onStart hooks increment it.
        super.a(view, savedInstanceState);

        AppUtils.trackScreen(o(), "Screen: Find Agent");

        buildGoogleApiClient();
        initViews();
        initGeocoder();

        requestByAction(REQUEST_NEARBY);
        requestByAction(REQUEST_GET_TELLERS);
        setListeners();
        initServiceSpinner();
        initCurrency();

        // Paired with the unregister call in B; the two must stay matched, since Android throws
        // when a receiver that is not registered is unregistered.
        o().registerReceiver(locationReceiver, createRequestFilter());
    }

    /**
     * Receives the NEARBYTELLER_REQUEST_COMPLETED broadcast matched by createRequestFilter and
     * switches the panel back to the request form.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showRequestLayout();
        }
    };

    @Override
    public void f() {
        super.f();
        googleApiClient.b();
    }

    @Override
    public void g() {
        googleApiClient.c();
        super.g();
    }

    @Override
    public void B() {
        o().unregisterReceiver(locationReceiver);
        super.B();
    }

    @Override
    public void onVerificationSkipped() {
        // Only a positive answer continues to goToTransactions.
        CommonHelper.showConfirmRes(o(), AppResources.StringRes.exit_process, new CommonHelper.PositiveCallback() {
            @Override
            public void onPositive() {
                goToTransactions();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        googleMap.c().d(true);
        googleMap.c().a(true);
        googleMap.c().c(true);
        googleMap.c().e(true);
        googleMap.c().b(true);

        // A tap selects the agent mapped to that marker and fills the info card; returning false
        // lets the map also run its default marker handling.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                selectedAgent = markerAgentMap.get(marker);
                showAgentInfo();
                return false;
            }
        });

        // Both calls run 2000 ms later; loadAddress receives currentLatLng as
        // moveToCurrentLocation just left it, which is the older value when no device location is
        // found.
        if (u()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveToCurrentLocation();
                    loadAddress(currentLatLng);
                }

            }, 2000);

        }
    }

    private void initViews() {

        moneyTypes = new ArrayList<>();
        handler = new Handler();

        materialRipple = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.material);
        materialRipple.setRippleInAdapter(false);

        // Map pins are scaled to 52x72 px and the status icons below to 50x91 px; scaleBitmap
        // stretches each axis on its own, so the source aspect ratio is not kept.
        agentIcon = BitmapFactory.decodeResource(p(), AppResources.DrawableRes.slide_icn_map_agent);
        agentIcon = scaleBitmap(agentIcon, 52, 72);

        storeIcon = BitmapFactory.decodeResource(p(), AppResources.DrawableRes.slide_icn_map_store);
        storeIcon = scaleBitmap(storeIcon, 52, 72);

        myLocationIcon = BitmapFactory.decodeResource(p(), AppResources.DrawableRes.slide_ic_mylocation);
        myLocationIcon = scaleBitmap(myLocationIcon, 52, 72);

        beTellerIcon = BitmapFactory.decodeResource(p(), AppResources.DrawableRes.icon_beteller);
        beTellerIcon = scaleBitmap(beTellerIcon, 50, 91);

        offlineIcon = BitmapFactory.decodeResource(p(), AppResources.DrawableRes.teller_iconoffline);
        offlineIcon = scaleBitmap(offlineIcon, 50, 91);

        onlineIcon = BitmapFactory.decodeResource(p(), AppResources.DrawableRes.icon_telleronline);
        onlineIcon = scaleBitmap(onlineIcon, 50, 91);

        mapContainer = (RelativeLayout) rootView.findViewById(AppResources.Id.rlMapContainer);

        isLineImage = (ImageView) rootView.findViewById(AppResources.Id.isline_imag);
        isLineText = (TextView) rootView.findViewById(AppResources.Id.isline_txt);
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        currentLocationButton = (ImageView) rootView.findViewById(AppResources.Id.btn_current_location);
        // The my-location button image is scaled to 100x100 px the same way.
        Bitmap map = scaleBitmap(BitmapFactory.decodeResource(p(), AppResources.DrawableRes.button_mylocation), 100, 100);
        currentLocationButton.setImageBitmap(map);
        requestButton = (Button) rootView.findViewById(AppResources.Id.btn_request);
        amountField = (EditText) rootView.findViewById(AppResources.Id.amount_name);
        placesAutoComplete = (AutoCompleteTextView) rootView.findViewById(AppResources.Id.autocomplete_places);
        requestLayout = (LinearLayout) rootView.findViewById(AppResources.Id.request_layout);
        cancelRequestLayout = (LinearLayout) rootView.findViewById(AppResources.Id.cancel_requet_layout);
        introText = (TextView) rootView.findViewById(AppResources.Id.introduce);
        userPhoto = (ImageView) rootView.findViewById(AppResources.Id.user_photo);
        callButton = (ImageView) rootView.findViewById(AppResources.Id.btn_call);
        chatButton = (ImageView) rootView.findViewById(AppResources.Id.btn_chat);
        tellerNameText = (TextView) rootView.findViewById(AppResources.Id.teller_name);
        tellerTimeText = (TextView) rootView.findViewById(AppResources.Id.teller_time);
        serviceText = (TextView) rootView.findViewById(AppResources.Id.tv_service);
        accountText = (TextView) rootView.findViewById(AppResources.Id.tv_account);
        feeText = (TextView) rootView.findViewById(AppResources.Id.tv_fee);
        totalPayableText = (TextView) rootView.findViewById(AppResources.Id.tv_total_payable);
        ratingBar = (RatingBar) rootView.findViewById(AppResources.Id.ratingbar);
        cancelRequestButton = (Button) rootView.findViewById(AppResources.Id.btn_cancel_request);
        receivePayText = (TextView) rootView.findViewById(AppResources.Id.tv_receive_pay);

        // Receives googleApiClient, which is why buildGoogleApiClient runs before initViews.
        placesAdapter = new PlaceAutocompleteAdapter(o(),
                googleApiClient, null, null);
        placesAutoComplete.setAdapter(placesAdapter);

        toolbar.setNavigationIcon(p().getDrawable(AppResources.DrawableRes.slide_backbtn));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        serviceDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.choose_service);
        currencyDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.currency_name);
        actionMenuView = (ActionMenuView) rootView.findViewById(AppResources.Id.amv); // Find the ActionMenu

        MenuBuilder menu = actionMenuView.getMenu();

        // the menu item toggles between map and list view
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {
            }

            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
                // The icon is switched inside showMapView or showListView and viewState is written
                // right after, so viewState names the view now on screen.
                if (viewState == VIEW_MAP) {
                    showListView();
                    viewState = VIEW_LIST;
                } else {
                    showMapView();
                    viewState = VIEW_MAP;
                }

                return FindAgentFragment.this.a(item);
            }
        });

        // The menu is inflated before the showMapView/showListView call below, because both read
        // item 0 of this menu to set its icon.
        o().getMenuInflater().inflate(AppResources.Menu.menu_find_agents, menu);
        AppUtils.tintMenuIcons(menu, o());

        // viewState starts as VIEW_MAP, so the map shows first and the menu icon offers the list.
        if (viewState == VIEW_MAP) {
            showMapView();
        } else {
            showListView();
        }
    }

    /**
     * Switches the panel from the request form to the active-request card and fills the card from
     * the server result; with a null result only the panel switch and the default intro text
     * apply.
     */
    private void showRequestDetails(final RequestGet.ResultBean result) {

        if (u()) {
            cancelRequestLayout.setVisibility(View.VISIBLE);
            requestLayout.setVisibility(View.INVISIBLE);
            introText.setText(p().getString(AppResources.StringRes.teller_at_your_service));
            if (result != null) {
                // The photo URL is reached through a chain of getters; any exception on the way is
                // ignored, so the rest of the card is still filled.
                try {
                    ImageLoader2.loadImagePlaceholder(o(), result.getProfile_image_url().getUrl().getO(), userPhoto, AppResources.DrawableRes.slide_image_avatar);
                } catch (Exception e) {
                }
                // Role "store_agent" in any case marks a store agent: the chat button is drawn
                // selected and a different intro text is shown.
                final boolean isStoreAgent = result.getRole().equalsIgnoreCase("store_agent");
                chatButton.setSelected(isStoreAgent);
                introText.setText(isStoreAgent ? p().getString(AppResources.StringRes.store_teller_is_ready)
                        : p().getString(AppResources.StringRes.teller_at_your_service));
                tellerNameText.setText(result.getName());
                tellerTimeText.setText(result.getAddress());
                // A service containing "top" labels the card as a top-up with a payable total; any
                // other service is shown as cash-out with a receivable total.
                boolean isUsingTop = result.getService().contains("top");
                receivePayText.setText(isUsingTop ? p().getString(AppResources.StringRes.total_payable)
                        : p().getString(AppResources.StringRes.total_receviable));
                serviceText.setText(isUsingTop ? p().getString(AppResources.StringRes.Top_up)
                        : p().getString(AppResources.StringRes.Cash_out));
                // Each money field is the symbol, a space and the value: symbol "$" with amount 20
                // shows "$ 20".
                accountText.setText(result.getSymbol() + " " + result.getAmount());
                feeText.setText(result.getSymbol() + " " + result.getFee());
                totalPayableText.setText(result.getSymbol() + " " + result.getTotal_pay());
                // The rate must be an integer string; a value such as "4.5" makes Integer.valueOf
                // throw NumberFormatException here.
                ratingBar.setStar(Integer.valueOf(result.getRate()));
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.callPhone(o(), result.getMobile_number().getMobileNumber());
                    }
                });

                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // store agents get navigation, mobile agents get a chat
                        if (isStoreAgent) {
                            // The coordinates arrive as strings and are parsed only at tap time.
                            tellerLatLng = new LatLng(Double.valueOf(result.getLatitude()), Double.valueOf(result.getLongitude()));
                            openNavigation(tellerLatLng);
                        } else {
                            long chatId = 0;
                            // Reuses the first stored chat with this friend id, or inserts a new
                            // one and uses the id insertChat returns, so later taps find that chat
                            // instead of making another.
                            List<DBChat> dbChatList = getBaseActivity().chatManager.queryChatsByFriend(result.getUser_profile_id());
                            if (dbChatList.size() == 0) {
                                DBChat newChat = new DBChat(null, "", "1",
                                        UserPrefs.getInstance(o()).getSecret(), result.getUser_profile_id(), result.getName(),
                                        "", "",
                                        "",
                                        "0", true);
                                chatId = getBaseActivity().chatManager.insertChat(newChat);
                            } else {
                                chatId = dbChatList.get(0).getId();
                            }

                            ChatConversationFragment chatFragment = new ChatConversationFragment(chatId,
                                    "1", "", result.getUser_profile_id(), result.getName());
                            chatFragment.setHomeListener(fragmentHost);
                            fragmentHost.pushChildFragment(chatFragment);
                        }
                    }
                });
            }
        }
    }

    private void setListeners() {

        placesAutoComplete.setOnItemClickListener(placeItemClickListener);

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only becomes visible once serviceType is non-empty and the amount
                // parses as an integer (see setRequestButtonVisible), so both are expected to be
                // set here. For a top-up the wallet balance must cover the amount: balance 50 with
                // amount "80" shows the low-balance dialog, while balance 100 lets the request
                // through.
                boolean isUsingTop = serviceType.contains("top");
                // show low balance dialog
                if (isUsingTop && (selectedResult == null || selectedResult.getBalance() < Double.parseDouble(amountField.getText().toString()))) {
                    new MaterialDialog.Builder(getBaseActivity())
                            .a(p().getText(AppResources.StringRes.account_balance_more_trans_amount))
                            .c(AppResources.StringRes.OK)
                            .c().show();
                } else {
                    // The request screen receives the service code, the currency code and the
                    // amount text exactly as typed.
                    RequestNearbyTellerFragment requestFragment = new RequestNearbyTellerFragment();
                    requestFragment.setCallback(fragmentHost);
                    requestFragment.setFilters(serviceType, countryCurrencyCode, amountField.getText().toString());
                    fragmentHost.pushChildFragment(requestFragment);
                }
            }
        });

        // Returning true consumes the touch, so the field never enters normal text editing; the
        // keyboard is hidden and the list opened instead.
        currencyDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(o());
                currencyDropDown.showDropDown();
                currencyDropDown.handleTouch(rootView, event);
                return true;
            }
        });

        // Focus that arrives without a touch opens the same list with the keyboard hidden.
        currencyDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.hideKeyboard(o());
                    currencyDropDown.showDropDown();
                }
            }
        });

        serviceDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(o());
                serviceDropDown.showDropDown();
                serviceDropDown.handleTouch(rootView, event);
                return true;
            }
        });

        serviceDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.hideKeyboard(o());
                    serviceDropDown.showDropDown();
                }
            }
        });

        // The position indexes serviceCodes: 0 gives "top_up" and 1 gives "cash_out". Changing the
        // service clears the currency choice and swaps the currency adapter, wallet balances for a
        // top-up and country currencies otherwise.
        serviceDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serviceType = serviceCodes.get(position);
                countryCurrencyCode = "";
                currencyDropDown.setText("");

                if (serviceType.contains("top")) {
                    moneyTypeAdapter = new NearbyCurrencyAdapter(o(), ewalletBalance.getResult());
                    currencyDropDown.setAdapter(moneyTypeAdapter);
                } else {
                    currencyAdapter = new CurrencyAdapter(o(), countryCurrency);
                    currencyDropDown.setAdapter(currencyAdapter);
                }
                // The amount is checked without a length test here, but an empty string already
                // fails isNumeric.
                setRequestButtonVisible(!TextUtils.isEmpty(serviceType), isNumeric(amountField.getText().toString()));
            }
        });

        // The adapter read here must be the one installed for the current service, so serviceType
        // is tested the same way as in the service listener; for a top-up the picked balance entry
        // is also kept for the Request button's check.
        currencyDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (serviceType != null && serviceType.contains("top")) {
                    selectedResult = moneyTypeAdapter.getResult(position);
                    countryCurrencyCode = moneyTypeAdapter.getResult(position).getCountryCurrencyCode();
                } else {
                    countryCurrencyCode = currencyAdapter.getResultAt(position).getCode();
                }
            }
        });

        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke: "150" with a service chosen shows the button, while
                // "150." or an empty field hides it.
                setRequestButtonVisible(!TextUtils.isEmpty(serviceType), isNumeric(s.toString()) && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (mode == MODE_LIST) {

        }

        materialRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From this platform level on, the tap plays a burst animation and the camera
                // moves only when it ends; on older levels it moves at once.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    BurstAnimator burstView = BurstAnimator.attach(o());
                    burstView.setColors(new int[]{0x44FFFFFF, 0x44FFFFFF});
                    burstView.setDotNumber(0);
                    burstView.play(v, 100.0F, new BurstListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onEnd() {
                            moveToCurrentLocation();
                        }
                    });
                } else {
                    moveToCurrentLocation();
                }
            }
        });

        cancelRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Canceling needs password verification first; only onOpenWith continues, taking
                // its response string as the request id for the cancel call.
                requestPasswordVerification(new OpenCloseCallback() {
                    @Override
                    public void onOpen() {

                    }

                    @Override
                    public void onOpenWith(String openResponse) {
                        requestId = openResponse;
                        requestByAction(REQUEST_CANCEL);
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onCloseWith(String closeResponse) {

                    }
                });
            }
        });
    }

    /**
     * Each call must be matched by exactly one hideLoading call. Tasks call this from onStart and
     * the matching hide from onResponse. loadAddress calls it and GeocodeTask hides on every path.
     */
    public void showLoading() {
        synchronized (loadingCount) {
            loadingCount++;
            loadingView.show();
        }
    }

    /**
     * The view hides only when the count reaches zero or below: two showLoading calls followed by
     * one hideLoading leave the count at 1 and the view still shown.
     */
    private void hideLoading() {
        synchronized (loadingCount) {
            loadingCount--;
            if (loadingCount <= 0)
                loadingView.hide();
        }
    }

    /**
     * Must run before any showLoading or hideLoading, since both unbox loadingCount.
     */
    private void initGeocoder() {
        loadingCount = 0;
        geocoder = new Geocoder(o());
    }

    private void buildGoogleApiClient() {
        // The connection callbacks and the failure listener are empty, so connection events change
        // nothing in this class.
        googleApiClient = new GoogleApiClient.Builder(o())
                .addApi(Places.a)
                .addApi(Places.b)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {

                    }

                    @Override
                    public void onConnectionSuspended(int cause) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {

                    }
                }).b();
    }

    /**
     * Sets label text, icon, color and tap target together: STATUS_TELLER_ONLINE shows the
     * be-a-teller prompt that pushes MobileTellerFragment, while the offline and online states
     * both push TellerInfoFragment on tap.
     */
    private void updateAgentStatus(int status) {

        if (u()) {
            if (status == STATUS_TELLER_ONLINE) {
                isLineText.setOnClickListener(beTellerClickListener);
                isLineImage.setImageBitmap(beTellerIcon);
                isLineText.setText(a(AppResources.StringRes.be_a_teller));
                isLineText.setTextColor(p().getColor(AppResources.ColorRes.pink));
            } else if (status == STATUS_OFFLINE) {
                isLineText.setOnClickListener(statusClickListener);
                isLineImage.setImageBitmap(offlineIcon);
                isLineText.setText(a(AppResources.StringRes.off_line));
                isLineText.setTextColor(p().getColor(AppResources.ColorRes.LightGrey));
            } else if (status == STATUS_ONLINE_AGENT) {
                isLineText.setOnClickListener(statusClickListener);
                isLineImage.setImageBitmap(onlineIcon);
                isLineText.setText(a(AppResources.StringRes.on_line));
                isLineText.setTextColor(p().getColor(AppResources.ColorRes.LightGreen));
            }
        }
    }

    /**
     * Runs the same confirm-then-exit flow as onVerificationSkipped.
     */
    View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };

    /**
     * Attached by updateAgentStatus for STATUS_TELLER_ONLINE; pushes MobileTellerFragment onto the
     * host's child stack.
     */
    View.OnClickListener beTellerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobileTellerFragment mobileTellerFragment = new MobileTellerFragment();
            mobileTellerFragment.setNavigator(fragmentHost);
            fragmentHost.pushChildFragment(mobileTellerFragment);
        }
    };

    /**
     * Attached for both the offline and the online status.
     */
    View.OnClickListener statusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TellerInfoFragment tellerInfoFragment = new TellerInfoFragment();
            tellerInfoFragment.setNavigator(fragmentHost);
            fragmentHost.pushChildFragment(tellerInfoFragment);
        }
    };

    /**
     * Only the map container's visibility changes; the menu icon then shows the view that the next
     * tap switches to.
     */
    private void showMapView() {
        mapContainer.setVisibility(View.VISIBLE);
        actionMenuView.getMenu().getItem(0).setIcon(p().getDrawable(AppResources.DrawableRes.slide_ic_menu_findagent_list));

    }

    private void showListView() {
        mapContainer.setVisibility(View.GONE);
        actionMenuView.getMenu().getItem(0).setIcon(p().getDrawable(AppResources.DrawableRes.slide_ic_menu_findagent_map));

    }

    private void showAgentInfo() {
        if (selectedAgent == null)
            return;

        ImageView avatar = (ImageView) rootView.findViewById(AppResources.Id.imgAvatar);
        TextView tvTitle = (TextView) rootView.findViewById(AppResources.Id.tvTitle);
        TextView tvSubTitle = (TextView) rootView.findViewById(AppResources.Id.tvSubTitle);
        TextView tvOpeningHour = (TextView) rootView.findViewById(AppResources.Id.tvOpeningHour);
        TextView tvDistance = (TextView) rootView.findViewById(AppResources.Id.tvDistance);

        // Each optional field is hidden when empty, so a card reused for another agent never keeps
        // old text visible.
        if (!AppUtils.isEmpty(selectedAgent.getName())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(selectedAgent.getName());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (selectedAgent.getProfileImageUrl() != null && selectedAgent.getProfileImageUrl().getUrl() != null) {
            ImageLoader2.loadImagePlaceholder(n(), selectedAgent.getProfileImageUrl().getUrl().getM(), avatar, AppResources.DrawableRes.slide_image_avatar);
        }
        // Mobile agents show their agent id as subtitle; every other type shows its address and
        // opening hours, and tvOpeningHour is left unchanged for mobile agents.
        if (selectedAgent.getAgentType().equals(MOBILE_AGENT_TYPE)) {
            if (!AppUtils.isEmpty(selectedAgent.getAgentID())) {
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText(selectedAgent.getAgentID());
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }
        } else {
            // show address
            if (!AppUtils.isEmpty(selectedAgent.getAddress())) {
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText(selectedAgent.getAddress());
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }

            if (!AppUtils.isEmpty(selectedAgent.getOpening_hour())) {
                tvOpeningHour.setVisibility(View.VISIBLE);
                tvOpeningHour.setText(a(AppResources.StringRes.opening_hour)
                        + " " + selectedAgent.getOpening_hour());
            } else {
                tvOpeningHour.setVisibility(View.GONE);
            }
        }

        // A negative distance hides the field; zero or more is formatted by
        // CommonHelper.formatDistance.
        if (selectedAgent.getDistance() >= 0) {
            tvDistance.setVisibility(View.VISIBLE);
            tvDistance.setText(CommonHelper.formatDistance(selectedAgent.getDistance()));
        } else {
            tvDistance.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts only strings Integer.valueOf can parse: "42" and "-3" pass, while "4.5", " 42", ""
     * and values beyond the int range such as "3000000000" fail.
     */
    private boolean isNumeric(String str) {
        boolean isNumber = false;
        try {
            Integer.valueOf(str);
            isNumber = true;
        } catch (Exception e) {
        }
        return isNumber;
    }

    /**
     * The Request button is visible only when both flags are true; either one false hides it.
     */
    private void setRequestButtonVisible(boolean isServiceRequired, boolean isAmountRequired) {
        if (isServiceRequired && isAmountRequired) {
            requestButton.setVisibility(View.VISIBLE);
        } else {
            requestButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both lists are filled in the same order, which keeps each label at the index of its code.
     */
    private void initServiceSpinner() {
        serviceNames = new ArrayList<>();
        serviceCodes = new ArrayList<>();

        serviceNames.add(a(AppResources.StringRes.Top_up));
        serviceNames.add(a(AppResources.StringRes.Cash_out));

        serviceCodes.add("top_up");
        serviceCodes.add("cash_out");
        StringListAdapter adapter = new StringListAdapter(o(), serviceNames);
        serviceDropDown.setAdapter(adapter);
    }

    /**
     * Reads wallet balances and country currencies from the session; the currency list shows
     * country currencies until a top-up service is picked.
     */
    private void initCurrency() {
        ewalletBalance = SessionHelper.getInstance(o()).getEwalletBalance();
        countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();

        currencyAdapter = new CurrencyAdapter(o(), countryCurrency);
        currencyDropDown.setAdapter(currencyAdapter);
    }

    /**
     * Resolves the picked prediction's place id through the Places GeoDataApi; the position
     * arrives later in placeResultCallback.
     */
    private AdapterView.OnItemClickListener placeItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            com.google.android.gms.location.places.a_2 item = placesAdapter.getPrediction(position);
            String placeId = item.b();
            item.b(null);
            Places.GeoDataApi.getPlaceById(googleApiClient, placeId).setResultCallback(placeResultCallback);
        }

    };

    /**
     * Only the first place of the buffer is used: its position becomes currentLatLng and the
     * nearby search runs for it. The position is copied out before g_ is called on the buffer.
     */
    private ResultCallback<PlaceBuffer> placeResultCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {

            if (!places.a().d()) {
                places.g_();
                return;
            }

            final Place place = places.b(0);
            currentLatLng = place.c();
            places.g_();

            requestGeocode(currentLatLng.a, currentLatLng.b);
        }
    };

    /**
     * Each call starts a new thread, so two quick calls can finish in either order, and whichever
     * finishes last writes the address field.
     */
    private void loadAddress(LatLng latLng) {
        if (u()) {
            showLoading();
            GeocodeTask geocodeTask = new GeocodeTask(latLng);
            geocodeTask.start();
        }
    }

    /**
     * The coordinates choose the mode: non-zero latitude and longitude add one marker at that
     * position, while 0.0 for both adds one marker per teller in the list. "store_agent" in any
     * case picks the store icon, anything else the agent icon, and the camera is re-centered on
     * the device at the end.
     */
    private void addTellerMarkers(List<NearbyTelletModel.TellerFind> tellerList, Double latitude, Double longitude, String store_agent) {
        googleMap.a();

        // Both arguments are unboxed here, so null would throw; a real position with both values
        // exactly 0.0 also falls into list mode.
        if (latitude != 0.0 && longitude != 0.0) {
            markerList.add(googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon("store_agent".equalsIgnoreCase(store_agent) ? BitmapDescriptorFactory.fromBitmap(storeIcon) :
                            BitmapDescriptorFactory.fromBitmap(agentIcon))));
        } else {
            for (NearbyTelletModel.TellerFind teller : tellerList) {

                // Teller coordinates are strings parsed with Double.valueOf; a non-numeric value
                // throws and stops the loop.
                markerList.add(googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.valueOf(teller.getLatitude()), Double.valueOf(teller.getLongitude())))
                        .icon("store_agent".equalsIgnoreCase(teller.getRole()) ? BitmapDescriptorFactory.fromBitmap(storeIcon) :
                                BitmapDescriptorFactory.fromBitmap(agentIcon))));
            }
        }

        moveToCurrentLocation();
    }

    /**
     * Looks up the address for one position on its own thread and posts every view change back
     * through handler, which initViews created, because views may only be touched on that thread.
     */
    private class GeocodeTask extends Thread {

        private LatLng latLng;

        public GeocodeTask(LatLng latLng) {
            this.latLng = latLng;
        }

        @Override
        public void run() {
            super.run();

            if (latLng == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            } else {
                // Stays empty when fetchUrl throws, and the empty value skips the parsing below.
                String geocodeResult = "";

                try {
                    // Builds a Geocoding API request with the two coordinate components joined by
                    // a comma and the key string read from the resources.
                    String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.a + "," + latLng.b
                            + "&key="
                            + p().getString(AppResources.StringRes.app_key);
                    geocodeResult = fetchUrl(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // hideLoading is posted before parsing, so the loading count drops even if the
                // parsing below throws.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });

                if (!TextUtils.isEmpty(geocodeResult)) {
                    final GoogleMapsGeocoding geocoding = new GsonBuilder().create().fromJson(geocodeResult, GoogleMapsGeocoding.class);
                    // Only a status containing "OK" is used, and only the first result's formatted
                    // address is written; the adapter is switched off around setText and back on
                    // after.
                    if (geocoding.getStatus().contains("OK")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                placesAdapter.setEnabled(false);
                                placesAutoComplete.setText(geocoding.getResults().get(0).getFormatted_address());
                                placesAdapter.setEnabled(true);
                            }
                        });

                    }
                }
            }
        }
    }

    private void moveToCurrentLocation() {
        if (u()) {

            if (accuracyCircle != null) {
                accuracyCircle.a();
            }

            if (locationCircle != null) {
                locationCircle.a();
            }

            // With no device location, currentLatLng keeps its previous value, no new circles are
            // drawn and the camera does not move.
            Location location = getCurrentLocation();
            if (location != null) {
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                // The two circles share the center; their radii come from ViewConfig.maxLength and
                // ViewConfig.pageSize, and their colors from the resources.
                locationCircle = googleMap.addCircle(new CircleOptions()
                        .center(currentLatLng).radius((double) ViewConfig.maxLength).a((float) ViewConfig.initialPosition).b(p().getColor(
                                AppResources.ColorRes.translate_LightGray)));

                accuracyCircle = googleMap.addCircle(new CircleOptions()
                        .center(currentLatLng).radius((double) ViewConfig.pageSize).a((float) ViewConfig.initialPosition).b(p().getColor(
                                AppResources.ColorRes.Gray)));

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(currentLatLng)
                        .a(ViewConfig.fontSize)
                        .a();
                googleMap.a(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * Returns a last known fix, not a fresh one: the GPS provider is tried first and the network
     * provider only when GPS gave nothing. With both providers off the result is null.
     */
    public Location getCurrentLocation() {
        Location currentLocation = null;
        try {
            LocationManager locManager = (LocationManager) o().getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsEnable = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnable = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGpsEnable || isNetworkEnable) {
                // The permission check sits in the GPS branch: with neither location permission
                // granted it returns null at once.
                if (isGpsEnable && currentLocation == null && locManager != null) {
                    // no location permission at all
                    if (ActivityCompat.checkSelfPermission(o(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(o(),
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return currentLocation;
                    }
                    currentLocation =
                            locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }

                // Runs when GPS is off or had no cached fix.
                if (isNetworkEnable && currentLocation == null) {
                    if (locManager != null) {
                        currentLocation =
                                locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the method returns what it had found so far, which may
            // be null.
            e.printStackTrace();
        }

        return currentLocation;
    }

    /**
     * Scales each axis on its own: a 104x144 source with target 52x72 gets factors 0.5 and 0.5,
     * while a 100x100 source is squashed by 0.52 and 0.72. The float cast keeps the division from
     * truncating to 0.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale((float) newWidth / width, (float) newHeight / height);

        // recreate the new Bitmap
        return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, true);
    }

    /**
     * Reads the whole body into one string without line breaks, since readLine strips them. Any
     * exception inside the try is swallowed and yields an empty string; only closing in the
     * finally block can pass an IOException to the caller.
     */
    private String fetchUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
        } finally {
            if (iStream != null)
                iStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Resets the host's fragment stack, then broadcasts only while the host is attached.
     */
    public void goToTransactions() {
        fragmentHost.resetStack();
        Intent intent = new Intent("GO_TO_TRANSACTIONS_TRIGGERED");
        if (fragmentHost.o() != null)
            fragmentHost.o().sendBroadcast(intent);
    }

    /**
     * Stores the coordinates in latitude and longitude, but the nearby search reads currentLatLng;
     * each caller here passes currentLatLng's own components, so the two agree.
     */
    private void requestGeocode(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        requestByAction(ACTION_GEOCODE);
    }

    /**
     * Any exception while switching panels is swallowed, so a broadcast that arrives before the
     * views exist changes nothing.
     */
    public void showRequestLayout() {
        // Show request and Hide Cancel Request
        try {
            AppUtils.log(o(), "showRequestNotCancelRequestLayout");
            cancelRequestLayout.setVisibility(View.INVISIBLE);
            requestLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Only NEARBYTELLER_REQUEST_COMPLETED is matched, so locationReceiver gets no other action.
     */
    private IntentFilter createRequestFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NEARBYTELLER_REQUEST_COMPLETED");
        return intentFilter;
    }

    /**
     * Every child screen this fragment pushes and goToTransactions go through this host, so it
     * must be set before any of them runs.
     */
    public void setFragmentHost(HomeTabFragment fragmentHost) {
        this.fragmentHost = fragmentHost;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Builds a google.navigation: URI from the teller's coordinates, limited to the Google Maps
     * package, and hands it to a; when that package is not installed nothing happens.
     */
    public void openNavigation(LatLng tellerLatLng) {

        if (isPackageInstalled(n(), "com.google.android.apps.maps")) {
            Uri navigationIntentUri = Uri.parse("google.navigation:q=" + tellerLatLng.a + "," + tellerLatLng.b);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            a(mapIntent);
        }

    }

    /**
     * Collects every installed package name and tests for an exact match, so the full package name
     * must be given; a null package list counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String appUri) {

        // Get packages installed in the device
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        List<String> allPackages = new ArrayList<>();
        if (packs != null) {

            for (int i = 0; i < packs.size(); i++) {
                PackageInfo packageInfo = packs.get(i);
                allPackages.add(packageInfo.packageName);

            }
        }
        return allPackages.contains(appUri);

    }

    /**
     * Maps each action number to one task: REQUEST_GET_TELLERS runs IsTellerTask,
     * REQUEST_IS_TELLER runs TellerDetailTask, REQUEST_CANCEL runs CancelRequestTask,
     * REQUEST_NEARBY runs RequestTask and ACTION_GEOCODE runs NearbyTellerTask. Any other number
     * does nothing.
     */
    private void requestByAction(int action) {
        if (action == REQUEST_GET_TELLERS) {
            IsTellerTask isTellerTask = new IsTellerTask();
            isTellerTask.setUrl(getApiManager().getIsTellerUrl(), getBaseActivity());
            isTellerTask.setMethod("post");
            isTellerTask.setContext(o());
            // The two teller calls set a timeout of 120; the cancel, status and nearby calls keep
            // the ApiTask default.
            isTellerTask.setTimeout(120);
            isTellerTask.setParams(AppUtils.getDefaultParams(o()));
            isTellerTask.start();
        } else if (action == REQUEST_IS_TELLER) {
            TellerDetailTask tellerDetailTask = new TellerDetailTask();
            tellerDetailTask.setUrl(getApiManager().getTellerDetailUrl(), getBaseActivity());
            tellerDetailTask.setMethod("post");
            tellerDetailTask.setContext(o());
            tellerDetailTask.setTimeout(120);
            tellerDetailTask.setParams(AppUtils.getDefaultParams(o()));
            tellerDetailTask.start();
        } else if (action == REQUEST_CANCEL) {
            CancelRequestTask cancelRequestTask = new CancelRequestTask();
            cancelRequestTask.setUrl(getApiManager().getCancelRequestUrl(), getBaseActivity());
            cancelRequestTask.setMethod("post");
            cancelRequestTask.setContext(o());
            // The cancel parameters carry requestId, written just before by the
            // password-verification callback.
            cancelRequestTask.setParams(AppUtils.buildCancelParams(o(), requestId));
            cancelRequestTask.start();
        } else if (action == REQUEST_NEARBY) {
            RequestTask requestTask = new RequestTask();
            requestTask.setUrl(getApiManager().getRequestStatusUrl(), getBaseActivity());
            requestTask.setMethod("post");
            requestTask.setContext(o());
            requestTask.setParams(AppUtils.getDefaultParams(o()));
            requestTask.start();
        } else if (action == ACTION_GEOCODE) {
            AppUtils.hideKeyboard(o());
            NearbyTellerTask nearbyTellerTask = new NearbyTellerTask();
            nearbyTellerTask.setMethod("post");
            nearbyTellerTask.setUrl(ApiClient.getInstance(o()).getNearbyTellerUrl(), getBaseActivity());
            // The position goes in as regular params while the service and currency filters go in
            // as empty post params.
            nearbyTellerTask.addParam("latitude", currentLatLng.a);
            nearbyTellerTask.addParam("longitude", currentLatLng.b);
            nearbyTellerTask.addPostParam("service_type", "");
            nearbyTellerTask.addPostParam("country_currency_code", "");
            nearbyTellerTask.setParams(AppUtils.getDefaultParams(o()));
            nearbyTellerTask.start();
        }
    }

    /**
     * Checks the user's teller registration: 13001 shows the be-a-teller prompt, 13000 records the
     * registration in the session, starts UpdateLocationService and chains the details call, and
     * any other code shows a short error toast. Any exception, parsing errors included, is
     * swallowed.
     */
    private class IsTellerTask extends ApiTask {

        @Override
        protected void onStart() {
            showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            hideLoading();
            try {
                if (response != null) {
                    IsTeller data;
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    data = gsonBuilder.create().fromJson(response.body, IsTeller.class);

                    AppUtils.log(o(), "GetISTellerTask : " + response.body);
                    if (data.getStatus_code() == 13001) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateAgentStatus(STATUS_TELLER_ONLINE);
                            }
                        });
                    } else if (data.getStatus_code() == 13000) {
                        SessionHelper.getInstance(o()).setTellerRegistered(true); // Set teller to true

                        Intent intent = new Intent(n(), UpdateLocationService.class);
                        n().startService(intent);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The details call is started through handler rather than straight
                                // from this callback.
                                requestByAction(REQUEST_IS_TELLER);
                            }

                        });
                    } else {
                        Toast.makeText(o(), "get message error", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the teller's own details. It never calls showLoading, so onResponse must not call
     * hideLoading either, or the shared count would drift below zero.
     */
    private class TellerDetailTask extends ApiTask {

        @Override
        protected void onStart() {

        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Only status 13002 changes anything: is_online "Y" in any case shows the online
            // state, while "N" shows the offline state after first pushing TellerOfflineFragment,
            // unless the session says the teller info was already shown.
            if (response != null) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                AppUtils.log(o(), "GetTellerDetialTask: " + response.body);

                tellerDetail = gson.fromJson(response.body, TellerInfoDetail.class);
                if (tellerDetail.getStatus_code() == 13002) {
                    if ("Y".compareToIgnoreCase(tellerDetail.getResult().getIs_online()) == 0) {
                        updateAgentStatus(STATUS_ONLINE_AGENT);
                    } else if ("N".compareToIgnoreCase(tellerDetail.getResult().getIs_online()) == 0) {

                        if (showExitPrompt && !SessionHelper.getInstance(o()).isTellerInfoShown()) {
                            TellerOfflineFragment nearbyFragment = new TellerOfflineFragment();
                            nearbyFragment.setNavigator(fragmentHost);
                            nearbyFragment.setTellerDetail(tellerDetail);
                            fragmentHost.pushChildFragment(nearbyFragment);
                        }

                        updateAgentStatus(STATUS_OFFLINE);
                    }
                }
            }
        }
    }

    /**
     * Asks whether a request is in progress; the answer chooses between the active-request card
     * and the request form followed by a nearby search.
     */
    private class RequestTask extends ApiTask {

        @Override
        protected void onStart() {
            showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            hideLoading();
            if (!u()) return; // the screen was left (back, or Request tapped) before the answer came: no location, nothing to show
            // A null response falls back to the request form without a nearby search.
            if (response == null) {
                cancelRequestLayout.setVisibility(View.INVISIBLE);
                requestLayout.setVisibility(View.VISIBLE);
            } else if (AppUtils.isResponseValid(response, o(), FindAgentFragment.this)) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                RequestGet data;

                data = gsonBuilder.create().fromJson(response.body, RequestGet.class);
                // With status 13026 the result holds a request: its teller gets a single marker
                // and the card is filled from the same result.
                if (data.getStatus_code() == 13026) {
                    hasActiveRequest = true;
                    RequestGet.ResultBean result = data.getResult();
                    addTellerMarkers(null, Double.valueOf(result.getLatitude()), Double.valueOf(result.getLongitude()),
                            result.getRole());
                    showRequestDetails(data.getResult());
                } else {
                    hasActiveRequest = false;
                    cancelRequestLayout.setVisibility(View.INVISIBLE);
                    requestLayout.setVisibility(View.VISIBLE);
                    // With no active request, this searches for tellers around the device.
                    moveToCurrentLocation();
                    if (currentLatLng != null) {
                        requestGeocode(currentLatLng.a, currentLatLng.b);
                    }
                }
            }
        }

    }

    private class CancelRequestTask extends ApiTask {

        @Override
        protected void onStart() {
            showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            hideLoading();
            if (response != null) {
                JsonParser parser = new JsonParser();
                JsonObject data = (JsonObject) parser.parse(response.body);
                AppUtils.log(o(), "GetCancelRequestTask: " + response.body);
                // Status 13030 returns the panel to the request form, restores the intro text and
                // reruns the nearby search; any other code shows the server's message as a long
                // toast.
                if (data.get("status_code").getAsInt() == 13030) {
                    cancelRequestLayout.setVisibility(View.INVISIBLE);
                    requestLayout.setVisibility(View.VISIBLE);
                    introText.setText(p().getString(AppResources.StringRes.choose_service_enter_amount));
                    if (currentLatLng != null) {
                        requestGeocode(currentLatLng.a, currentLatLng.b);
                    }
                } else {
                    Toast.makeText(o(), data.get("message").getAsString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private class NearbyTellerTask extends ApiTask {
        @Override
        protected void onStart() {
            showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            hideLoading();
            if (response != null) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                NearbyTelletModel data = gsonBuilder.create().fromJson(response.body, NearbyTelletModel.class);
                // Only status 13018 with a non-empty list adds markers; passing 0.0 for both
                // coordinates selects addTellerMarkers' list mode.
                if (data.getStatus_code() == 13018) {
                    tellerList = data.getResult();
                    if (tellerList != null && tellerList.size() > 0) {
                        addTellerMarkers(tellerList, 0.0, 0.0, "");
                    }
                }
            }
        }
    }
}
