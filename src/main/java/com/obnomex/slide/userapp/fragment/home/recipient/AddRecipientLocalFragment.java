/*
 * Screen for entering a recipient's alias and mobile number, with a country picker for the dialing
 * code and an optional profile photo. When the view is created, it binds the views and prefills
 * them from any recipient passed in through setRecipient. It then loads the country list, whose
 * result preselects a country; the picker callbacks set dialingCode and countryCode, which the add
 * step later checks and copies. Picking a photo uploads it at once and keeps the returned URL in
 * avatarUrl. Pressing add validates the fields, fills the Recipient in the background, reports it
 * to the listener and closes the screen; the toolbar back control also closes it, and both paths
 * clear resultOk.
 */
package com.obnomex.slide.userapp.fragment.home.recipient;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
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
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MaxLengthValidator;
import com.obnomex.slide.userapp.helper.MinLengthValidator;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleJSON;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;

import java.io.File;

import common.ui.picker.PhotoPickerHelper;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

public class AddRecipientLocalFragment extends AuthFragment implements CountrySelectedListener, CountryChangedListener {
	public static int MODE_NEW = 1;
	public static int MODE_SELECT = 2;
	private View rootView;
	private LinearLayout countryCodeLayout;
	private AppCompatButton addButton;
	private LoadingCompound loadingView;
	private Spinner countryPicker;
	private ClearableEditText aliasEdit, mobileEdit;
	/**
	 * Starts as MODE_SELECT; addRecipient calls the listener only when mode equals MODE_SELECT.
	 */
	private int mode = MODE_SELECT;
	private CountryList countryList;
	private RecipientListener listener;
	private Recipient recipient;
	private ImageView ivProfile;
	private PhotoPickerHelper photoPicker;
	private String photoUri;
	private String photoPath;
	private String avatarUrl;
	private String dialingCode, countryCode;
	private SimpleJSON simpleJson;
	/**
	 * Passed to the toolbar in bindViews, so leaving through the toolbar clears resultOk before
	 * going back.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onVerificationSkipped();
		}
	};
	public AddRecipientLocalFragment() {
	}

	public void setListener(RecipientListener listener) {
		this.listener = listener;
	}

	public void setRecipient(Recipient recipient) {
		this.recipient = recipient;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.addrecipientlocalfragment_layout, container, false);
		return rootView;
	}

	/**
	 * Must run before the listener setup in onViewCreated, since every view field used there is
	 * assigned here.
	 */
	public void bindViews() {
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, AddRecipientLocalFragment.this, false);
		RelativeLayout RLRoot = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
		AppUtils.setupRootLayout(getActivity(), RLRoot);
		countryCodeLayout = (LinearLayout) rootView.findViewById(R.id.LLPhoneCode);
		countryPicker = (Spinner) rootView.findViewById(R.id.spinner2);
		addButton = (AppCompatButton) rootView.findViewById(R.id.btnAdd);
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		aliasEdit = (ClearableEditText) rootView.findViewById(R.id.etAlias);
		mobileEdit = (ClearableEditText) rootView.findViewById(R.id.etMobileNo);
		// On focus change, leading zeros are stripped by parsing the text as an int, so "0812"
		// becomes "812". Text with non-digits, or beyond the int range, throws
		// NumberFormatException; that is caught and the text is left as it was.
		mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (!AppUtils.isEmptyText(mobileEdit)) {
						if (mobileEdit.getText().toString().startsWith("0")) {
							int i = Integer.parseInt(mobileEdit.getText().toString());
							mobileEdit.setText(String.valueOf(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ivProfile = (ImageView) rootView.findViewById(R.id.ivProfile);
		photoPicker = PhotoPickerHelper.from(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews();
		AppUtils.trackScreen(getActivity(), "Screen: Add Recipient");
		// Runs after bindViews because it writes into aliasEdit and mobileEdit.
		fillRecipientFields();
		fetchCountryList();
		countryCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// findViewById may have returned null for the spinner, in which case the click is
				// ignored.
				if (countryPicker != null)
					countryPicker.performClick();
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addRecipient();
			}
		});
		ivProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				photoPicker.prepare(v);
				// The callback is registered on the base activity before the gallery opens, so the
				// activity can hand the picked image back here.
				getBaseActivity().setPhotoPicker(new DefaultCallback() {
					@Override
					public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
						photoPath = imageFile.getAbsolutePath();
						// The same absolute path is used as the upload source and as the local
						// display URI; photoUri is later copied into the recipient.
						photoUri = photoPath;
						dispatchRequest(9889);
					}
				});
				openGalleryWithPermission();
			}
		});
	}

	private void fillRecipientFields() {
		if (recipient != null) {
			if (!AppUtils.isEmpty(recipient.getAlias())) {
				aliasEdit.setText(recipient.getAlias());
			}
			if (!AppUtils.isEmpty(recipient.getMobile_number())) {
				mobileEdit.setText(recipient.getMobile_number());
			}
		}
	}

	/**
	 * Requests page 1 with a limit of 100 countries, cached under the key getCountryList; the
	 * parsed response arrives in CountryListTask.onResponse.
	 */
	private void fetchCountryList() {
		final CountryListTask task = new CountryListTask();
		task.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
		task.setContext(getActivity());
		task.setMethod("get");
		task.setCache(getActivity(), true, "getCountryList", 604800);
		task.addParam("page", 1);
		task.addParam("limit", 100);
		task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
		task.start();
	}

	/**
	 * Does nothing unless the status code equals SUCCESS. The save to the session cache runs in
	 * the background only when fromServer is true, and CountryListTask passes false. The picker
	 * itself is shown on the UI thread in onPostExecute.
	 */
	public void onCountryListLoaded(final CountryList countries, boolean fromServer) {
		if (countries.getStatusCode() == StatusCode.SUCCESS.intValue()) {
			final boolean saveToCache = fromServer;
			AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... voids) {

					try {
						if (saveToCache) {
							SessionHelper.getInstance(getActivity()).saveCountryList(countries);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					try {
						// Preselection order: first the country whose dialing code matches the
						// recipient's, ignoring case; then the recipient's residing country code;
						// with no recipient, the current country code. For example, a recipient
						// dialing code of "65" selects the first listed country with that dialing
						// code.
						String countryCode = null;
						if (recipient != null) {
							if (!CommonHelper.isNullOrBlank(recipient.getDialing_code())) {
								for (Result country : countries.getResult()) {
									 if(country.getDialingCode().compareToIgnoreCase(recipient.getDialing_code())==0){
									 	countryCode=country.getCode();
										break;
									 }
								}
								if(!CommonHelper.isNullOrBlank(countryCode)){
									showCountryPickerWithTitle(countries, rootView, AddRecipientLocalFragment.this, AddRecipientLocalFragment.this, 2, countryCode);
								}else{
									showCountryPickerWithTitle(countries, rootView, AddRecipientLocalFragment.this, AddRecipientLocalFragment.this, 2, recipient.getResiding_country_code());

								}
							}else showCountryPickerWithTitle(countries, rootView, AddRecipientLocalFragment.this, AddRecipientLocalFragment.this, 2, recipient.getResiding_country_code());
						} else
							showCountryPickerWithTitle(countries, rootView, AddRecipientLocalFragment.this,
									AddRecipientLocalFragment.this, 2, AppUtils.getCurrentCountryCode(getActivity(),new StringResultCallback() {
										// Whenever this callback delivers a country code, the
										// picker is shown again with that code preselected.
										@Override
										public void onResult(String result) {
											showCountryPickerWithTitle(countries, rootView, AddRecipientLocalFragment.this, AddRecipientLocalFragment.this, 2, result);
										}
									}));
					} catch (Exception e) {
						// Any exception, such as a listed country with a null dialing code, falls
						// back to the picker with no preselected country.
						showCountryPicker(countries, rootView, AddRecipientLocalFragment.this, AddRecipientLocalFragment.this, 2);
					}
				}
			});


		}
	}

	/**
	 * Relies on dialingCode having been set by onCountrySelected or onCountryChanged. Leading zeros are
	 * rejected here rather than stripped, because the focus cleanup may not have run.
	 */
	private void addRecipient() {
		if (!AppUtils.isEmptyText(mobileEdit)) {
			if (mobileEdit.getText().toString().startsWith("0")) {
				AppUtils.showMessage(getActivity(), getString(R.string.mobileno_cannot_have_leading_zero));
				return;
			}
		}
		Validate aliasCheck = new Validate(aliasEdit);
		aliasCheck.addValidator(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
		Validate mobileCheck = new Validate(mobileEdit);
		mobileCheck.addValidator(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
		// For dialing code "65", the min and max validators both use 8, so only exactly 8
		// characters pass; other dialing codes get no length rule here.
		if ("65".equalsIgnoreCase(dialingCode)) {
			mobileCheck.addValidator(new MinLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
			mobileCheck.addValidator(new MaxLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
		}
		Form validationForm = new Form();
		validationForm.addValidates(mobileCheck);
		validationForm.addValidates(aliasCheck);
		// This prefix check runs before validate(), so a "65" number that doesn't start with 8 or
		// 9 returns with an error before the other fields are checked. For example, "61234567" is
		// rejected, while "91234567" goes on to validation.
		if ("65".equalsIgnoreCase(dialingCode)) {
			if (!mobileEdit.getText().toString().startsWith("8") && !mobileEdit.getText().toString().startsWith("9")) {
				mobileEdit.setError("Invalid mobile no.");
				return;
			}
		}
		if (validationForm.validate()) {
			AsyncTask<Void, Void, Void> submitRecipientInfo = new AsyncTask<Void, Void, Void>() {
				String alias, mobileNumber;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					loadingView.showLoading();
					// Field text is read here on the UI thread, since views must not be touched
					// from doInBackground.
					alias = aliasEdit.getText().toString();
					mobileNumber = mobileEdit.getText().toString();
				}

				@Override
				protected Void doInBackground(Void... voids) {
					// Creates a new Recipient only when none was passed in; an existing one is
					// updated in place, so the caller's object changes.
					if (recipient == null) recipient = new Recipient();
					try {
						// Drops the first character when the code contains a plus, so "+65"
						// becomes "65". A null dialingCode, when no country was picked, throws
						// here and is caught, leaving the dialing code unset.
						if (dialingCode.contains("+")) {
							recipient.setDialing_code(dialingCode.substring(1));
						} else recipient.setDialing_code(dialingCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						recipient.setMobile_number(mobileNumber);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						recipient.setAlias(alias);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// avatarUrl is set only by an upload answered with status 4852, so
						// otherwise it stays null here.
						recipient.setAvatar(avatarUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						recipient.setPhotoUri(photoUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mode == MODE_SELECT) {
						// setListener must have been called before this point; the listener is
						// invoked on the background thread.
						listener.onRecipientAdded(recipient);
						listener.setRefreshRequired(true);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					loadingView.hideLoading();
					// Clears resultOk before going back, as onVerificationSkipped does.
					resultOk = false;
					getBaseActivity().onBackPressed();
				}
			};
			AppUtils.executeTask(submitRecipientInfo);
		}
	}

	@Override
	public void onCountrySelected(Country country) {
		try {
			dialingCode = country.getDialingCode();
			countryCode = country.getCountryCode();
			if (dialingCode.equalsIgnoreCase("65")) {
				mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			} else {
				mobileEdit.setFilters(new InputFilter[]{});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCountryChanged(Country country) {
		try {
			// Same handling as onCountrySelected, applied when the selected country changes.
			dialingCode = country.getDialingCode();
			countryCode = country.getCountryCode();
			if (dialingCode.equalsIgnoreCase("65")) {
				mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			} else {
				mobileEdit.setFilters(new InputFilter[]{});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVerificationSkipped() {
		resultOk = false;
		getBaseActivity().onBackPressed();
	}

	private class CountryListTask extends ApiTask {

		@Override
		protected void onStart() {
		}

		@Override
		protected void onResponse(ApiResponse file) {
			try {
				Gson gson = new GsonBuilder().create();
				// The parsed list is kept in countryList and passed on with fromServer false; a
				// parse failure is only printed, so no picker appears.
				countryList = gson.fromJson(file.body, CountryList.class);
				onCountryListLoaded(countryList, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts true; both ways of leaving this screen shown here set it to false before going back.
	 */
	public boolean resultOk = true;

	/**
	 * Only action 9889, sent by the photo pick callback, does anything: it uploads the file at
	 * photoPath as multipart form data.
	 */
	private void dispatchRequest(int action) {
		switch (action) {
			case 9889:
				PhotoUploadTask photoUploadTask = new PhotoUploadTask();
				photoUploadTask.setUrl(getApiManager().getUploadImageUrl(), getBaseActivity());
				photoUploadTask.setContext(getActivity());
				photoUploadTask.setMethod("post");
				photoUploadTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
				photoUploadTask.setMultipart(true);
				TypedFile photo = new TypedFile("multipart/form-data", new File(photoPath));
				photoUploadTask.setFile(photo);
				photoUploadTask.start();
				break;
		}
	}

	private class PhotoUploadTask extends ApiTask {

		@Override
		protected void onStart() {
			loadingView.showLoading();
		}

		@Override
		public void prepare() {
			try {
				// Shrinks the picked image file before the request is built; if this throws or
				// runs out of memory, super.prepare() is skipped.
				ImageLoader2.saveSmallerImage(photoPath, 720, 720,
						1000000, 100);
				super.prepare();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onResponse(ApiResponse file) {
			loadingView.hideLoading();
			// Read before parsing so the catch block below can still show it.
			String errorMsg = AppUtils.getErrorMessage(getActivity(), file);
			try {
				if (AppUtils.isResponseValid(file, getActivity(), AddRecipientLocalFragment.this)) {
					Gson gson = new GsonBuilder().create();
					simpleJson = gson.fromJson(file.body, SimpleJSON.class);
					// Only status 4852 stores the returned URL in avatarUrl and shows the local
					// photo in ivProfile; any other status just shows the message.
					if (simpleJson.getStatusCode() == 4852) {
						avatarUrl = simpleJson.getResult();
						if (!CommonHelper.isNullOrBlank(avatarUrl)) {
							ImageLoader2.loadFileImage(getActivity(), photoUri, ivProfile);
						}
						CommonHelper.showMessage(getActivity(), errorMsg);
					} else {
						CommonHelper.showMessage(getActivity(), errorMsg);
					}
				} else {
					// An invalid response is thrown to reach the shared catch, which shows
					// errorMsg or else a generic error.
					throw new Exception(getString(R.string.show_error));
				}
			} catch (Exception e) {
				if (!CommonHelper.isNullOrBlank(errorMsg))
					CommonHelper.showMessage(getActivity(), errorMsg);
				else AppUtils.showGenericError(getActivity());
			}
		}

	}
}
