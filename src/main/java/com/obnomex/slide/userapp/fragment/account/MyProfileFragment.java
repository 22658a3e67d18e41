/*
 * Shows the logged-in user's profile as a list and lets the user open editors for its fields or
 * upload a new profile picture. When the view is created, a background step reads the cached
 * country, province and city lists and the stored login, and then sendRequest starts a GET of the
 * profile. ProfileLoadTask parses that response into list rows and resolves the address codes to
 * names through the cached lists. Tapping the header image opens a photo picker whose callback
 * records the file path and calls sendRequest for a multipart upload. ProfileImageUploadTask
 * shrinks and previews that file, posts it, and on success writes the new image URL into the
 * cached login and saves it.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.PageCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.MyProfileItem;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;
import com.obnomex.slide.userapp.model.newuserlogin.Url;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;
import com.obnomex.slide.userapp.model.uploadimage.UploadImage;

import java.io.File;
import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * setNavigator must be called before the user taps a row, because every edit row pushes its
 * fragment through navigator.
 */
public class MyProfileFragment extends AuthFragment{
	private ProfileItemAdapter adapter;

    /**
     * Holds the profile from the last successful load. It is set to null after a load whose status
     * code is not 3024, and then the image restore in the upload failure path throws and the error
     * is swallowed.
     */
    private ProfileItem profileResponse;
	private AppCompatButton submitButton;
	private ListView listView;
	private Toolbar toolbar;
	private ImageView profileImageView;
    /**
     * Absolute path of the file chosen in the photo picker. sendRequest reads it for the multipart
     * body and the upload task compresses it, so it must be set before an upload request.
     */
    private String pickedImagePath;
	private String avatarUrl;
	/**
	 * Holds the same path, for redisplay in z() and for the upload preview. It stays null until a
	 * picture is picked.
	 */
	private String avatarLocalPath;
	
	private String fallbackName;
	/**
	 * Holds the birthdate as yyyy-MM-dd. It is written only when the profile has a birthdate, so
	 * otherwise it keeps any earlier value.
	 */
	private String birthdateRaw;
	private String email;
    private MeTabFragment navigator;
	private RelativeLayout rootLayout;
	private LoadingCompound loadingView;
    private CountryList countryList;
    private Province provinceList;
    private City cityList;
    private NewUserLogin userLogin;

	private String displayName, birthdateDisplay;
	/**
	 * The names below are resolved from the address codes. Each keeps its previous value (null at
	 * first) when no entry matches, and becomes the not_available string when its lookup throws.
	 */
	private String provinceName;
	private String countryName;
	private String cityName;
	/**
	 * Set in the startup background task and sent as user_profile_id with each upload.
	 */
	private String userId;
	
	/**
	 * This profile image row is added as a list header, so it takes list position 0 and shifts
	 * every data row down by one.
	 */
	private View headerView;
	private View buttonView;
	/**
	 * Selects the profile GET branch in sendRequest.
	 */
	private final int REQUEST_GET_PROFILE = 101;
	/**
	 * Selects the upload branch in sendRequest and the compression step in prepare.
	 */
	private final int REQUEST_UPLOAD_IMAGE = 103;
	
	public MyProfileFragment()
	{
		
	}
	
	/**
	 * Each edit row pushes its fragment onto this navigator and passes it as the fragment's
	 * listener or host.
	 */
	public void setNavigator(MeTabFragment navigator)
	{
		this.navigator = navigator;
	}
	
	public String getFallbackName()
	{
		return fallbackName;
	}
	
	/**
	 * Looks views up from rootView, so it must run after onCreateView. The header and button
	 * layouts are inflated without a parent and appear only once they are added to a view.
	 */
	public void initViews()
	{
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
		AppUtils.setupRootLayout(o(), rootLayout);
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		listView = (ListView) rootView.findViewById(R.id.lv);
		
		headerView = View.inflate(o(), R.layout.slide_cell_image, null);
		profileImageView = (ImageView) headerView.findViewById(R.id.ivProfile);

		buttonView = View.inflate(n(), R.layout.slide_cell_button, null);
		submitButton = (AppCompatButton) buttonView.findViewById(R.id.btnSubmit);
	}
	
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because initViews looks views up from it after this method returns.
		rootView = inflater.inflate(R.layout.myprofile, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		initViews();
		AppUtils.trackScreen(o(), "Screen: Edit Account");

		// Loads the cached lookup lists and the logged-in user before requesting the profile
		AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				countryList = SessionHelper.getInstance(o()).getCountryList();
				provinceList = SessionHelper.getInstance(o()).getProvince();
				cityList = SessionHelper.getInstance(o()).getCity();
				userLogin = SessionHelper.getInstance(o()).getUserLogin();
				// Assumes the cached login holds a user. The id is needed later for uploads.
				userId = userLogin.getResult().getUser().getId();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the main thread once the cached lists are loaded, so ProfileLoadTask can
				// resolve address codes against them.
				sendRequest(REQUEST_GET_PROFILE);
			}
		});

	}
	
	@Override
	public void z()
	{
		super.z();
		// When a picture has been picked, shows the local file in the header instead of the server
		// image.
		if(!CommonHelper.isNullOrBlank(avatarLocalPath))
		{
			ImageLoader2.displayStoredImage(o(), avatarLocalPath, profileImageView);
		}
	}
	
	/**
	 * Builds and starts one API task for the given request code. Codes other than the two
	 * constants do nothing.
	 */
	public void sendRequest(int requestCode)
	{
		if(requestCode == REQUEST_GET_PROFILE)
		{
			ProfileLoadTask task = new ProfileLoadTask();
			task.setContext(o());
			task.setUrl(getApiManager().getProfileUrl(), getBaseActivity());
			task.setMethod("get");
			task.setHeaders(AppUtils.getHeaders((Context) o()));
			task.start();
		}
		
		else if(requestCode == REQUEST_UPLOAD_IMAGE)
		{
			ProfileImageUploadTask task = new ProfileImageUploadTask();
			task.setUrl(getApiManager().getUploadProfileImageUrl(), getBaseActivity());
			task.setContext(o());
			task.setMethod("post");
			task.setRequestCode(REQUEST_UPLOAD_IMAGE);
			task.setHeaders(AppUtils.getHeaders((Context) o()));
			task.setMultipart(true);
			// Precondition: pickedImagePath is set, because new File throws on a null path.
			task.setFile(new TypedFile("multipart/form-data", new File(pickedImagePath)));
			task.addParam("user_profile_id", userId);
			task.start();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Fetches the profile, then rebuilds the list rows and their click handling each time a
	 * response arrives.
	 */
	public class ProfileLoadTask extends ApiTask {
		@Override 
		protected void onStart() {
			loadingView.showLoading();
		}
		
		@Override 
		protected void onResponse(ApiResponse response) { 
				// Loading is hidden before validation. If isResponseValid fails, this method does
				// nothing more.
				loadingView.hideLoading(true);
				
				if (AppUtils.isResponseValid(response, o(), MyProfileFragment.this)) {
					// Starts as the generic message for the response. It is replaced by the server
					// message when the status code is not 3024, and the catch below shows
					// whichever text it holds.
					String errorMessage = AppUtils.getErrorMessage(o(), response);
					try {
						Gson gson = new GsonBuilder().create();
						profileResponse = gson.fromJson(response.body, ProfileItem.class);
						if (profileResponse.getStatusCode().intValue() != 3024) {
							ProfileItem failedResponse = profileResponse;
							profileResponse = null;
							if (!CommonHelper.isNullOrBlank(failedResponse.getMessage().toString())) {
								errorMessage = failedResponse.getMessage().toString();
							}
							throw new Exception(p().getString(R.string.show_error));
						}
						
						// Removing the header before adding it keeps exactly one header when the
						// profile is reloaded.
						listView.removeHeaderView(headerView);
						
						ArrayList<MyProfileItem> madapter = new ArrayList<MyProfileItem>();
						listView.addHeaderView(headerView);
						
						// Image errors are ignored, so a bad image entry does not stop the rows
						// from being built.
						try {
							if (profileResponse.getResult().getProfileImageUrl() != null) {

								avatarUrl = profileResponse.getResult().getProfileImageUrl().getUrl().getO();
								ImageLoader2.loadRoundedImage(o(), profileResponse.getResult().getProfileImageUrl().getUrl().getO(), profileImageView,R.drawable.slide_image_avatar);
							}
							else
							{
								profileImageView.setImageResource(R.drawable.slide_image_avatar);
							}
						} catch (Exception e) {}
						
						MyProfileItem item1 = new MyProfileItem();
						item1.setType(0);
						item1.setProfile(p().getString(R.string.name));
						// Falls back to getFallbackName() when the server name is blank. If both
						// are blank, displayName keeps whatever it held before.
						if(!CommonHelper.isNullOrBlank(profileResponse.getResult().getName()))
						{
							displayName = profileResponse.getResult().getName();
						}
						else if(!CommonHelper.isNullOrBlank(getFallbackName()))
						{
							displayName = getFallbackName();
						}
						item1.setDetailprofile(displayName);
						item1.setImgResourceId(R.drawable.slide_rightarrow);
						madapter.add(item1);
						
						MyProfileItem item2 = new MyProfileItem();
						item2.setType(0);
						item2.setProfile(p().getString(R.string.password));
						item2.setDetailprofile(p().getString(R.string.passwordhidden));
						item2.setImgResourceId(R.drawable.slide_rightarrow);
						madapter.add(item2);

						MyProfileItem item3 = new MyProfileItem();
						item3.setType(0);
						item3.setProfile(p().getString(R.string.mobile_no));
						// For example, dialing code 1 and number 5550100 give "+1 5550100".
						item3.setDetailprofile("+" + profileResponse.getResult().getMobileNo().getDialingCode() + " " + profileResponse.getResult().getMobileNo().getMobileNumber());
						item3.setImgResourceId(R.drawable.slide_rightarrow);
						madapter.add(item3);

						// Counts as verified when the server sends any non-null email verification
						// time.
						boolean verified = false;
						MyProfileItem item4 = new MyProfileItem();
						if (profileResponse.getResult().getEmailVerifiedAt() != null) {
							verified = true;
						}
						
						item4.setType(1); 
						item4.setProfile(p().getString(R.string.email));
						item4.setDetailprofile(profileResponse.getResult().getEmail());
						if (verified == true) {
							item4.setDetail(MyProfileFragment.this.a(R.string.request_detail_verified));
						} else {
							item4.setDetail(MyProfileFragment.this.a(R.string.request_detail_unverified));
						}
						item4.setImgResourceId(R.drawable.slide_rightarrow);
						madapter.add(item4);

						email = profileResponse.getResult().getEmail();
						if (profileResponse.getResult().getDob() == null) {
							birthdateDisplay = "";
						} else {
							// For example, "1990-05-12 00:00:00" is shown as "12 May 1990" and
							// kept raw as "1990-05-12".
							birthdateDisplay = AppUtils.formatDate(profileResponse.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
							birthdateRaw = AppUtils.formatDate(profileResponse.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
						}
						
						MyProfileItem item5 = new MyProfileItem();
						item5.setType(0);
						item5.setProfile(p().getString(R.string.birthdate));
						item5.setDetailprofile(birthdateDisplay);
						madapter.add(item5);
						
						MyProfileItem item6 = new MyProfileItem();
						item6.setType(0);
						item6.setProfile(p().getString(R.string.address));
						item6.setDetailprofile(profileResponse.getResult().getHostAddress().getAddress());
						madapter.add(item6);
						
						try
						{
							// Codes are compared ignoring case, so an address country "ab" matches
							// an entry coded "AB". The first match ends the search.
							if (profileResponse.getResult().getHostAddress().getCountry() != null) {
								for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
									if (result.getCode().compareToIgnoreCase(profileResponse.getResult().getHostAddress().getCountry()) == 0) {
											countryName = result.getName();
											break;
									}
								}
							}
						} catch (Exception e) {
							countryName = MyProfileFragment.this.a(R.string.not_available);
						}
						
						try
						{
							// First finds the entries whose country code matches the address
							// country, then matches the province code within their province lists.
							if (profileResponse.getResult().getHostAddress().getProvince() != null) {
								for (com.obnomex.slide.userapp.model.province.Result result : provinceList.getResult()) {
									if (result.getCountryCode().compareToIgnoreCase(profileResponse.getResult().getHostAddress().getCountry()) == 0) {
										for (ProvinceList province : result.getProvinceList()) {
											if (province.getCode().compareToIgnoreCase(profileResponse.getResult().getHostAddress().getProvince()) == 0) {
												provinceName = province.getName();
												break;
											}
										}
									}
								}
							}
						} catch (Exception e) {
							provinceName = MyProfileFragment.this.a(R.string.not_available);
						}
						
						try
						{
							// Same two-level search, grouped by province code and then matched on
							// city code.
							if (profileResponse.getResult().getHostAddress().getCity() != null) {
								for (com.obnomex.slide.userapp.model.city.Result result : cityList.getResult()) {
									if (result.getProvinceCode().compareToIgnoreCase(profileResponse.getResult().getHostAddress().getProvince()) == 0) {
										for (CityList city : result.getCityList()) {
											if (city.getCode().compareToIgnoreCase(profileResponse.getResult().getHostAddress().getCity()) == 0) {
												cityName = city.getName();
												break;
											}
										}
									}
								}
							}
						} catch (Exception e) {
							cityName = MyProfileFragment.this.a(R.string.not_available);
						}
						
						// The last three rows show city, province and country in that order, using
						// the names resolved above.
						MyProfileItem province = new MyProfileItem();
						province.setType(0);
						province.setProfile(p().getString(R.string.city));
						province.setDetailprofile(cityName);
						madapter.add(province);
						
						MyProfileItem country = new MyProfileItem();
						country.setType(0);
						country.setProfile(p().getString(R.string.province));
						country.setDetailprofile(provinceName);
						madapter.add(country);

						MyProfileItem city = new MyProfileItem();
						city.setType(0);
						city.setProfile(p().getString(R.string.country));
						city.setDetailprofile(countryName);
						madapter.add(city);

						adapter = new ProfileItemAdapter(o(), madapter);
						
						listView.setAdapter(adapter);

						// A final copy is needed because verified is reassigned above, and the
						// anonymous listener can only capture a value that does not change.
						final boolean verified2 = verified;
						
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id){
								final int pos = position;
								// Position 0 is the profile image header
								switch (pos) {
									case 0:
									// onStart registers a callback and opens the camera, and
									// onStop registers the same handling and opens the gallery.
									// Either way, the picked file path is stored and an upload
									// starts.
									AppUtils.showPhotoPicker(o(), new PageCallback() {
										@Override
										public void onStart() {
											// The callback is registered before the camera opens,
											// so that the picked file can be delivered to it.
											getBaseActivity().setPhotoPicker(new pl.aprilapps.easyphotopicker.a_2() {
												
												@Override
												public void a(File imageFile, EasyImage.ImageSource source, int type) {
													
													try {

														pickedImagePath = imageFile.getAbsolutePath();
														avatarLocalPath = pickedImagePath;
														sendRequest(REQUEST_UPLOAD_IMAGE);
													}
													catch(Exception e)
													{
														
													}
												}
											});
											openCameraWithPermission();
											// The camera branch tracks its event when the camera
											// opens, while the gallery branch tracks only after a
											// file arrives.
											AppUtils.trackEvent(o(), "Users", "Took New Profile Picture", "");
										}
										
										@Override
										public void onStop() {
											getBaseActivity().setPhotoPicker(new pl.aprilapps.easyphotopicker.a_2() {
												
												@Override
												public void a(File imageFile, EasyImage.ImageSource source, int type) {
													
													// Passes the same arguments to an inner callback,
													// which stores the path and starts the upload.
													new pl.aprilapps.easyphotopicker.a_2() {
														
														@Override
														public void a(File imageFile, EasyImage.ImageSource source, int type) {
															
															try {

																pickedImagePath = imageFile.getAbsolutePath();
																avatarLocalPath = pickedImagePath;
																sendRequest(REQUEST_UPLOAD_IMAGE);
															}
															catch(Exception e)
															{
																
															}
														}
													}.a(imageFile, source, type);
													AppUtils.trackEvent(o(), "Users", "Took New Profile Picture", "");
												}
											});
											openGalleryWithPermission();
										}
									});
									break;
								// Each row's position is one higher than its index in madapter: 1
								// is name, 2 password, 3 mobile, 4 email. Birthdate (5) through
								// country (9) fall to default and do nothing.
								case 1:
									ChangeNameFragment changeNameFragment = new ChangeNameFragment();
									changeNameFragment.setListener(navigator);
									changeNameFragment.setUserLogin(userLogin);
									navigator.pushFragment(changeNameFragment);
									break;
								case 2:
									ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
									changePasswordFragment.setListener(navigator);
									navigator.pushFragment(changePasswordFragment);
									break;
								case 3:
									ChangeMobileNoFragment changeMobileNoFragment = new ChangeMobileNoFragment();
									changeMobileNoFragment.setListener(navigator);
									navigator.pushFragment(changeMobileNoFragment);
									break;
									case 4:
									// With no email, the user adds one. An unverified email opens
									// the same screen with the pending address, and a verified one
									// opens ChangeEmailFragment.
									if (AppUtils.isEmpty(email)) {
										ChangeEmailFragment2 changeEmailFragment2 = new ChangeEmailFragment2();
										changeEmailFragment2.setNavigator(navigator);
										navigator.pushFragment(changeEmailFragment2);
									} else {
										if (verified2 == false) {
											ChangeEmailFragment2 changeEmailFragment2 = new ChangeEmailFragment2();
											// The result code is set through a static setter
											// before the screen for the pending email is pushed.
											ChangeEmailFragment2.setResultCode(REQUEST_UPLOAD_IMAGE);
											changeEmailFragment2.setPendingEmail(email);
											changeEmailFragment2.setNavigator(navigator);
											navigator.pushFragment(changeEmailFragment2);
										} else {
											ChangeEmailFragment changeEmailFragment = new ChangeEmailFragment();
											changeEmailFragment.setHost(navigator);
											navigator.pushFragment(changeEmailFragment);
										}
									}
									break;
								default:
									break;
								}
								}
						});
						
					} catch (Exception e) {
						// Shows the server or generic message when one exists, and otherwise an
						// error with blank text.
						if (!CommonHelper.isNullOrBlank(errorMessage)) {
							loadingView.showError("", errorMessage);
						} else {
							loadingView.showError("", "");	
						}
					}
				}
		}
	}
	
	/**
	 * Uploads the picked picture as multipart, updates the cached login on success, and restores
	 * the previous image on failure.
	 */
	private class ProfileImageUploadTask extends ApiTask {

    	/**
    	 * Only REQUEST_UPLOAD_IMAGE turns on compression in prepare and the session update in
    	 * onResponse.
    	 */
    	private int requestCode;
    	
    	public void setRequestCode(int setRequestCode)
    	{
    		this.requestCode = setRequestCode;
    	}
    	
    	@Override 
		protected void onStart() {
			loadingView.showLoading();
		}
    	
    	@Override
    	public void prepare ()
    	{
    		try
    		{
	    		if(requestCode == REQUEST_UPLOAD_IMAGE)
	    		{
	    			// Compresses the picked file to at most 720x720 with limit 1000000 and quality
	    			// 100. This runs before super.prepare(). A failure is only logged and
	    			// the request still proceeds.
	    			ImageLoader2.saveSmallerImage(pickedImagePath, 720, 720, 1000000, 100);
	    			// Shows the local file in the header before the request is sent.
	    			ImageLoader2.displayStoredImage(o(), avatarLocalPath, profileImageView);
	    			ImageLoader2.loadFileImage(o(), avatarLocalPath,profileImageView);
	    		}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		// Runs after the compression step, whether or not that step succeeded.
    		super.prepare ();
    	}
    	
		@Override 
		protected void onResponse(ApiResponse response) {
			
			// Starts as the generic message for the response. A status other than 3025 replaces it
			// with the server message.
			String errorMessage = AppUtils.getErrorMessage(o(), response);
			
			try
			{
				if (!AppUtils.isResponseValid(response, o(), MyProfileFragment.this)) {
					throw new Exception(p().getString(R.string.show_error));
				}
				
				Gson gson = new GsonBuilder().create();
				final UploadImage uploadImage = gson.fromJson(response.body, UploadImage.class);
				if(uploadImage.getStatusCode() != 3025) {
					errorMessage = uploadImage.getMessage();
					throw new Exception(p().getString(R.string.show_error));
				}
				
				if(requestCode == REQUEST_UPLOAD_IMAGE)
				{
					AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
					{
						@Override
						protected void onPreExecute() 
						{
							super.onPreExecute();
							// The header is detached while the session is updated and reattached
							// in onPostExecute.
							listView.removeHeaderView(headerView);
						};

						// Stores the new avatar in the cached login session
						@Override
						protected Void doInBackground(Void... params) 
						{
							// When the response has no image entry, nothing is stored, but loading
							// is still hidden and the broadcast is still sent.
							if (uploadImage.getResult().getProfileImageUrl() != null) {
								if(userLogin.getResult().getUser().getProfileImageUrl() == null)
								{
									ProfileImageUrl profileImageUrl = new ProfileImageUrl();
									profileImageUrl.setName(uploadImage.getResult().getProfileImageUrl().getName());
									Url url = new Url();
									url.setO(uploadImage.getResult().getProfileImageUrl().getUrl().getO());
									profileImageUrl.setUrl(url);
									userLogin.getResult().getUser().setProfileImageUrl(profileImageUrl);
								}
								else
								{
									// When an image entry already exists, only its O URL is
									// replaced and its name is kept.
									userLogin.getResult().getUser().getProfileImageUrl().getUrl().setO(uploadImage.getResult().getProfileImageUrl().getUrl().getO());
								}
								
								// The avatar preference takes the M URL, while the session entry
								// takes the O URL.
								UserPrefs.getInstance((Context) o()).setAvatar(uploadImage.getResult().getProfileImageUrl().getUrl().getM());
								SessionHelper.getInstance(o()).saveUserLogin(userLogin);
							}
							
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) 
						{
							super.onPostExecute(result);
							loadingView.hideLoading(true);
							listView.addHeaderView(headerView);
							try
							{
								// Announces a GET_EWALLET_TRIGGERED broadcast once the upload is
								// stored. Any failure to send it is ignored.
								Intent get_ewallet_triggered = new Intent("GET_EWALLET_TRIGGERED");
								o().sendBroadcast(get_ewallet_triggered);
							}
							catch(Exception e) {}
						}
					};
					
					AppUtils.executeTask(task);
				}
			}
			catch(Exception e)
			{
				try
				{
					// On failure, hides loading, shows the message and puts back the server image
					// or the default avatar.
					loadingView.hideLoading(true);
					CommonHelper.showMessage(o(), errorMessage);
					
					// profileResponse can be null after a failed load. The exception this causes
					// is caught by the empty handler below.
					if (profileResponse.getResult().getProfileImageUrl() != null) {

						avatarUrl = profileResponse.getResult().getProfileImageUrl().getUrl().getO();
						ImageLoader2.loadRoundedImage(o(), profileResponse.getResult().getProfileImageUrl().getUrl().getO(),
								profileImageView,R.drawable.slide_image_avatar);
					}
					else
					{
						profileImageView.setImageResource(R.drawable.slide_image_avatar);
					}
				}catch (Exception e2) {
				}
			}
		}
    }
	
}
