/*
 * Shows the logged-in user's profile photo, name, ID number, date of birth and a composed home
 * address so the user can confirm them, then runs a submit step once a confirmation checkbox is
 * ticked. The host must supply userLogin and callback through the setters before the view is
 * created, because onViewCreated and SubmitTask read both. onCreateView keeps the inflated view,
 * onViewCreated binds the views, loads the photo, starts a background task that builds the address
 * text, and wires the submit button. The submit result then branches on submitMode to reset the
 * home tab stack or push a follow-up screen.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.WithdrawItem;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;
import com.obnomex.slide.userapp.model.userlogin.HomeAddress;
import com.obnomex.slide.userapp.model.userlogin.UserLogin;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class VerifyIdCardFragment extends AuthFragment {
    /**
     * Starts at 101, which makes SubmitTask.onResult show the login message and then reset
     * the home tab stack.
     */
    private int submitMode = 101;
    private CheckBox verifyCheckBox;
    private TextView nameText, idNumberText, dobText, addressText, verifyText;
    private AppCompatButton submitButton;
    private LoadingCompound loadingView;
    private ImageView profileImage;
    private LinearLayout rootLayout;
    /**
     * Read by onViewCreated, the address task and SubmitTask; showResult calls getResult() outside
     * any try, so this must be set before the view is created.
     */
    private UserLogin userLogin;
    /**
     * Receives resetStack and pushChildFragment from the submit result and from the skip
     * confirmation.
     */
    private HomeTabFragment callback;
    private Toolbar toolbar;
    private View rootView;
    /**
     * These four are written only by the address task's doInBackground from SessionHelper, and are
     * read only there.
     */
    private CountryCurrency countryCurrency;
    private CountryList countryList;
    private Province provinceData;
    private City cityData;

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Started by the submit button; onStart shows the loading view and onResult hides it before
     * choosing what to do from submitMode.
     */
    private class SubmitTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {

            loadingView.hideLoading(true);
            // Modes 104 and 106 have empty branches, and 105 or any other value matches none, so
            // those modes only hide the loading view.
            if (submitMode == 101
                    || submitMode == 102) {
                if (!CommonHelper.isNullOrBlank(userLogin.getMessage().toString())) {
                    CommonHelper.showMessage(o(), userLogin.getMessage().toString());
                }

                callback.resetStack();
            } else if (submitMode == 103) {
                // Builds a withdraw item from fixed values and hands it, with the same callback,
                // to a PasswordVerificationFragment pushed onto the home tab stack.
                WithdrawItem withdrawItem = new WithdrawItem();
                withdrawItem.setName("Dana");
                withdrawItem.setDate("12 Jan 2016");
                withdrawItem.setValue("Rp 2,000.000");
                withdrawItem.setStatus("Pending Payment");

                PasswordVerificationFragment passwordVerificationFragment = new PasswordVerificationFragment();
                passwordVerificationFragment.setCallback(callback);
                passwordVerificationFragment.setWithdrawItem(withdrawItem);
                callback.pushChildFragment(passwordVerificationFragment);

            } else if (submitMode == 104) {

            } else if (submitMode == 106) {

            } else if (submitMode == 107) {
                // Both setters are overridden with empty bodies, so the setUserLogin and
                // setCallback calls below store nothing in this instance before it is pushed.
                LoginAwareFragment loginAwareFragment = new LoginAwareFragment() {
                    @Override
                    public void setCallback(HomeTabFragment homeTabFragment) {

                    }

                    @Override
                    public void setUserLogin(UserLogin login) {

                    }
                };
                loginAwareFragment.setUserLogin(userLogin);
                loginAwareFragment.setCallback(callback);

                callback.pushChildFragment(loginAwareFragment);
            }

        }
    }

    /**
     * Must run after onCreateView has set rootView, since every lookup goes through it;
     * toolbarClickListener is already set by its field initializer, so the toolbar gets a non-null
     * listener.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, toolbarClickListener, this, true);

        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        submitButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnSubmit);

        nameText = (TextView) rootView.findViewById(AppResources.Id.tvName);
        idNumberText = (TextView) rootView.findViewById(AppResources.Id.tvIDNumber);
        dobText = (TextView) rootView.findViewById(AppResources.Id.tvDOB);
        addressText = (TextView) rootView.findViewById(AppResources.Id.tvAddress);

        profileImage = (ImageView) rootView.findViewById(AppResources.Id.ivProfile);
        verifyCheckBox = (CheckBox) rootView.findViewById(AppResources.Id.cbVerify);
        verifyText = (TextView) rootView.findViewById(AppResources.Id.tvVerify);

        // Enlarges the checkbox to 1.5 times its size; setMargins takes pixels (left 25, top 0,
        // right 10, bottom 10), and the cast needs the parent layout to supply margin layout
        // params.
        verifyCheckBox.setScaleX((float) 1.5);
        verifyCheckBox.setScaleY((float) 1.5);
        ViewGroup.MarginLayoutParams vmLayoutParams = (ViewGroup.MarginLayoutParams) verifyCheckBox.getLayoutParams();
        vmLayoutParams.setMargins(25, 0, 10, 10);
        verifyCheckBox.setLayoutParams(vmLayoutParams);

        // Tapping the label toggles the checkbox too
        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCheckBox.performClick();
            }
        });


    }

    /**
     * Reached from the toolbar's click listener.
     */
    @Override
    public void onVerificationSkipped() {

        // Only the positive answer goes on to reset the home tab stack; declining leaves the screen
        // as it is.
        CommonHelper.showConfirmMessage(o(), p().getString(AppResources.StringRes.exit_transaction),
                new CommonHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        callback.resetStack();
                    }
                });

    }

    /**
     * Inflates without attaching to the container and keeps the view in rootView for initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.verifyidcardfragment_layout, container, false);
        return rootView;
    }

    /**
     * Views are bound first, because the photo load, the address task and the submit listener all
     * use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(o(), "Screen: Verify IDCard");

        // Any exception while reading the profile URL, such as a null result or URL, falls back to
        // the default avatar, the same as a blank URL.
        try {
            if (!CommonHelper.isNullOrBlank(userLogin.getResult().getProfileImageUrl().toString())) {
                ImageLoader2.loadRoundedImage(o(), userLogin.getResult().getProfileImageUrl().toString(), profileImage,
                        AppResources.DrawableRes.slide_image_avatar);
            } else {
                ImageLoader2.loadCircleResource(o(), AppResources.DrawableRes.slide_image_avatar, profileImage);
            }
        } catch (Exception ex) {
            ImageLoader2.loadCircleResource(o(), AppResources.DrawableRes.slide_image_avatar, profileImage);
        }

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            // Starts empty; if doInBackground throws before its first append, showResult sees a
            // blank value and shows the noname text, while a later throw leaves the partly built
            // text.
            String address = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
                nameText.setText(p().getString(AppResources.StringRes.loading));
                idNumberText.setText(p().getString(AppResources.StringRes.loading));
                dobText.setText(p().getString(AppResources.StringRes.loading));
                addressText.setText(p().getString(AppResources.StringRes.loading));
            }

            // Builds the address line from the cached country, province and city lists
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    countryList = SessionHelper.getInstance(o()).getCountryList();
                    provinceData = SessionHelper.getInstance(o()).getProvince();
                    cityData = SessionHelper.getInstance(o()).getCity();
                    countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();

                    // Example: street "12 Main St", a matched province, city and country, and
                    // postal code "10110" give "12 Main St, <province>, <city>, <country>, 10110";
                    // each lookup that finds no match adds nothing.
                    HomeAddress homeAddress = userLogin.getResult().getHomeAddress();

                    address += homeAddress.getAddress().toString();
                    // Codes are compared case-insensitively; the outer loop stops at the first
                    // country entry whose code matches, even when none of its provinces matched.
                    for (com.obnomex.slide.userapp.model.province.Result province : provinceData.getResult()) {
                        if (province.getCountryCode().compareToIgnoreCase(homeAddress.getCountry().toString()) == 0) {

                            for (ProvinceList provinceList : province.getProvinceList()) {
                                if (homeAddress.getProvince().toString().compareToIgnoreCase(provinceList.getCode()) == 0) {
                                    address += ", " + provinceList.getName();
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    // Cities are looked up by province code alone, and neither loop breaks, so
                    // every matching city entry appends its name.
                    for (com.obnomex.slide.userapp.model.city.Result city : cityData.getResult()) {
                        if (city.getProvinceCode().compareToIgnoreCase(homeAddress.getProvince().toString()) == 0) {
                            for (CityList cityList : city.getCityList()) {
                                if (homeAddress.getCity().toString().compareToIgnoreCase(cityList.getCode()) == 0) {
                                    address += ", " + cityList.getName();
                                }
                            }
                        }
                    }

                    // Every country entry whose code matches appends its name, since this loop has
                    // no break either.
                    for (com.obnomex.slide.userapp.model.countrylist.Result country : countryList.getResult()) {
                        if (homeAddress.getCountry().toString().compareToIgnoreCase(country.getCode()) == 0) {
                            address += ", " + country.getName();
                        }
                    }
                    // The postal code is appended last without a check; a null anywhere in the
                    // chain throws, and the empty catch keeps whatever was built so far.
                    address += ", " + homeAddress.getPostalCode().toString();

                } catch (Exception e) {}
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread after doInBackground and delegates to showResult.
                showResult(aVoid);
            }

            // Replaces the loading placeholders set in onPreExecute; each field shows the noname
            // text when its value is blank.
            protected void showResult(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading(true);
                if (!CommonHelper.isNullOrBlank(userLogin.getResult().getName())) {
                    nameText.setText(userLogin.getResult().getName());
                } else {
                    nameText.setText(p().getString(AppResources.StringRes.noname));
                }

                // The ID number uses the same noname fallback as the name.
                if (!CommonHelper.isNullOrBlank(userLogin.getResult().getHomeIdentity().getNumber().toString())) {
                    idNumberText.setText(userLogin.getResult().getHomeIdentity().getNumber().toString());
                } else {
                    idNumberText.setText(p().getString(AppResources.StringRes.noname));
                }

                if (!CommonHelper.isNullOrBlank(userLogin.getResult().getDob().toString())) {

                    try {
                        // An input of "1990-05-14 00:00:00" becomes "Mon, 14 May 1990 @ 12:00 AM".
                        // hh is the 12-hour field, so the AM/PM marker follows it. Text that fails
                        // to parse shows the date-format error string.
                        String dobString = CommonHelper.reformatDateTime(userLogin.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss", "EEE, dd MMM yyyy '@' hh:mm aa");
                        dobText.setText(dobString);
                    } catch (Exception ex) {
                        dobText.setText(p().getString(AppResources.StringRes.errordateformat));
                    }

                } else {
                    dobText.setText(p().getString(AppResources.StringRes.noname));

                }

                // address is the task's own field, filled in doInBackground, not a value read from
                // userLogin.
                if (!CommonHelper.isNullOrBlank(address)) {

                    addressText.setText(address);
                } else {
                    addressText.setText(p().getString(AppResources.StringRes.noname));
                }
            }
        });

        // An unticked checkbox shows a prompt and stops; otherwise each tap creates and starts a
        // new SubmitTask with setSkipRequest(true).
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!verifyCheckBox.isChecked()) {
                    CommonHelper.showMessage(o(), p().getString(AppResources.StringRes.tickcheckbox));
                    return;
                }
                SubmitTask submitTask = new SubmitTask();
                submitTask.setSkipRequest(true);
                submitTask.start();
            }
        });
    }

    /**
     * Created by the field initializer when the fragment is constructed, so it exists before
     * initViews passes it to setupToolbar.
     */
    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };
}
