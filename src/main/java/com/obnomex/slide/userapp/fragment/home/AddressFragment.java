/*
 * Collects a postal address through cascading country, province and city pickers, plus street and
 * postal code fields, and hands the result back to whichever screen opened it, chosen by mode. The
 * caller sets the mode, the lists, the target and optionally an existing address before the view
 * is created. onViewCreated sorts the lists on a background thread, then either preselects a
 * default country or refills the fields from the given address. onCountrySelected feeds
 * onProvinceSelected, which feeds onCitySelected; each rebuilds the next picker from the shared
 * lists. Done writes into consolidateAddress and delivers it; cancel and back deliver
 * backupAddress instead.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment;
import com.obnomex.slide.userapp.fragment.home.remittance2.AddRecipientFragment;
import com.obnomex.slide.userapp.fragment.home.salary.employer.EmployerProfileFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.Address;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.popup.AutoCompletePopup;
import com.throrinstudio.android.common.libs.validator.a.b_2;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;

public class AddressFragment extends AuthFragment {

	/**
	 * dummyFocusView takes focus whenever a picker field is touched or focused, so those fields
	 * never keep focus and the keyboard stays hidden while a popup is open.
	 */
	private LinearLayout rootLayout, dummyFocusView;
	private AppCompatButton cancelButton, doneButton;
	private LoadingCompound loadingView;
	private ClearableAutoCompleteTextViewAsDropDown countryInput, cityInput, provinceInput;
	private ClearableEditText addressInput, postalCodeInput;
	private AutoCompletePopup countryDropDown, provinceDropDown, cityDropDown;
	/**
	 * Names of the current choices. The done button builds the one-line address from these rather
	 * than from the input text, and checks countryName for the Singapore postal rule.
	 */
	private String countryName, provinceName, cityName;
	/**
	 * onCountrySelected and onProvinceSelected read selectedCountry and selectedProvince, so every
	 * caller assigns them before calling.
	 */
	private Result selectedCountry;
	private ProvinceList selectedProvince;
	private CityList selectedCity;
	/**
	 * In mode 105 countryCurrency must be set before the view is created, because its country code
	 * filters the country list in doInBackground.
	 */
	com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency, secondCountryCurrency;
	private View rootView;

	public void setCountryCurrency(
			com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency) {
		this.countryCurrency = countryCurrency;
	}

	public void setSecondCountryCurrency(
			com.obnomex.slide.userapp.model.countrycurrency.Result secondCountryCurrency) {
		this.secondCountryCurrency = secondCountryCurrency;
	}

	private Toolbar toolbar;

	/**
	 * When no address is passed in, a non-empty countryCode decides the preselected country ahead
	 * of the logged-in user's host address country.
	 */
	private String countryCode;
	private Recipient recipient;
	/**
	 * consolidateAddress is the address being edited and is written in place. backupAddress keeps
	 * its values as they were on entry, for cancel and back.
	 */
	private ConsolidateAddress consolidateAddress, backupAddress;
	private KycVerificationFragment2 addressCallback;
	private AddRecipientFragment recipientSaver;
	private com.obnomex.slide.userapp.fragment.home.remitstatus.AddRecipientFragment addressSaver;
	private EmployerProfileFragment salaryAddressSaver;
	private CountryList countryList;
	private Province province;
	private City city;
	private NewUserLogin userLogin;
	/**
	 * Each Address wraps the list shown for one level and is replaced or refilled as the country
	 * and province choices change.
	 */
	private Address countryAddress = new Address(), provinceAddress = new Address(), cityAddress = new Address();

	private DynamicAddressFragment.AddressSelectListener containerSaver;

	/**
	 * 101 = from kyc host address
	 * 102 = from kyc residing address
	 * 103 = from remittance
	 * 104 = not used
	 * 105 = from add recipient flow
	 * 106 = from salary
	 * 107 = from dynamic address field
	 */
	private int mode = 101;

	public AddressFragment() {
	}


	public void setCountryCode(String countryCode){
		this.countryCode = countryCode;
	}

	public void setRecipient(Recipient recipient) {
		this.recipient = recipient;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Call before the view is created: a non-null address switches onPostExecute to the refill
	 * path instead of the default country path.
	 */
	public void setConsolidateAddress(ConsolidateAddress consolidateAddress) {
		this.consolidateAddress = consolidateAddress;

		// The backup is a separate object, so later setter calls on consolidateAddress do not
		// change the values restored on cancel.
		backupAddress = new ConsolidateAddress();
		try {
			backupAddress.setAddress(consolidateAddress.getAddress());
			backupAddress.setCityCode(consolidateAddress.getCityCode());
			backupAddress.setConsolidateAddress(consolidateAddress.getConsolidateAddress());
			backupAddress.setCountryCode(consolidateAddress.getCountryCode());
			backupAddress.setPostalCode(consolidateAddress.getPostalCode());
			backupAddress.setProvinceCode(consolidateAddress.getProvinceCode());
		} catch (Exception e) {
			// A null argument throws at the first getter, so the backup becomes null and cancel or
			// back hands null to the target.
			backupAddress = null;
		}
	}

	public void setAddressCallback(
			KycVerificationFragment2 addressCallback) {
		this.addressCallback = addressCallback;
	}

	public void setRecipientSaver(AddRecipientFragment recipientSaver) {
		this.recipientSaver = recipientSaver;
	}

	public void setAddressSaver(
			com.obnomex.slide.userapp.fragment.home.remitstatus.AddRecipientFragment addressSaver) {
		this.addressSaver = addressSaver;
	}

	public void setSalaryAddressSaver(
			EmployerProfileFragment salaryAddressSaver) {
		this.salaryAddressSaver = salaryAddressSaver;
	}

	public void setCountryList(CountryList countryList) {
		this.countryList = countryList;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public void setUserLogin(NewUserLogin userLogin){
		this.userLogin = userLogin;
	}

	/**
	 * Needs rootView, so it runs only after onCreateView; onViewCreated calls it first.
	 */
	public void initViews(){
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

		// backClickListener6 is a field initializer, so it already exists when it is passed here.
		AppUtils.setupToolbar(o(), toolbar, backClickListener6, this, false);

		rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
		dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
		AppUtils.setupRootLayout(o(), rootLayout, dummyFocusView);
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		cancelButton = (AppCompatButton) rootView.findViewById(R.id.btnCancel);
		doneButton = (AppCompatButton) rootView.findViewById(R.id.btnDone);
		countryInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.etIDCountry);
		cityInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.etIDCity);
		provinceInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.etIDProvince);
		addressInput = (ClearableEditText) rootView.findViewById(R.id.etIDAddress);
		postalCodeInput = (ClearableEditText) rootView.findViewById(R.id.etIDPostalcode);

		// The optional hint for modes 103 and 105 matches the done button, which skips postal
		// validation in those same modes.
		if(mode == 103 || mode == 105){
			postalCodeInput.setHint(a(R.string.postal_code_optional));
		}
	}

	/**
	 * Runs after onPostExecute has stored the sorted countries. The province and city popups are
	 * built later, in onCountrySelected and onProvinceSelected.
	 */
	@SuppressWarnings("unchecked")
	public void setupCountryDropDown(){
		final AddressAdapter adapter = new AddressAdapter(o(), countryAddress, 0);
		adapter.setFilterEnabled(true);
		Address address = new Address();
		// The cast through ArrayList<?> lets the compiler accept the result list as
		// ArrayList<Result>; it fails at run time only if the object is not an ArrayList.
		address.setCountry((ArrayList<Result>)(ArrayList<?>)countryList.getResult());
		adapter.setSourceAddress(address);
		// The popup's starting text is read here, so in the new-address path, where this runs
		// after preselection, it opens with the preselected country name.
		countryDropDown = new AutoCompletePopup(o(), a(R.string.select_country), countryInput.getText().toString(), 11005, countryInput, adapter, adapter,
				new OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						countryInput.setText(((Result) adapter.getItem(position)).getName());
						selectedCountry = (Result) adapter.getItem(position);
						onCountrySelected(position);
					}
				});
		// Returning true consumes the touch so the field never starts editing; focus moves to the
		// dummy view and the popup opens instead.
		countryInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dummyFocusView.requestFocus();
				AppUtils.hideKeyboard(o());
				try {
					countryDropDown.show();
				}catch (Exception exc){
					exc.printStackTrace();
				}
				return true;
			}
		});
		// Covers focus that arrives without a touch, such as keyboard or next-field navigation.
		countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					dummyFocusView.requestFocus();
					AppUtils.hideKeyboard(o());
					try {
						countryDropDown.show();
					}catch (Exception exc){
						exc.printStackTrace();
					}
				}
			}
		});
		// provinceDropDown stays null until a country is selected, so show throws here, the catch
		// prints it, and no popup opens.
		provinceInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dummyFocusView.requestFocus();
				AppUtils.hideKeyboard(o());
				try {
					provinceDropDown.show();

				}catch (Exception exc){
					exc.printStackTrace();
				}
				return true;
			}
		});
		provinceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					dummyFocusView.requestFocus();
					AppUtils.hideKeyboard(o());
					try {
						provinceDropDown.show();

					}catch (Exception exc){
						exc.printStackTrace();
					}
				}
			}
		});
		// Like the province field, there is no city popup until onProvinceSelected builds one.
		cityInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dummyFocusView.requestFocus();
				AppUtils.hideKeyboard(o());
				try {
					cityDropDown.show();
				}catch (Exception exc){
					exc.printStackTrace();
				}
				return true;
			}
		});

		cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					dummyFocusView.requestFocus();
					AppUtils.hideKeyboard(o());
					try {
						cityDropDown.show();
					}catch (Exception exc){
						exc.printStackTrace();
					}
				}
			}
		});

		// The keyboard's Done key on the last field runs the same path as the done button.
		// Returning false leaves the default editor handling in place.
		postalCodeInput.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doneButton.performClick();
				}
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; views are looked up in initViews once onViewCreated runs.
		rootView = inflater.inflate(R.layout.addressfragment_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews();
		AppUtils.trackScreen(o(), "Screen: Address");

		// Sorting runs off the UI thread with the loading view shown; every view change happens in
		// onPostExecute on the UI thread.
		AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingView.showLoading();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Mode 105 keeps only countries whose code matches countryCurrency, ignoring case.
				// For example, currency country "sg" keeps only the entry with code "SG". The
				// shared countryList field is replaced with this filtered list.
				if(mode == 105){
					CountryList filteredCountryList = countryList;
					countryList = new CountryList();
					ArrayList<Result> arrayList = new ArrayList<>();
					for(Result result : filteredCountryList.getResult()){
						if(result.getCode().equalsIgnoreCase(countryCurrency.getCountryCode())){
							arrayList.add(result);
						}
					}
					countryList.setResult(arrayList);
				}
				// Collections.sort reorders the lists in place, so the lists passed in through
				// setCountryList, setProvince and setCity come back sorted by name, ignoring case.
				Collections.sort(countryList.getResult(), new Comparator<Result>(){
					public int compare(Result o1, Result o2) {
						return o1.getName().compareToIgnoreCase(o2.getName());
					}
				});
				// Each province group is sorted on its own, and a failure such as a null list
				// skips just that group.
				if(province != null) {
					for (int i = 0; i < province.getResult().size(); i++) {
						try {
							Collections.sort(province.getResult().get(i).getProvinceList(), new Comparator<ProvinceList>() {
								public int compare(ProvinceList o1, ProvinceList o2) {
									return o1.getName().compareToIgnoreCase(o2.getName());
								}
							});
						} catch (Exception e) {
						}
					}
				}
				if(city != null){
					for(int i=0; i< city.getResult().size(); i++){
						try{
							Collections.sort(city.getResult().get(i).getCityList(), new Comparator<CityList>() {
								public int compare(CityList o1, CityList o2) {
									return o1.getName().compareToIgnoreCase(o2.getName());
								}
							});
						}catch (Exception e){}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				loadingView.hideLoading(true);
				countryAddress.setCountry((ArrayList<com.obnomex.slide.userapp.model.countrylist.Result>) (ArrayList<?>) countryList.getResult());
				// New address: a default country is picked only when userLogin is set, and the
				// first matching code wins.
				if(consolidateAddress == null) {
					consolidateAddress = new ConsolidateAddress();
					try {
						if(userLogin != null) {
							for (com.obnomex.slide.userapp.model.countrylist.Result code : countryAddress.getCountry()) {
								if(!AppUtils.isEmpty(countryCode)){
									if(countryCode.equalsIgnoreCase(code.getCode())){
										countryInput.setText(code.getName());
										consolidateAddress.setCountryCode(code.getCode());
										selectedCountry = code;
										onCountrySelected(countryAddress.getCountry().indexOf(code));
										countryName = code.getName();
										provinceInput.setEnabled(true);
										break;
									}
								}else {
									// A null anywhere in the user or host address chain throws
									// here and is caught below, leaving no country preselected.
									if (userLogin.getResult().getUser().getHostAddress().getCountry().equalsIgnoreCase(code.getCode())) {
										countryInput.setText(code.getName());
										consolidateAddress.setCountryCode(code.getCode());
										selectedCountry = code;
										onCountrySelected(countryAddress.getCountry().indexOf(code));
										countryName = code.getName();
										provinceInput.setEnabled(true);
										break;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The popup is built after preselection so it starts from the chosen name; any
					// later country pick replaces the province popup through onCountrySelected.
					setupCountryDropDown();
				}else{
					try {
						// Edit path: the country, province and city are matched by code, ignoring
						// case, and the text fields are refilled from the given address.
						countryAddress = new Address();
						countryAddress.setCountry((ArrayList<com.obnomex.slide.userapp.model.countrylist.Result>) (ArrayList<?>) countryList.getResult());

						setupCountryDropDown();

						//force select country
						for (com.obnomex.slide.userapp.model.countrylist.Result code : countryList.getResult()) {
							if(code.getCode().compareToIgnoreCase(consolidateAddress.getCountryCode()) == 0){
								countryInput.setText(code.getName());
								selectedCountry = code;
								onCountrySelected(countryAddress.getCountry().indexOf(code));
								countryName = code.getName();
								break;
							}
						}

						//force select province
						for(com.obnomex.slide.userapp.model.province.Result province: province.getResult()){
							if(province.getCountryCode().compareToIgnoreCase(consolidateAddress.getCountryCode()) == 0){
								for(ProvinceList provinceList : province.getProvinceList()){
									if(provinceList.getCode().compareToIgnoreCase(consolidateAddress.getProvinceCode()) == 0){
										provinceInput.setText(provinceList.getName());
										provinceName = provinceList.getName();
										selectedProvince = provinceList;
										onProvinceSelected(province.getProvinceList().indexOf(provinceList));
										break;
									}
								}
								// provinceAddress is replaced after onProvinceSelected has used
								// it, and the field gets an adapter over the whole group's list.
								provinceAddress = new Address();
								provinceAddress.setProvince((ArrayList<ProvinceList>) (ArrayList<?>)province.getProvinceList());
								provinceInput.setAdapter(new AddressAdapter(o(), provinceAddress, 1));
								provinceInput.setEnabled(true);
							}
						}

						// Only the name is refilled for the city; its code is already in
						// consolidateAddress. This is needed because onProvinceSelected cleared
						// the city text.
						for(com.obnomex.slide.userapp.model.city.Result city: city.getResult()){
							if(city.getProvinceCode().compareToIgnoreCase(consolidateAddress.getProvinceCode()) == 0){
								for(CityList cityList : city.getCityList()){
									if(cityList.getCode().compareToIgnoreCase(consolidateAddress.getCityCode()) == 0){
										cityInput.setText(cityList.getName());
										cityName = cityList.getName();
										break;
									}
								}
								cityAddress = new Address();
								cityAddress.setCity((ArrayList<CityList>) (ArrayList<?>)city.getCityList());
								cityInput.setAdapter(new AddressAdapter(o(), cityAddress, 2));
								cityInput.setEnabled(true);
							}
						}

						// The street is the part before the first comma of the stored one-line
						// address. For example, "1 Road, Central, Metro, Singapore 123456" gives
						// "1 Road". A street that itself contains a comma is cut at that comma.
						String address = consolidateAddress.getConsolidateAddress().split(",")[0];
						if(!AppUtils.isEmpty(address)){
							addressInput.setText(address);
						}

						if(!AppUtils.isEmpty(consolidateAddress.getPostalCode())){
							postalCodeInput.setText(consolidateAddress.getPostalCode());
						}

					} catch (Exception e) {
						// Any failure, such as a null province or city field, stops the remaining
						// refill steps and leaves the later fields empty.
						e.printStackTrace();
					}
				}
			}

		});
		// Returning false leaves the default editor action handling in place for the street field.
		addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		// The street, city and province fields are always checked. The postal field is checked
		// only outside modes 103 and 105.
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				e addressValidator = new e(addressInput);
				addressValidator.a(new b_2(o()));
				e cityValidator = new e(cityInput);
				cityValidator.a(new b_2(o()));
				e provinceValidator = new e(provinceInput);
				provinceValidator.a(new b_2(o()));
				c_2 validator = new c_2();
				final e postalValidator = new e(postalCodeInput);
				if(mode!=103 && mode!= 105) {
					postalValidator.a(new b_2(o()));
					validator.a(postalValidator);

					if(!TextUtils.isEmpty(countryName)){
						// Singapore postal codes must have at least six characters. "12345" has
						// five, so a message shows and the method returns before any validation.
						if(countryName.compareToIgnoreCase("singapore")==0) {
							if (postalCodeInput.length() < 6) {
								AppUtils.showMessage(o(), a(R.string.please_enter_valid_postal_code));
								return;
							}
						}
					}
				}

				validator.a(addressValidator);
				validator.a(cityValidator);
				validator.a(provinceValidator);

				// The save branch runs only when validator.a() is true; otherwise nothing is
				// delivered and the screen stays open.
				if(validator.a()){
					// The order is street, province, city, then country and postal code. For
					// example, "1 Road" + "Central" + "Metro" + "Singapore" + "123456" gives "1
					// Road, Central, Metro, Singapore 123456". With an empty optional postal code,
					// the string ends in a space.
					String address =  addressInput.getText().toString().trim() + ", " + provinceName + ", "+ cityName + ", " + countryName+" " + postalCodeInput.getText().toString();
					consolidateAddress.setAddress(addressInput.getText().toString());
					consolidateAddress.setPostalCode(postalCodeInput.getText().toString());
					consolidateAddress.setConsolidateAddress(address);

					// Delivery depends on mode. Mode 104 has no branch, so in that mode nothing is
					// delivered before the screen closes.
					if(mode == 101){
						addressCallback.setHostAddress(consolidateAddress);
					}else if(mode == 102){
						addressCallback.setResidingAddress(consolidateAddress);
					}else if(mode == 103){
						addressSaver.setConsolidateAddress(consolidateAddress);
						addressSaver.setEditMode(true);
					}else if(mode == 105){
						recipientSaver.setConsolidateAddress(consolidateAddress);
						recipientSaver.setPrefill(true);
						if(recipient != null)
							recipientSaver.setCopiedRecipient(recipient);
					}else if(mode == 106){
						salaryAddressSaver.setAddress(consolidateAddress);
						salaryAddressSaver.setCountryCodeSaved(consolidateAddress.getCountryCode());
					}else if(mode==107){
						containerSaver.onAddressSelected(consolidateAddress);
					}

					// addressSaver is switched to edit mode whenever it is set, whatever the mode.
					if(addressSaver != null){
						addressSaver.setEditMode(true);
					}

					// Closes this screen after delivery and returns to the caller.
					getBaseActivity().onBackPressed();
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edited object is dropped, and the entry values in backupAddress are handed
				// back. Mode 107 has no branch here.
				consolidateAddress = null;
				try {
					if (mode == 101) {
						addressCallback.setHostAddress(backupAddress);
					} else if (mode == 102) {
						addressCallback.setResidingAddress(backupAddress);
					} else if (mode == 103) {
						addressSaver.setConsolidateAddress(backupAddress);
					} else if (mode == 105) {
						recipientSaver.setConsolidateAddress(backupAddress);
					} else if (mode == 106) {
						salaryAddressSaver.setAddress(backupAddress);
					}

					if(addressSaver != null){
						addressSaver.setEditMode(true);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				getBaseActivity().onBackPressed();
			}
		});
	}

	public void onCountrySelected(int position) {
		// Clears the province adapter so no earlier country's provinces remain.
		provinceInput.setAdapter(null);
		countryName = selectedCountry.getName();
		// Callers set selectedCountry before calling. The province field must be non-null, because
		// this loop is outside the try. position indexes countryAddress's country list at the code
		// lookup below. If no group matches, provinceAddress holds an empty list, so the size
		// check below clears the province.
		provinceAddress.setProvince(new ArrayList<ProvinceList>());
		for(com.obnomex.slide.userapp.model.province.Result province: this.province.getResult()){
			if(province.getCountryCode().compareToIgnoreCase(this.selectedCountry.getCode()) == 0){
				provinceAddress.setProvince((ArrayList<ProvinceList>) (ArrayList<?>)province.getProvinceList());
				final AddressAdapter adapter = new AddressAdapter(o(), provinceAddress, 1);
				Address address = new Address();
				address.setProvince((ArrayList<ProvinceList>) (ArrayList<?>)province.getProvinceList());
				adapter.setSourceAddress(address);
				adapter.setFilterEnabled(true);
				provinceDropDown = new AutoCompletePopup(o(), a(R.string.select_province), provinceInput.getText().toString(), 11005, provinceInput, adapter, adapter, new OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						provinceInput.setText(((ProvinceList) adapter.getItem(position)).getName());
						selectedProvince = (ProvinceList) adapter.getItem(position);
						onProvinceSelected(position);
					}
				});
				provinceInput.setEnabled(true);
				provinceInput.setText("");
				// The country code is stored only when a matching province group exists.
				consolidateAddress.setCountryCode(countryAddress.getCountry().get(position).getCode());
				break;
			}
		}

		try {
			// One province is chosen automatically. For example, a country whose group lists one
			// province fills that name and code and goes straight on to load its cities. Otherwise
			// both lower fields are cleared and the city field is disabled until a province is
			// picked.
			if (provinceAddress.getProvince().size() == 1) {
				provinceInput.setEnabled(true);
				provinceInput.setText(provinceAddress.getProvince().get(0).getName());
				consolidateAddress.setProvinceCode(provinceAddress.getProvince().get(0).getCode());
				selectedProvince = provinceAddress.getProvince().get(0);
				onProvinceSelected(0);
			} else {
				provinceInput.setText("");
				provinceInput.setEnabled(true);
				cityInput.setText("");
				cityInput.setEnabled(false);
			}
		}catch (Exception exc){
		}
	}

	/**
	 * Needs selectedProvince set and the city field non-null, because the loop runs outside the
	 * try. position indexes provinceAddress's list for the stored province code.
	 */
	public void onProvinceSelected(int position) {
		cityInput.setAdapter(null);
		provinceName = selectedProvince.getName();
		for(com.obnomex.slide.userapp.model.city.Result city : this.city.getResult()){
			if(city.getProvinceCode().compareToIgnoreCase(selectedProvince.getCode()) == 0){
				cityAddress.setCity((ArrayList<CityList>) (ArrayList<?>) city.getCityList());
				final AddressAdapter adapter = new AddressAdapter(o(), cityAddress, 2);
				final Address address = new Address();
				address.setCity((ArrayList<CityList>) (ArrayList<?>) city.getCityList());
				adapter.setSourceAddress(address);
				adapter.setFilterEnabled(true);
				cityDropDown = new AutoCompletePopup(o(), a(R.string.select_city), cityInput.getText().toString(), 11005, cityInput, adapter, adapter, new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						cityInput.setText(((CityList) adapter.getItem(position)).getName());
						selectedCity = (CityList) adapter.getItem(position);
						onCitySelected(position);
					}
				});
				cityInput.setEnabled(true);
				cityInput.setText("");
				// The province code comes from provinceAddress at position, not from
				// selectedProvince.
				consolidateAddress.setProvinceCode(provinceAddress.getProvince().get(position).getCode());
				break;
			}
		}

		try {
			// A province with a single city fills it in and stores its code through
			// onCitySelected(0); otherwise the city text is cleared and left enabled for a pick.
			if (cityAddress.getCity().size() == 1) {
				cityInput.setEnabled(true);
				cityInput.setText(cityAddress.getCity().get(0).getName());
				consolidateAddress.setCityCode(cityAddress.getCity().get(0).getCode());
				selectedCity = cityAddress.getCity().get(0);
				onCitySelected(0);
			} else {
				cityInput.setText("");
				cityInput.setEnabled(true);
			}
		}catch (Exception exc){

		}
	}

	/**
	 * Enables the street field and stores the city name and code from cityAddress at position,
	 * which must be within that list.
	 */
	public void onCitySelected(int position) {
		addressInput.setEnabled(true);
		cityName = cityAddress.getCity().get(position).getName();
		consolidateAddress.setCityCode(cityAddress.getCity().get(position).getCode());
	}

	/**
	 * Same restore as the cancel button, plus mode 107. There the listener receives
	 * consolidateAddress, which was set to null just above.
	 */
	protected OnClickListener backClickListener6 = new OnClickListener(){
		public void onClick(View v) {
			consolidateAddress = null;
			try {
				if (mode == 101) {
					addressCallback.setHostAddress(backupAddress);
				} else if (mode == 102) {
					addressCallback.setResidingAddress(backupAddress);
				} else if (mode == 103) {
					addressSaver.setConsolidateAddress(backupAddress);
				} else if (mode == 105) {
					recipientSaver.setConsolidateAddress(backupAddress);
				} else if (mode == 106) {
					salaryAddressSaver.setAddress(backupAddress);
				} else if(mode == 107){
					containerSaver.onAddressSelected(consolidateAddress);
				}

				if(addressSaver != null){
					addressSaver.setEditMode(true);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			getBaseActivity().onBackPressed();
		}
	};

	/**
	 * Used only in mode 107, where done passes the finished address to this listener.
	 */
	public void setContainerSaver(DynamicAddressFragment.AddressSelectListener containerSaver) {
		this.containerSaver = containerSaver;
	}
}
