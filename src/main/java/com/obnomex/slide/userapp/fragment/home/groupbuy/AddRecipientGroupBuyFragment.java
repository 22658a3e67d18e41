/*
 * Lets the user enter a recipient's alias, mobile number, country dialing code and optional photo,
 * then hands a filled Recipient to a newly built AddressEditFragment pushed onto the host tab. On
 * view creation it fills the inputs from any given recipient and requests the country list to set
 * up the country picker. At the same time it loads login, country, province and city data from the
 * session in the background; when opened from the profile, the save runs automatically once that
 * load finishes. The picker callbacks store the chosen dialing and country codes, which
 * saveRecipient later reads, and picking a photo uploads it so a successful response can supply
 * the avatar stored on the recipient. Callers configure the screen through its setters before it
 * is shown.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.StringResultCallback;
import com.obnomex.slide.userapp.constant.StatusCode;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.remittance2.MultiRemitConfirmFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleJSON;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import java.io.File;

import lib.ui.helper.ViewHelper;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

public class AddRecipientGroupBuyFragment extends AuthFragment implements CountrySelectedListener, CountryChangedListener {
    /**
     * Toolbar back goes through onVerificationSkipped, so it clears finishOnBack before navigating
     * back, the same as the other exit path.
     */
    View.OnClickListener toolbarBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onVerificationSkipped();
        }
    };
    public static int defaultType = 1;
    /**
     * Cleared before any navigation this fragment starts itself, both on toolbar back and after a
     * save.
     */
    public boolean finishOnBack = true;
    private CountryList countryList;
    /**
     * 1 routes the next screen's result to paymentFragment and 2 to addressCallback; any other
     * value leaves the next screen at type 101 with no fragment listener.
     */
    private int addressType = 1;
    private boolean fromProfile = false;
    private boolean keepOpen = false;
    private boolean useDefault = false;
    private Toolbar toolbar;
    private Spinner countrySpinner;
    private AppCompatButton addButton;
    private LoadingCompound loadingView;
    private RelativeLayout rootLayout;
    private LinearLayout phoneCodeLayout;
    private ClearableEditText aliasInput, mobileInput;
    private ViewHelper photoPicker;
    private ImageView profileImage;
    /**
     * The two selected codes stay null until a picker callback fires; photoUri is set to the same
     * path as photoPath when a photo is picked, and avatar is set only by an upload response with
     * status 4852.
     */
    private String photoUri, photoPath, avatar, selectedDialingCode, selectedCountryCode;
    private ProfileItem profileItem;
    private CountryList countries;
    private com.obnomex.slide.userapp.model.addresslisting.Result addressResult;
    private City city;
    private Province province;
    private GroupBuyPaymentFragment paymentFragment;
    private AddressBookFragment addressBookFragment;
    /**
     * When set and its launchedEdit flag is true, saving hands the recipient back to this fragment
     * instead of pushing a new address screen.
     */
    private AddressEditFragment targetFragment;
    private View rootView;
    private SimpleJSON response;
    private MultiRemitConfirmFragment addressCallback;
    private HomeTabFragment hostFragment;
    private Recipient recipient;
    private NewUserLogin loginInfo;
    private com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode;

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public void setFromProfile(boolean fromProfile) {
        this.fromProfile = fromProfile;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public void setProfileItem(ProfileItem profileItem) {
        this.profileItem = profileItem;
    }

    public void setPaymentFragment(GroupBuyPaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    public void setAddressCallback(MultiRemitConfirmFragment addressCallback) {
        this.addressCallback = addressCallback;
    }

    public void setAddressBookFragment(AddressBookFragment addressBookFragment) {
        this.addressBookFragment = addressBookFragment;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    public void setTargetFragment(AddressEditFragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    public void setDeliveryMode(com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setHostFragment(HomeTabFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    public void setCountries(CountryList countries) {
        this.countries = countries;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setAddressResult(com.obnomex.slide.userapp.model.addresslisting.Result addressResult) {
        this.addressResult = addressResult;
    }

    public void setLoginInfo(NewUserLogin loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because initViews looks up views on it and the country picker
        // is given it after this returns.
        rootView = inflater.inflate(R.layout.addrecipientgroupbuyfragment_layout, container, false);
        return rootView;
    }

    /**
     * initViews method contains all initialization
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, toolbarBackListener, this, false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);
        phoneCodeLayout = (LinearLayout) rootView.findViewById(R.id.LLPhoneCode);
        countrySpinner = (Spinner) rootView.findViewById(R.id.spinner2);
        addButton = (AppCompatButton) rootView.findViewById(R.id.btnAdd);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        aliasInput = (ClearableEditText) rootView.findViewById(R.id.etAlias);
        mobileInput = (ClearableEditText) rootView.findViewById(R.id.etMobileNo);

        // On focus change, strips leading zeros by parsing the text as an int, e.g. "0812" becomes
        // "812". Text that does not start with 0 is left untouched. Text too long for an int, or
        // not numeric, throws and is ignored, so it stays as typed. Input of only zeros becomes
        // "0", which saveRecipient still rejects.
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!AppUtils.isEmptyText(mobileInput)) {
                        if (!mobileInput.getText().toString().startsWith("0"))
                            return;
                        int getNumber = Integer.parseInt(mobileInput.getText().toString());
                        mobileInput.setText(String.valueOf(getNumber));
                    }
                } catch (Exception ex) {

                }
            }
        });

        profileImage = (ImageView) rootView.findViewById(R.id.ivProfile);
        photoPicker = ViewHelper.with(getActivity());
    }


    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because fillRecipient and the listeners below use the views it
        // looks up.
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Add Recipient Group Buy");

        fillRecipient();
        // The country list request runs alongside the session load below, and its response sets up
        // the country picker on its own.
        loadCountries();

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            // Starts true and is cleared only when every session read below finishes without
            // throwing; onPostExecute stops early while it is still true, so a failed load skips
            // the automatic save.
            boolean success = true;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // Session reads run off the UI thread, and their results replace whatever the
                    // setters supplied for these fields.
                    loginInfo = SessionHelper.getInstance(getActivity()).getUserLogin();

                    countries = SessionHelper.getInstance(getActivity()).getCountryList();
                    province = SessionHelper.getInstance(getActivity()).getProvince();
                    city = SessionHelper.getInstance(getActivity()).getCity();
                    success = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                loadingView.hideLoading(true);

                if (success)
                    return;
                // Screens opened from the profile save straight away once the session data is in,
                // without waiting for the add button.
                if (fromProfile) {
                    saveRecipient();
                }
            }
        });

        phoneCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole phone-code row opens the spinner's dropdown, as if the spinner itself
                // were tapped.
                if (countrySpinner == null)
                    return;
                countrySpinner.performClick();
            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions thrown by saveRecipient on the UI thread are logged and swallowed, so
                // the click does not crash the screen.
                try {
                    if (useDefault)
                        saveRecipient();
                    else
                        saveRecipient();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker callback is registered on the activity before the gallery opens, so
                // the picked file reaches this fragment, which records its path and starts the
                // upload.
                photoPicker.apply(v);
                getBaseActivity().setPhotoPicker(new DefaultCallback() {
                    @Override
                    public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                        photoPath = imageFile.getAbsolutePath();
                        photoUri = photoPath;
                        // 9889 is the only upload type startUpload acts on.
                        startUpload(9889);
                    }
                });

                openGalleryWithPermission();
            }
        });
    }

    /**
     * Copies only non-blank alias and mobile values from a recipient given through setRecipient;
     * with no recipient the inputs stay empty.
     */
    private void fillRecipient() {
        if (recipient != null) {
            if (!AppUtils.isNullOrBlank(recipient.getAlias())) {
                aliasInput.setText(recipient.getAlias());
            }
            if (!AppUtils.isNullOrBlank(recipient.getMobile_number())) {
                mobileInput.setText(recipient.getMobile_number());
            }
        }
    }

    private void loadCountries() {
        // Sends a GET for page 1 with a limit of 100 and response caching enabled under the key
        // getCountryList; the response reaches handleCountryList through CountryListTask.
        CountryListTask task = new CountryListTask();
        task.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
        task.setContext(getActivity());
        task.setMethod("get");
        task.setCache(getActivity(), true, "getCountryList", 604800);
        task.addParam("page", 1);
        task.addParam("limit", 100);
        task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        task.execute();
    }

    /**
     * Ignores any list whose status code is not SUCCESS. Otherwise it may save the list to the
     * session in the background, then on the UI thread shows the country picker preselected with a
     * code chosen in this order: the list entry whose dialing code matches the recipient's
     * (ignoring case), else the recipient's residing country code, else, with no recipient, the
     * current country code.
     */
    public void handleCountryList(final CountryList countryList, final boolean cache) {
        if (countryList.getStatusCode() != StatusCode.SUCCESS.intValue())
            return;

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // CountryListTask passes false, so a freshly fetched list is not written to
                    // the session on that path.
                    if (cache) {
                        SessionHelper.getInstance(getActivity()).saveCountryList(countryList);
                    }
                } catch (Exception ex) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    if (recipient != null) {
                        if (!CommonHelper.isNullOrBlank(recipient.getDialing_code())) {

                            String countryCode = null;
                            // Takes the first entry whose dialing code matches; e.g. a recipient
                            // dialing code of "65" selects that entry's country code, and later
                            // entries are not checked.
                            for (com.obnomex.slide.userapp.model.countrylist.Result code : countryList.getResult()) {
                                if (code.getDialingCode().compareToIgnoreCase(recipient.getDialing_code()) == 0) {
                                    countryCode = code.getCode();
                                    break;
                                }
                            }

                            if (!CommonHelper.isNullOrBlank(countryCode)) {
                                showCountryPickerWithTitle(countryList, rootView, AddRecipientGroupBuyFragment.this,
                                        AddRecipientGroupBuyFragment.this, 2, countryCode);
                            } else {
                                showCountryPickerWithTitle(countryList, rootView, AddRecipientGroupBuyFragment.this,
                                        AddRecipientGroupBuyFragment.this,
                                        2, recipient.getResiding_country_code());
                            }
                        } else {
                            showCountryPickerWithTitle(countryList, rootView, AddRecipientGroupBuyFragment.this,
                                    AddRecipientGroupBuyFragment.this, 2,
                                    recipient.getResiding_country_code());
                        }
                    } else {
                        // With no recipient, the picker is shown once with the code
                        // getCurrentCountryCode returns right away, and again from the callback
                        // with the code it reports.
                        showCountryPickerWithTitle(countryList, rootView, AddRecipientGroupBuyFragment.this,
                                AddRecipientGroupBuyFragment.this, 2,
                                AppUtils.getCurrentCountryCode(getActivity(), new StringResultCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        showCountryPickerWithTitle(countryList, rootView, AddRecipientGroupBuyFragment.this,
                                                AddRecipientGroupBuyFragment.this, 2, result);
                                    }
                                }));
                    }
                } catch (Exception ex) {
                    // Any failure while choosing a code falls back to a picker with no preselected
                    // country.
                    showCountryPicker(countryList, rootView, AddRecipientGroupBuyFragment.this, AddRecipientGroupBuyFragment.this, 2);
                }
            }
        });
    }


    /**
     * Validates the mobile number, then copies the inputs and selections into the recipient,
     * creating one if needed. It then either hands the recipient back to an editing
     * AddressEditFragment or pushes a new AddressEditFragment on the host tab.
     */
    private void saveRecipient() {
                /*
                    * Mobile Number cannot have zero infront
                    * verifiy if it has Zero Infront
                * */

        if (!AppUtils.isEmptyText(mobileInput)) {
            // The check stops the save before any loading starts; an empty number passes it.
            if (mobileInput.getText().toString().startsWith("0")) {
                AppUtils.showToast(getActivity(), "Mobile No. cannot have leading zero");
                return;
            }
        }

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            String mobileNumber, alias;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
                // Input text is read here on the UI thread; doInBackground only writes the
                // captured strings into the recipient.
                alias = aliasInput.getText().toString();
                mobileNumber = mobileInput.getText().toString();
                // Creating the recipient here gives the setters below and the next screen a
                // non-null recipient.
                if (recipient == null)
                    recipient = new Recipient();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Drops the first character when the code contains a plus, e.g. "+65" is
                    // stored as "65". With no country picked yet the code is null, the call
                    // throws, and the recipient keeps its earlier dialing code.
                    if (selectedDialingCode.contains("+")) {
                        recipient.setDialing_code(selectedDialingCode.substring(1));
                    } else {
                        recipient.setDialing_code(selectedDialingCode);
                    }
                } catch (Exception e) {
                }

                // Each setter sits in its own try, so a failure in one does not skip the rest.
                try {
                 recipient.setMobile_number(mobileNumber);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    recipient.setAlias(alias);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    recipient.setAvatar(avatar);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    recipient.setPhotoUri(photoUri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading();

                // Cleared before leaving, as onVerificationSkipped does.
                finishOnBack = false;


                try {
                    // With no target fragment the null access throws and is logged, so the flow
                    // continues to the new address screen below. When editing, the recipient goes
                    // back to the target and the activity goes back twice.
                    if (targetFragment.launchedEdit) {
                        targetFragment.setRecipient(recipient);
                        getBaseActivity().onBackPressed();
                        getBaseActivity().onBackPressed();
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // Builds the next screen from the session data loaded in onViewCreated and the
                // current selections; type 101 stays only when addressType is neither 1 nor 2.
                AddressEditFragment fragment = new AddressEditFragment();
                fragment.setCountryList(countries);
                fragment.setProvinceList(province);
                fragment.setCityList(city);
                fragment.setAddressType(101);
                fragment.setUserLogin(loginInfo);
                fragment.setPreselectedCountry(selectedCountryCode);
                fragment.setEditing(useDefault);
                fragment.setRecipient(recipient);
                fragment.setDeliveryMode(deliveryMode);
                // fromProfile decides whether the next screen returns its result, and keepOpen is
                // passed as its finish-after-save flag.
                fragment.setReturnResult(fromProfile);
                fragment.setFinishAfterSave(keepOpen);
                fragment.setAddressSelector(AddRecipientGroupBuyFragment.this);
                fragment.setAddressListener(addressBookFragment);

                try {
                    // Starts with the address given through setAddressResult; the profile branch
                    // below may replace it.
                    fragment.setAddressResult(addressResult);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // From the profile, goes back once and replaces the address with one built
                    // from the profile's host address. A null profileItem or host address throws
                    // here, and the earlier address stays in place.
                    if (fromProfile) {
                        getBaseActivity().onBackPressed();
                        com.obnomex.slide.userapp.model.addresslisting.Result addressResult = new com.obnomex.slide.userapp.model.addresslisting.Result();
                        addressResult.setAddress(profileItem.getResult().getHostAddress().getAddress());
                        addressResult.setCountryCode(profileItem.getResult().getHostAddress().getCountry());
                        addressResult.setProvince(profileItem.getResult().getHostAddress().getProvince());
                        addressResult.setCity(profileItem.getResult().getHostAddress().getCity());
                        addressResult.setPostalCode(profileItem.getResult().getHostAddress().getPostalCode());
                        fragment.setAddressResult(addressResult);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Picks the listener that receives the next screen's result: paymentFragment for
                // type 1, addressCallback for type 2.
                if (addressType == 1) {
                    fragment.setAddressType(1);
                    fragment.setFragmentListener(paymentFragment);
                } else if (addressType == 2) {
                    fragment.setAddressType(2);
                    fragment.setFragmentListener(addressCallback);
                }

                fragment.setNavigationHost(hostFragment);

                if (profileItem != null) {
                    fragment.setProfile(profileItem);
                }

                // The new screen is pushed on the host tab, so hostFragment must be set before
                // saving.
                hostFragment.pushChildFragment(fragment);
            }
        });
    }

    /**
     * Both picker callbacks store the dialing and country codes that saveRecipient reads; a null
     * country throws inside the try and leaves the previous values.
     */
    @Override
    public void onCountrySelected(Country selected) {
        try {
            selectedDialingCode = selected.getDialCode();
            selectedCountryCode = selected.getCountryCode();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCountryChanged(Country alteredCountry) {
        try {
        selectedDialingCode = alteredCountry.getDialCode();
        selectedCountryCode = alteredCountry.getCountryCode();
            } catch (Exception ex) {
        }
    }

    @Override
    public void onVerificationSkipped() {
        finishOnBack = false;
        getBaseActivity().onBackPressed();
    }

    /**
     * Only type 9889 starts an upload; any other type does nothing. The picked file is sent as a
     * multipart POST with the app headers.
     */
    private void startUpload(int type) {
        switch (type) {
            case 9889: {
                PhotoUploadTask task = new PhotoUploadTask();
                task.setUrl(getApiManager().getUploadPhotoUrl(), getBaseActivity());
                task.setContext(getActivity());
                task.setMethod("post");
                task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                task.setMultipart(true);
                task.setFile(new TypedFile("multipart/form-data", new File(photoPath)));
                task.execute();
            }

            break;
        }
    }


    /**
     * Uploads the picked photo after shrinking the file. On success it stores the returned avatar
     * and shows the local photo in the profile image.
     */
    private class PhotoUploadTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        public void prepare() {
            try {
                // The file at photoPath is shrunk before super.prepare builds the request; if
                // shrinking throws, the error is logged and super.prepare is skipped.
                ImageLoader2.saveSmallerImage(photoPath, 720, 720, 1000000, 100);
                super.prepare();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            // The message is read before parsing so the catch block can still show it when the
            // response is invalid.
            String message = AppUtils.getErrorMessage(getActivity(), response);

            try {
                if (AppUtils.isResponseValid(response, getActivity(), AddRecipientGroupBuyFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    AddRecipientGroupBuyFragment.this.response = gson.fromJson(response.body, SimpleJSON.class);

                    // Only status 4852 sets the avatar; any other status just shows the message.
                    if (AddRecipientGroupBuyFragment.this.response.getStatusCode() == 4852) {
                        avatar = AddRecipientGroupBuyFragment.this.response.getResult();

                        if (!CommonHelper.isNullOrBlank(avatar)) {
                            // Displays the local file at photoUri, not the uploaded copy, and only
                            // when the server returned a non-blank avatar.
                            ImageLoader2.loadFileImage(getActivity(), photoUri, profileImage);
                        }

                        CommonHelper.showMessage(getActivity(), message);
                    } else {
                        CommonHelper.showMessage(getActivity(), message);
                    }
                } else {
                    // Throwing sends invalid responses to the catch, which shows the server
                    // message or, if that is blank, a network error.
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception ex) {
                if (!CommonHelper.isNullOrBlank(message))
                    CommonHelper.showMessage(getActivity(), message);
                else
                    CommonHelper.showNetworkError(getActivity());
            }
        }
    }

    /**
     * Parses the country list response and passes it to handleCountryList without caching; parse
     * failures are swallowed, and the picker is then never set up.
     */
    private class CountryListTask extends ApiTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                Gson gson = new GsonBuilder().create();
                countryList = gson.fromJson(response.body, CountryList.class);
                handleCountryList(countryList, false);
            } catch (Exception ex) {

            }
        }
    }
}
