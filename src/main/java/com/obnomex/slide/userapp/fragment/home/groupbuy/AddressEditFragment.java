/*
 * Android screen that adds or edits a recipient's delivery address and posts it to one of two
 * server endpoints. The host fills it through setters before the view exists, since initViews
 * reads the recipient at once. A background task then keeps only countries whose codes the
 * delivery mode supports, sorts countries, provinces and cities by name, and either preselects a
 * country or restores a stored address. Country, province and city pickers cascade: a country or
 * province choice rebuilds the next dropdown and auto-picks a sole entry. Saving validates the
 * form, sends an add or update request, and its callbacks back out of screens and may hand the
 * address to a listener.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.AddressAdapter;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.remittance2.MultiRemitConfirmFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.Address;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.addaddress.AddAddress;
import com.obnomex.slide.userapp.model.addressupdate.AddressUpdate;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.DropDownDialog;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Fields are shared by the setters, the background task, the dropdown listeners and the response
 * callbacks. doInBackground replaces countryList and sorts the province and city lists in place,
 * and the pickers built later read those same lists.
 */
public class AddressEditFragment extends AuthFragment {
    private View rootView;
    private LinearLayout rootLayout, dummyFocusView, recipientDetailsLayout, saveLayout;
    private LoadingCompound loadingView;

    private AppCompatButton cancelButton, doneButton;
    private ClearableAutoCompleteTextViewAsDropDown countryField, cityField, provinceField;
    private ClearableEditText addressField, postalCodeField;
    private TextView titleView, recipientDetailsView;
    /**
     * Passed to the recipient picker as its source fragment.
     */
    private AddressBookFragment addressListener;
    /**
     * Built at different times: countryDropdown in setupLocationDropdowns, provinceDropdown in
     * onCountrySelected and cityDropdown in onProvinceSelected. Until then each is null, and the
     * show() calls in the touch and focus listeners throw, which those listeners catch and log.
     */
    DropDownDialog countryDropdown, provinceDropdown, cityDropdown;
    private Toolbar toolbar;
    /**
     * Receives the saved address when addressType is 2.
     */
    private MultiRemitConfirmFragment fragmentListener;
    private AddRecipientGroupBuyFragment addressSelector;
    /**
     * Receives the saved address when addressType is 1.
     */
    private GroupBuyPaymentFragment selectionListener;
    private ProfileItem profile;
    private com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode;
    private com.obnomex.slide.userapp.model.addresslisting.Result addressResult;

    private Recipient recipient;
    private String countryName, provinceName, cityName;
    /**
     * The address being edited. If consolidateAddress is null when onPostExecute runs, the screen
     * treats the address as new: it creates a fresh object and preselects a country. If it is
     * non-null, its stored values are restored into the fields. The dropdown listeners write the
     * picked codes into it.
     */
    private ConsolidateAddress consolidateAddress, tempConsolidateAddress;
    private CountryList countryList;
    private Province provinceList;
    private City cityList;
    private NewUserLogin userLogin;
    private HomeTabFragment navigationHost;
    private String preselectedCountry;
    /**
     * Sent as country_code, province and city by submitAddress. They are set by dropdown picks, by
     * the single-entry cascade and by the restore in onPostExecute, and stay null until one of
     * these sets them.
     */
    private String countryCode, provinceCode, cityCode;
    /**
     * Action selectors for submitAddress: 101 sends an add request, 102 an update; the save button
     * picks between them from editing.
     */
    public final int addRequestCode = 101;
    public final int updateRequestCode = 102;
    /**
     * When false, a successful add just backs out three times. When true, the saved address is
     * rebuilt and handed to the listener chosen by addressType.
     */
    private boolean returnResult = false;
    /**
     * Read only on the returnResult path: true backs out once after the handover, false twice.
     */
    private boolean finishAfterSave = false;
    private boolean editing = false;
    /**
     * 1 routes the saved address to selectionListener, 2 to fragmentListener; any other value
     * notifies neither.
     */
    private int addressType = 1;
    /**
     * Backing objects for the three AddressAdapters. The item-click listeners read these fields at
     * click time, so replacing a field later changes what a click resolves against.
     */
    private Address countryAddress = new Address(), provinceAddress = new Address(), cityAddress = new Address();
    /**
     * Set to true when the recipient picker is opened from this screen.
     */
    public boolean launchedEdit = false;
    /**
     * The toolbar arrow does the same as the system back.
     */
    protected View.OnClickListener toolbarBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
            return;
        }
    };

    public void setAddressListener(AddressBookFragment fragment) {
        addressListener = fragment;
    }

    public void setReturnResult(boolean value) {
        returnResult = value;
    }

    public void setFinishAfterSave(boolean finish) {
        finishAfterSave = finish;
    }

    public void setFragmentListener(GroupBuyPaymentFragment fragmentListener) {
        this.selectionListener = fragmentListener;
    }

    public void setFragmentListener(MultiRemitConfirmFragment fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void setAddressSelector(AddRecipientGroupBuyFragment addressSelector) {
        this.addressSelector = addressSelector;
    }

    public void setProfile(ProfileItem profile) {
        this.profile = profile;
    }

    public void setDeliveryMode(com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    /**
     * Copies a listing entry into a fresh ConsolidateAddress that becomes the form state. City and
     * province values go into the code setters as they stand; onPostExecute later accepts either a
     * code or a display name there. Any failure outside the inner try, such as a null
     * addressResult, leaves consolidateAddress null, which onPostExecute then handles as a new
     * address.
     */
    public void setAddressResult(com.obnomex.slide.userapp.model.addresslisting.Result addressResult) {
        this.addressResult = addressResult;
        tempConsolidateAddress = new ConsolidateAddress();
        try {
            tempConsolidateAddress.setAddress(this.addressResult.getAddress());
            tempConsolidateAddress.setCityCode(this.addressResult.getCity());
            // The nested consolidated object may be missing; this inner catch skips only that
            // field, so the rest of the copy survives.
            try {
                tempConsolidateAddress.setConsolidateAddress(this.addressResult.getConsolidateAddress().getConsolidateAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempConsolidateAddress.setCountryCode(this.addressResult.getCountryCode());
            tempConsolidateAddress.setPostalCode(this.addressResult.getPostalCode());
            tempConsolidateAddress.setProvinceCode(this.addressResult.getProvince());
        } catch (Exception e) {
            tempConsolidateAddress = null;
        }
        consolidateAddress = tempConsolidateAddress;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    /**
     * Must be set before the view is created, because initViews reads it for the title. On save it
     * also chooses update over add.
     */
    public void setEditing(boolean val) {
        editing = val;
    }

    public void setAddressType(int type) {
        addressType = type;
    }

    public void setCountryList(CountryList countryList) {
        this.countryList = countryList;
    }

    public void setProvinceList(Province provinceList) {
        this.provinceList = provinceList;
    }

    public void setCityList(City cityList) {
        this.cityList = cityList;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setNavigationHost(HomeTabFragment fragment) {
        this.navigationHost = fragment;
    }

    /**
     * Must run after onCreateView has set rootView. It dereferences recipient, so setRecipient has
     * to be called first or this throws.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, toolbarBackListener, AddressEditFragment.this, false);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        recipientDetailsLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRecipientDetails);
        saveLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLSave);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        cancelButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnCancel);
        doneButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnDone);
        countryField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.etIDCountry);
        cityField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.etIDCity);
        provinceField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.etIDProvince);
        addressField = (ClearableEditText) rootView.findViewById(AppResources.Id.etIDAddress);
        postalCodeField = (ClearableEditText) rootView.findViewById(AppResources.Id.etIDPostalcode);

        recipientDetailsView = (TextView) rootView.findViewById(AppResources.Id.tvRecipientNameAndAddressDetails);
        // Two lines: the alias, then '+', the dialing code and the mobile number. For example,
        // alias "Home", code "65" and number "91234567" show "Home" above "+65 91234567".
        recipientDetailsView.setText(recipient.getAlias() + "\n+" + recipient.getDialing_code() + " " + recipient.getMobile_number());

        titleView = (TextView) rootView.findViewById(AppResources.Id.tvTitle);

        if(editing) {
            titleView.setText(getString(AppResources.StringRes.edit_address));
        } else {
            titleView.setText(getString(AppResources.StringRes.add_new_address));
        }
    }

    /**
     * Read once, in the new-address branch of onPostExecute; when it is empty the user's
     * host-address country is used instead.
     */
    public void setPreselectedCountry(String country) {
        this.preselectedCountry = country;
    }

    /**
     * Builds the country dropdown over countryAddress and wires touch and focus on the three
     * location fields to open their dialogs. The adapter captures the countryAddress object held
     * now, so callers must set that field first. The province and city dialogs come from
     * onCountrySelected and onProvinceSelected; the listeners here read those fields when they
     * fire, so later rebuilds take effect.
     */
    public void setupLocationDropdowns() {
        AddressAdapter adapter = new AddressAdapter(getActivity(), countryAddress, 0);
        countryDropdown = new DropDownDialog(getActivity(), getString(AppResources.StringRes.select_country),
                countryField, adapter, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes countryAddress's list, and onCountrySelected indexes
                // countryList's result with the same number. This works because onPostExecute
                // fills countryAddress from countryList's result list.
                countryField.setText(countryAddress.getCountry().get(position).getName());
                countryCode = countryAddress.getCountry().get(position).getCode();
                onCountrySelected(position);
            }
        });

        countryField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus moves to the dummy view and the keyboard is hidden, so the field works as
                // a picker rather than a text box. Returning true consumes the touch.
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());

                try {
                    countryDropdown.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        });

        // Covers focus that arrives without a touch; the focus is handed straight to the dummy
        // view before the dialog opens.
        countryField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    try {
                        countryDropdown.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The province and city fields follow the same pattern as the country field, but their
        // dialogs exist only after a country, or a province, has been chosen.
        provinceField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                try {
                    provinceDropdown.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        provinceField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    try {
                        provinceDropdown.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        cityField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                try {
                    cityDropdown.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        cityField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    try {
                        cityDropdown.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        postalCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // actionId 6 from the postal code field triggers the save. Returning false
                // keeps the default editor handling.
                if (actionId == 6) {
                    saveLayout.performClick();
                }
                return false;
            }
        });
    }

    /**
     * Records the chosen country and rebuilds the province picker for it. position must be valid
     * in both countryList's result list and countryAddress's list, which hold the same filtered,
     * sorted entries. If the country has exactly one province, that province is auto-selected and
     * the city picker cascades. Otherwise the province and city text is cleared and the city field
     * is disabled until a province is chosen.
     */
    public void onCountrySelected(int position) {
        // Drops any province adapter left over from a previous country or from the restore path in
        // onPostExecute.
        provinceField.setAdapter(null);
        countryName = countryList.getResult().get(position).getName();
        countryCode = countryList.getResult().get(position).getCode();
        try {
            consolidateAddress.setCountryCode(countryList.getResult().get(position).getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first province group whose country code matches, ignoring case, supplies the
        // province dropdown. The dropdown's listener reads provinceAddress at click time. With no
        // matching group the list is empty, so the size check below clears the province.
        provinceAddress.setProvince(new ArrayList<ProvinceList>());
        for (com.obnomex.slide.userapp.model.province.Result result : provinceList.getResult()) {
            if (result.getCountryCode().compareToIgnoreCase(countryAddress.getCountry().get(position).getCode()) == 0) {
                provinceAddress.setProvince((ArrayList<ProvinceList>) result.getProvinceList());
                AddressAdapter adapter = new AddressAdapter(getActivity(), provinceAddress, 1);
                provinceDropdown = new DropDownDialog(getActivity(), getString(AppResources.StringRes.select_province),
                        provinceField, adapter, adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        provinceField.setText(provinceAddress.getProvince().get(position).getName());
                        provinceCode = provinceAddress.getProvince().get(position).getCode();
                        // onProvinceSelected runs before the code is stored here. When a city
                        // group matches, it writes the same province code into consolidateAddress
                        // itself.
                        onProvinceSelected(position);
                        try {
                            consolidateAddress.setProvinceCode(provinceAddress.getProvince().get(position).getCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The text is cleared so the previous country's province does not linger.
                provinceField.setEnabled(true);
                provinceField.setText("");

                consolidateAddress.setCountryCode(countryAddress.getCountry().get(position).getCode());

                break;
            }
        }

        // Example: a country with one province fills the field, stores its code and calls
        // onProvinceSelected(0); with three provinces the field is cleared so the user can pick
        // one. Errors in this block, such as a null list, are swallowed and the method returns
        // quietly.
        try {
            if (provinceAddress.getProvince().size() == 1) {
                provinceField.setEnabled(true);
                provinceField.setText(provinceAddress.getProvince().get(0).getName());
                provinceCode = provinceAddress.getProvince().get(0).getCode();
                consolidateAddress.setProvinceCode(provinceAddress.getProvince().get(0).getCode());
                onProvinceSelected(0);
            } else {
                provinceField.setText("");
                provinceField.setEnabled(true);
                cityField.setText("");
                cityField.setEnabled(false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does for provinces what onCountrySelected does for countries. It finds the first city group
     * whose province code matches, ignoring case, rebuilds the city dropdown over cityAddress, and
     * auto-picks a sole city through onCitySelected. position indexes provinceAddress's current
     * list.
     */
    public void onProvinceSelected(int position) {
        // Clears any city adapter from an earlier province or from the restore path.
        cityField.setAdapter(null);
        provinceName = provinceAddress.getProvince().get(position).getName();
        for (com.obnomex.slide.userapp.model.city.Result result : cityList.getResult()) {

            if (result.getProvinceCode().compareToIgnoreCase(provinceAddress.getProvince().get(position).getCode()) == 0) {
                cityAddress.setCity((ArrayList<CityList>) result.getCityList());
                AddressAdapter adapter = new AddressAdapter(getActivity(), cityAddress, 2);
                cityDropdown = new DropDownDialog(getActivity(), getString(AppResources.StringRes.select_city),
                        cityField, adapter, adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        cityField.setText(cityAddress.getCity().get(position).getName());
                        cityCode = cityAddress.getCity().get(position).getCode();
                        onCitySelected(position);
                        try {
                            consolidateAddress.setCityCode(cityAddress.getCity().get(position).getCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The city text is cleared so that a city from another province is not kept.
                cityField.setEnabled(true);
                cityField.setText("");

                consolidateAddress.setProvinceCode(provinceAddress.getProvince().get(position).getCode());
                break;
            }
        }

        try {
            // Example: a province with one city fills that city's name and code at once; with two
            // or more, the text is cleared and the field is left enabled.
            if (cityAddress.getCity().size() == 1) {
                cityField.setEnabled(true);
                cityField.setText(cityAddress.getCity().get(0).getName());
                cityCode = cityAddress.getCity().get(0).getCode();
                consolidateAddress.setCityCode(cityAddress.getCity().get(0).getCode());
                onCitySelected(0);
            } else {
                cityField.setText("");
                cityField.setEnabled(true);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Last step of the cascade: enables the street field and records the city. position indexes
     * cityAddress's current list.
     */
    public void onCitySelected(int position) {
        addressField.setEnabled(true);
        cityName = cityAddress.getCity().get(position).getName();
        consolidateAddress.setCityCode(cityAddress.getCity().get(position).getCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only inflated here; it is wired in onViewCreated once rootView is set.
        rootView = inflater.inflate(AppResources.Layout.addressgroupbuyfragment_layout, container, false);
        return rootView;
    }

    /**
     * Wires the screen in order: the views first, since the later handlers use them; then the
     * background preparation; then the editor, save and cancel handlers. The location dropdowns
     * are set up only when the background task finishes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Address");

        // Opens the recipient picker and hands it the lists and this fragment as callback. The
        // picker is set up the same way whether or not editing is on. navigationHost must be set,
        // because the picker is pushed onto it.
        recipientDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    launchedEdit = true;
                    SelectRecipientFragment fragment = new SelectRecipientFragment();
                    fragment.setNavigator(navigationHost);
                    fragment.setGroupBuyMode(true);
                    fragment.setAddressResult(addressResult);
                    fragment.setDeliveryMode(deliveryMode);
                    fragment.setCountryList(countryList);
                    fragment.setProvince(provinceList);
                    fragment.setCity(cityList);
                    fragment.setUserLogin(userLogin);
                    fragment.setDeliveryMode(deliveryMode);
                    fragment.setSourceFragment(addressListener);
                    fragment.setCallback(AddressEditFragment.this);
                    navigationHost.pushChildFragment(fragment);
                } else {
                    launchedEdit = true;
                    SelectRecipientFragment fragment = new SelectRecipientFragment();
                    fragment.setNavigator(navigationHost);
                    fragment.setGroupBuyMode(true);
                    fragment.setAddressResult(addressResult);
                    fragment.setDeliveryMode(deliveryMode);
                    fragment.setCountryList(countryList);
                    fragment.setProvince(provinceList);
                    fragment.setCity(cityList);
                    fragment.setUserLogin(userLogin);
                    fragment.setDeliveryMode(deliveryMode);
                    fragment.setSourceFragment(addressListener);
                    fragment.setCallback(AddressEditFragment.this);
                    navigationHost.pushChildFragment(fragment);
                }
            }
        });

        // doInBackground reshapes the shared lists, and onPostExecute, which AsyncTask runs on the
        // main thread, fills the form from them.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            // Shadows the fragment's userLogin field. It holds the session login read in the
            // background, and in onPostExecute it decides whether a default country is picked.
            private NewUserLogin userLogin;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Keeps the countries whose code equals one of the delivery mode's supported
                // codes, ignoring case. Example: codes SG, MY and ID with supported codes my and
                // sg keep SG and MY. A code listed twice among the supported codes adds its
                // country twice. If deliveryMode or its list is null, the error is swallowed for
                // each country and the result is empty.
                CountryList filteredCountryList = new CountryList();
                ArrayList<com.obnomex.slide.userapp.model.countrylist.Result> supportedCountries = new ArrayList<com.obnomex.slide.userapp.model.countrylist.Result>();
                for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
                    try {
                        for (String supportedCode : deliveryMode.getSupportedCountries()) {
                            if (result.getCode().equalsIgnoreCase(supportedCode)) {
                                supportedCountries.add(result);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                filteredCountryList.setResult(supportedCountries);
                // countryList is replaced rather than filtered in place, so later index lookups
                // use the filtered, sorted list.
                countryList = filteredCountryList;

                // Orders countries by name, ignoring case, so the order does not depend on how
                // each name is capitalised.
                Collections.sort(countryList.getResult(), new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByName((com.obnomex.slide.userapp.model.countrylist.Result) lhs, (com.obnomex.slide.userapp.model.countrylist.Result) rhs);
                    }

                    public int compareByName(com.obnomex.slide.userapp.model.countrylist.Result m1, com.obnomex.slide.userapp.model.countrylist.Result m2) {
                        return m1.getName().compareToIgnoreCase(m2.getName());
                    }
                });

                // Province and city groups are sorted in place inside the shared provinceList and
                // cityList, so the pickers built later list names in order. A failure in one group
                // is swallowed and the other groups are still sorted.
                for (int x = 0; x < provinceList.getResult().size(); x++) {
                    try {
                        Collections.sort(provinceList.getResult().get(x).getProvinceList(), new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareByName((ProvinceList) lhs, (ProvinceList) rhs);
                            }

                            public int compareByName(ProvinceList m1, ProvinceList m2) {
                                return m1.getName().compareToIgnoreCase(m2.getName());
                            }
                        });

                    } catch (Exception ignored) {
                    }
                }

                for (int x = 0; x < cityList.getResult().size(); x++) {
                    try {
                        Collections.sort(cityList.getResult().get(x).getCityList(), new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareByName((CityList) lhs, (CityList) rhs);
                            }

                            public int compareByName(CityList m1, CityList m2) {
                                return m1.getName().compareToIgnoreCase(m2.getName());
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }

                //Prepare data
                userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading(true);

                countryAddress.setCountry((ArrayList<com.obnomex.slide.userapp.model.countrylist.Result>) countryList.getResult());

                // New address: the country given by preselectedCountry is preselected when set;
                // otherwise it is the country of the logged-in user's host address. Both are
                // matched by code, ignoring case. Nothing is preselected when userLogin is null or
                // no code matches, and a null in the host-address chain is caught and logged.
                // setupLocationDropdowns runs afterwards in every case.
                if (consolidateAddress == null) {
                    consolidateAddress = new ConsolidateAddress();

                    try {
                        if (userLogin != null) {
                            for (com.obnomex.slide.userapp.model.countrylist.Result result : countryAddress.getCountry()) {
                                // Example: preselectedCountry "sg" matches the entry with code
                                // "SG". Its name fills the field and its index in countryAddress
                                // drives onCountrySelected.
                                if (!AppUtils.isEmpty(preselectedCountry)) {
                                    if (preselectedCountry.equalsIgnoreCase(result.getCode())) {
                                        countryField.setText(result.getName());
                                        consolidateAddress.setCountryCode(result.getCode());
                                        onCountrySelected(countryAddress.getCountry().indexOf(result));
                                        countryName = result.getName();
                                        provinceField.setEnabled(true);
                                        break;
                                    }
                                } else {
                                    if (userLogin.getResult().getUser().getHostAddress().getCountry().equalsIgnoreCase(result.getCode())) {
                                        countryField.setText(result.getName());
                                        consolidateAddress.setCountryCode(result.getCode());
                                        onCountrySelected(countryAddress.getCountry().indexOf(result));
                                        countryName = result.getName();
                                        provinceField.setEnabled(true);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    setupLocationDropdowns();
                } else {
                    // Order matters here. The country comes first, because onCountrySelected
                    // rewrites the stored country value to a real code, which the province loop
                    // then matches. Next comes the province, where a name match is rewritten to
                    // its code before the city loop uses it. The postal code and street come last.
                    // A failure anywhere in this block is swallowed and the later fields stay
                    // unfilled.
                    try {
                        // countryAddress must be replaced before setupLocationDropdowns, because the
                        // country adapter is built from whatever object this field holds at that
                        // moment.
                        countryAddress = new Address();
                        countryAddress.setCountry((ArrayList<com.obnomex.slide.userapp.model.countrylist.Result>) countryList.getResult());
                        setupLocationDropdowns();

                        for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
                            try {
                                // The stored country value may be a code or a display name, so
                                // both are tried for each entry, the code first. Example: a stored
                                // "Singapore" misses every code but matches that entry's name.
                                if (result.getCode().compareToIgnoreCase(consolidateAddress.getCountryCode()) == 0) {
                                    countryField.setText(result.getName());
                                    onCountrySelected(countryAddress.getCountry().indexOf(result));
                                    countryName = result.getName();
                                    break;
                                }

                                if (result.getName().compareToIgnoreCase(consolidateAddress.getCountryCode()) == 0) {
                                    countryField.setText(result.getName());
                                    onCountrySelected(countryAddress.getCountry().indexOf(result));
                                    countryName = result.getName();
                                    break;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        for (com.obnomex.slide.userapp.model.province.Result result : provinceList.getResult()) {
                            if (result.getCountryCode().compareToIgnoreCase(consolidateAddress.getCountryCode()) == 0) {

                                for (ProvinceList provinceItem : result.getProvinceList()) {
                                    try {
                                        // A code match fills the text and cascades into the city
                                        // list. The province list is already aligned, because
                                        // onCountrySelected loaded this same group.
                                        if (provinceItem.getCode().compareToIgnoreCase(consolidateAddress.getProvinceCode()) == 0) {
                                            provinceField.setText(provinceItem.getName());
                                            provinceName = provinceItem.getName();
                                            provinceCode = provinceItem.getCode();
                                            onProvinceSelected(provinceAddress.getProvince().indexOf(provinceItem));
                                            break;
                                        }

                                        // Name match: the stored value was a display name, so the
                                        // real code is written back before the cascade reads it.
                                        if (provinceItem.getName().compareToIgnoreCase(consolidateAddress.getProvinceCode()) == 0) {
                                            provinceField.setText(provinceItem.getName());
                                            provinceName = provinceItem.getName();
                                            consolidateAddress.setProvinceCode(provinceItem.getCode());
                                            onProvinceSelected(provinceAddress.getProvince().indexOf(provinceItem));
                                            provinceCode = provinceItem.getCode();
                                            break;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                // After trying to restore the province, provinceAddress is
                                // replaced by a new object over the same group list, which is set
                                // directly on the field as its adapter.
                                provinceAddress = new Address();
                                provinceAddress.setProvince((ArrayList<ProvinceList>) result.getProvinceList());
                                provinceField.setAdapter(new AddressAdapter(getActivity(), provinceAddress, 1));
                                provinceField.setEnabled(true);
                            }
                        }

                        // Cities are matched against the province code as it now stands. A code
                        // match only fills the text and the code; a name match also writes the
                        // code back and calls onCitySelected.
                        for (com.obnomex.slide.userapp.model.city.Result result : cityList.getResult()) {

                            if (result.getProvinceCode().compareToIgnoreCase(consolidateAddress.getProvinceCode()) == 0) {

                                for (CityList cityItem : result.getCityList()) {
                                    try {
                                        if (cityItem.getCode().compareToIgnoreCase(consolidateAddress.getCityCode()) == 0) {
                                            cityField.setText(cityItem.getName());
                                            cityName = cityItem.getName();
                                            cityCode = cityItem.getCode();
                                            break;
                                        }

                                        if (cityItem.getName().compareToIgnoreCase(consolidateAddress.getCityCode()) == 0) {
                                            cityField.setText(cityItem.getName());
                                            cityName = cityItem.getName();
                                            consolidateAddress.setCityCode(cityItem.getCode());
                                            onCitySelected(cityAddress.getCity().indexOf(cityItem));
                                            cityCode = cityItem.getCode();
                                            break;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                // Like the province step, cityAddress is replaced by a new object
                                // over the matching group's list and set on the field.
                                cityAddress = new Address();
                                cityAddress.setCity((ArrayList<CityList>) result.getCityList());
                                cityField.setAdapter(new AddressAdapter(getActivity(), cityAddress, 2));
                                cityField.setEnabled(true);
                            }
                        }

                        // The postal code is restored only when non-empty, so the field's existing
                        // text is otherwise kept.
                        if (!AppUtils.isEmpty(consolidateAddress.getPostalCode())) {
                            postalCodeField.setText(consolidateAddress.getPostalCode());
                        }

                        try {
                            // The consolidated string starts with the street, up to the first
                            // comma, and that part is restored. Example: "12 Main St, Central,
                            // Town, Land 123456" fills "12 Main St". A street that contains a
                            // comma is cut at it. A null consolidated string throws, and the plain
                            // address value is used instead.
                            String[] strAddress = consolidateAddress.getConsolidateAddress().split(",");
                            if (!AppUtils.isEmpty(strAddress[0])) {
                                addressField.setText(strAddress[0]);
                            }
                        } catch (Exception e) {
                            try {
                                if (!AppUtils.isEmpty(consolidateAddress.getAddress())) {
                                    addressField.setText(consolidateAddress.getAddress());
                                }
                            } catch (Exception e1) {
                                try {
                                    e1.printStackTrace();
                                } catch (Exception ignored) {
                                }
                            }
                        }

                    } catch (Exception ignored) {
                    }
                }
            }
        });

        // Returning false leaves the street field's editor actions to default handling.
        addressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        // The postal code validator is registered first. The address, city and province validators
        // are added only when the postal code has at least six characters. Example: "12345" shows
        // the invalid postal code message and sends nothing. submitAddress runs only when
        // validator.a() returns true, and editing picks update over add.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.throrinstudio.android.common.libs.validator.e addressValidator = new com.throrinstudio.android.common.libs.validator.e(addressField);
                addressValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                com.throrinstudio.android.common.libs.validator.e cityValidator = new com.throrinstudio.android.common.libs.validator.e(cityField);
                cityValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                com.throrinstudio.android.common.libs.validator.e provinceValidator = new com.throrinstudio.android.common.libs.validator.e(provinceField);
                provinceValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                // Form validator
                com.throrinstudio.android.common.libs.validator.c_2 validator = new com.throrinstudio.android.common.libs.validator.c_2();

                com.throrinstudio.android.common.libs.validator.e postalCodeValidator = new com.throrinstudio.android.common.libs.validator.e(postalCodeField);
                postalCodeValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                validator.a(postalCodeValidator);

                if (postalCodeField.length() < 6) {
                    AppUtils.showMessage(getActivity(),
                            getString(AppResources.StringRes.please_enter_valid_postal_code));
                } else {
                    validator.a(addressValidator);
                    validator.a(cityValidator);
                    validator.a(provinceValidator);
                    if (validator.a()) {
                        AppUtils.hideKeyboard(getActivity());
                        if (editing) {
                            submitAddress(updateRequestCode);
                        } else {
                            submitAddress(addRequestCode);
                        }
                    }
                }
            }
        });

        // Cancel goes back the same way as the toolbar arrow.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
    }

    /**
     * Builds and starts one POST request: 101 sends an add, 102 an update, and any other value
     * does nothing. Both send the recipient's alias and phone, the location codes held in
     * countryCode, provinceCode and cityCode (null if never set), and the current street and
     * postal text.
     */
    public void submitAddress(int action) {
        if (action == addRequestCode) {
            AddAddressCallback callback = new AddAddressCallback();
            callback.setUrl(getApiManager().getAddRecipientAddressUrl(), getBaseActivity());
            callback.setContext(getActivity());
            callback.setMethod("post");
            try {
                // If reading the profile id fails, the error is logged and the request goes out
                // without that parameter.
                callback.addParam("recipient_user_profile_id", recipient.getUserID());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            callback.addParam("name", recipient.getAlias());
            callback.addParam("dialing_code", recipient.getDialing_code());
            callback.addParam("mobile_number", recipient.getMobile_number());
            callback.addParam("country_code", countryCode);
            callback.addParam("province", provinceCode);
            callback.addParam("city", cityCode);
            callback.addParam("address", addressField.getText().toString());
            callback.addParam("postal_code", postalCodeField.getText().toString());
            callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            callback.start();
        } else if (action == updateRequestCode) {
            AddressUpdateCallback updateCallback = new AddressUpdateCallback();
            updateCallback.setUrl(getApiManager().getUpdateRecipientAddressUrl(), getBaseActivity());
            updateCallback.setContext(getActivity());
            updateCallback.setMethod("post");
            try {
                updateCallback.addParam("recipient_user_profile_id", recipient.getUserID());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The address id comes from the listing entry when editing; otherwise it comes from
            // the recipient.
            if (editing) {
                updateCallback.addParam("recipient_address_id", addressResult.getId());
            } else {
                updateCallback.addParam("recipient_address_id", recipient.getId());
            }
            updateCallback.addParam("name", recipient.getAlias());
            updateCallback.addParam("dialing_code", recipient.getDialing_code());
            updateCallback.addParam("mobile_number", recipient.getMobile_number());
            updateCallback.addParam("country_code", countryCode);
            updateCallback.addParam("province", provinceCode);
            updateCallback.addParam("city", cityCode);
            updateCallback.addParam("address", addressField.getText().toString());
            updateCallback.addParam("postal_code", postalCodeField.getText().toString());
            updateCallback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            updateCallback.start();
        }
    }

    /**
     * Handles the add response. Only status code 10140 counts as success. Any other code, or any
     * error along the way, reaches the catch, which shows an error message built from the raw
     * response.
     */
    public class AddAddressCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading(true);
            // When isResponseValid returns false, this callback does nothing further.
            if (AppUtils.isResponseValid(result, getActivity(), AddressEditFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    final AddAddress addAddress = gson.fromJson(result.body, AddAddress.class);
                    if (addAddress.getStatusCode() == 10140) {
                        // Without returnResult, onBackPressed is called three times in a row.
                        if (!returnResult) {
                            getBaseActivity().onBackPressed();
                            getBaseActivity().onBackPressed();
                            getBaseActivity().onBackPressed();
                        } else {
                            // Rebuilds a listing entry from the server's reply; the street is
                            // taken from the field as typed.
                            com.obnomex.slide.userapp.model.addresslisting.Result savedAddress = new com.obnomex.slide.userapp.model.addresslisting.Result();
                            savedAddress.setAddress(addressField.getText().toString());
                            savedAddress.setCountryCode(addAddress.getResult().getCountryCode());
                            savedAddress.setProvince(addAddress.getResult().getProvince());
                            savedAddress.setCity(addAddress.getResult().getCity());
                            savedAddress.setPostalCode(addAddress.getResult().getPostalCode());
                            savedAddress.setId(addAddress.getResult().getId());
                            savedAddress.setDialingCode(addAddress.getResult().getDialingCode());
                            savedAddress.setMobileNumber(addAddress.getResult().getMobileNumber());
                            savedAddress.setName(addAddress.getResult().getName());

                            // Example: street "12 Main St", province "Central", city "Town",
                            // country "Land" and postal "123456" give "12 Main St, Central, Town,
                            // Land 123456". The restore path splits this same format on its first
                            // comma.
                            String finalAddress = (addressField.getText().toString() + ", " + provinceField.getText().toString() + ", " + cityField.getText().toString() +
                                    ", " + countryField.getText().toString() + " " + postalCodeField.getText().toString());

                            // This local variable shadows the field, so the form's own state is
                            // untouched. Its code setters receive the display names from the
                            // fields, not codes.
                            ConsolidateAddress consolidateAddress = new ConsolidateAddress();
                            consolidateAddress.setConsolidateAddress(finalAddress);
                            consolidateAddress.setAddress(addressField.getText().toString());
                            consolidateAddress.setCityCode(cityField.getText().toString());
                            consolidateAddress.setCountryCode(countryField.getText().toString());
                            consolidateAddress.setProvinceCode(provinceField.getText().toString());
                            consolidateAddress.setPostalCode(postalCodeField.getText().toString());
                            savedAddress.setConsolidateAddress(consolidateAddress);

                            try {
                                savedAddress.setUserProfileId(addAddress.getResult().getRecipientUserProfileId());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // The shipping text has three lines: the name, then '+' with the
                            // dialing code and mobile number, then the consolidated address. The
                            // listener for the chosen type must be set beforehand, or the catch
                            // below shows an error message.
                            if (addressType == 1) {
                                selectionListener.setSelectedAddress(savedAddress);
                                selectionListener.setShippingText(savedAddress.getName() + "\n" + "+" + savedAddress.getDialingCode() + " " + savedAddress.getMobileNumber() + "\n" + savedAddress.getConsolidateAddress().getConsolidateAddress());
                            } else if (addressType == 2) {
                                fragmentListener.setSelectedAddress(savedAddress);
                                fragmentListener.setAddressId(savedAddress.getName() + "\n" + "+" + savedAddress.getDialingCode() + " " + savedAddress.getMobileNumber() + "\n" + savedAddress.getConsolidateAddress().getConsolidateAddress());
                            }

                            // Stores the new id as the session's selected address.
                            SessionHelper.getInstance(getActivity()).setSelectedAddressId(addAddress.getResult().getId());

                            // finishAfterSave backs out once; otherwise the screen backs out
                            // twice.
                            if (finishAfterSave) {
                                getBaseActivity().onBackPressed();
                            } else {
                                getBaseActivity().onBackPressed();
                                getBaseActivity().onBackPressed();
                            }
                        }
                    } else {
                        throw new Exception(getString(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    try {
                        AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), result));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles the update response. Status 10144 backs out one screen; any other code or a parse
     * failure shows the error message from the raw response. No listener receives the address on
     * this path.
     */
    public class AddressUpdateCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading(true);
            if (AppUtils.isResponseValid(result, getActivity(), AddressEditFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    final AddressUpdate addAddress = gson.fromJson(result.body, AddressUpdate.class);
                    if (addAddress.getStatusCode() == 10144) {
                        getBaseActivity().onBackPressed();
                    } else {
                        throw new Exception(getString(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), result));
                }
            }
        }
    }
}
