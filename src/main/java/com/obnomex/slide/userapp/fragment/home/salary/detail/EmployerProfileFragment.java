/*
 * Shows an employer's company profile and offers chat and contact actions from it. After the view
 * is created, initViews styles the layout and hides sections, a background task loads the country
 * list, and a GET request with the company id fetches the profile. The reply fills in the name,
 * registration number and address, and sets the label of the contact button. The profile, company
 * type and country list are fields shared between the reply handler and the two click handlers, so
 * the buttons only act fully once a profile has arrived. The chat button opens or creates a local
 * chat record for the employer, and the contact button emails corporate companies and phones the
 * rest.
 */
package com.obnomex.slide.userapp.fragment.home.salary.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.ChatSalaryFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.employer.Profile.MainProfileEmployer;

import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class EmployerProfileFragment extends AuthFragment {
    private View rootView;

    private HomeTabFragment homeListener;
    private NewUserLogin userLogin;
    /**
     * Sent as company_id with the profile request. It must be set before the view is created,
     * because that request starts in onViewCreated.
     */
    private String companyId;

    private RelativeLayout chatButton, payButton;
    private TextView nameText, infoText, descText, addressText, bottomText;
    private ImageView profileImage;

    /**
     * Written by the profile reply and read by both click handlers. It stays null until a reply
     * parses.
     */
    private MainProfileEmployer profile;
    /**
     * Set only from a 14023 reply. While it is null, the contact button takes the phone branch.
     */
    private String companyType;
    /**
     * Filled by a background task and, if still null when the profile reply arrives, read again
     * there.
     */
    private CountryList countryList;

    /**
     * This layout is shared with the pay-detail screen, so initViews hides the pay-history
     * and employment sections that do not apply here.
     */
    private final int layoutId = AppResources.Layout.salary_employee_detail_pay_layout;
    /**
     * Bound in initViews, which must run before loadProfile because the task's onStart shows it.
     */
    private LoadingCompound loadingView;

    public void setHomeListener(HomeTabFragment homeListener) {
        this.homeListener = homeListener;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;

    }

    // Binds the views and sets up the toolbar.
    public void initViews() {
        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        LinearLayout payHistorySection = rootView.findViewById(AppResources.Id.LLSectionPayHistory);
        LinearLayout employmentSection = rootView.findViewById(AppResources.Id.LLSectionEmployment);
        LinearLayout textSection = rootView.findViewById(AppResources.Id.LLText);
        chatButton = rootView.findViewById(AppResources.Id.RLChat);
        payButton = rootView.findViewById(AppResources.Id.RLPay);
        loadingView = rootView.findViewById(AppResources.Id.ld);


        nameText = rootView.findViewById(AppResources.Id.tvName);
        infoText = rootView.findViewById(AppResources.Id.tvInfoSalary);
        descText = rootView.findViewById(AppResources.Id.tvDesc);
        addressText = rootView.findViewById(AppResources.Id.tvDesc1);
        bottomText = rootView.findViewById(AppResources.Id.tvBottoms);

        TextView tvTitle = rootView.findViewById(AppResources.Id.tvTitle);
        ImageView bottomImage = rootView.findViewById(AppResources.Id.ivBottoms);
        profileImage = rootView.findViewById(AppResources.Id.ivProfile);

        // Styles and visibility are set here each time the view is created: the text block is
        // shown, and the pay-history, employment and bottom-image views are hidden.
        tvTitle.setText(AppResources.StringRes.profile);
        nameText.setTextSize(18);
        addressText.setTextSize(18);
        infoText.setTextSize(14);
        nameText.setTextColor(getResources().getColor(AppResources.ColorRes.DimGray));
        infoText.setTextColor(getResources().getColor(AppResources.ColorRes.SlateGray));
        addressText.setTextColor(getResources().getColor(AppResources.ColorRes.DimGray));

        textSection.setVisibility(View.VISIBLE);
        payHistorySection.setVisibility(View.GONE);
        employmentSection.setVisibility(View.GONE);
        bottomImage.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
 
        // Reads the stored country list in doInBackground. Nothing waits for this task, so the
        // profile reply may arrive first, and that is why the reply handler reloads the list when
        // it is still null.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... endee) {
                countryList = SessionHelper.getInstance(getActivity()).getCountryList();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        });

        // Started without waiting for the country-list task to finish.
        loadProfile();


        chatButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {

                // All three stay null until a profile exists, and then the check below skips the
                // chat entirely.
                String userProfileID = null;
                String companyName = null;
                String imageUrl = null;
                if (profile != null) {
                    userProfileID = profile.getResult().getEmployer().getUserProfileId();
                    companyName = profile.getResult().getCompanyName();
                    if (profile.getResult().getPhotoImageUrl() != null) {
                        imageUrl = profile.getResult().getPhotoImageUrl().getUrl().getO();

                    } else {
                        // When the employer has no photo, imageUrl is blank, so the chat list
                        // draws a name avatar.
                        imageUrl = "";

                    }
                }


                // A chat opens only when both the employer's profile id and the company name are
                // non-blank.
                if (!CommonHelper.isNullOrBlank(userProfileID) && !CommonHelper.isNullOrBlank(companyName)) {


                    long index = 0;
                    // Looks up existing chats for this employer's profile id. The first match's id
                    // is reused, and only when none is found is a new record inserted and its
                    // returned id used.
                    List<DBChat> chats = getBaseActivity().chatManager.queryChatsByTypeOne(userProfileID);

                    if (chats.size() == 0) {
                        // The new record carries the employer's profile id, company name and image
                        // URL, plus the user's secret from UserPrefs. The same secret and profile
                        // id go to the chat screen.
                        DBChat chat = new DBChat(null, "", "1", UserPrefs.getInstance((Context) getActivity()).getSecret(), userProfileID, companyName, "", "", imageUrl, "0", true);
                        index = getBaseActivity().chatManager.insertChat(chat);
                    } else index = chats.get(0).getId();
                    // The chat screen gets the local record id from above and the same "1" string
                    // used when creating the record.
                    ChatSalaryFragment fragment = new ChatSalaryFragment(index, "1", UserPrefs.getInstance((Context) getActivity()).getSecret(), userProfileID, companyName);
                    fragment.setNavigator(homeListener);
                    homeListener.pushChildFragment(fragment);

                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {


                // The constant is on the left, so a null companyType (no profile yet, or no 14023
                // reply) compares false and falls to the phone branch.
                if ("corporate".equalsIgnoreCase(companyType)) {
                    try {
                        // If profile is still null, the call here throws and the catch shows the
                        // unknown-error toast. The same holds for the phone branch below.
                        if (profile.getResult().getEmail() != null) {
                            String to[] = {profile.getResult().getEmail()};
                            AppUtils.sendEmail(getActivity(), to, "", "", null);
                        } else {
                            AppUtils.showToast(getActivity(), getString(AppResources.StringRes.emails) + " : " + profile.getResult().getEmail());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(getActivity(), getString(AppResources.StringRes.unknown_error));
                    }
                } else {
                    try {
                        if (profile.getResult().getContact() != null) {
                            // The number is "+" followed by the dialing code and the contact; for
                            // example, dialing code "44" and contact "7700900123" give
                            // "+447700900123".
                            AppUtils.callPhone((Context) getActivity(), "+" + profile.getResult().getDialingCode() + profile.getResult().getContact());
                        } else {
                            AppUtils.showToast(getActivity(), getString(AppResources.StringRes.telno) + " : " + profile.getResult().getContact());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(getActivity(), getString(AppResources.StringRes.unknown_error));
                    }
                }
            }
        });


    }

    // Requests the employer's profile.
    private void loadProfile() {

        // Sends a GET with company_id and the session's access-token headers, and ProfileLoadTask
        // handles the reply.
        ProfileLoadTask task = new ProfileLoadTask();
        task.setContext(getActivity());
        task.setUrl(getApiManager().getEmployerProfileUrl(), getBaseActivity());
        task.setMethod("get");
        task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
        task.addParam("company_id", companyId);
        task.start();

    }

    private class ProfileLoadTask extends ApiTask{
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading();
            // Declared outside the try so the catch can show it. It stays null if getErrorMessage
            // itself throws.
            String msg = null;
            try {
                msg = AppUtils.getErrorMessage(getActivity(),apiResponse);
                if (!AppUtils.isResponseValid(apiResponse, getActivity(), EmployerProfileFragment.this))
                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                Gson gson = new GsonBuilder().create();
                // The field is overwritten before the status check, so the click handlers see
                // whatever this reply parsed to, even when the status is not 14023.
                profile = gson.fromJson(apiResponse.body, MainProfileEmployer.class);

                if (profile != null) {

                    // Only 14023 fills the screen. Any other code, a null parse or an invalid
                    // reply throws and ends in the catch, which shows msg.
                    if (profile.getStatusCode() == 14023) {

                        // When there is no photo URL, the default avatar drawable is shown.
                        if (profile.getResult().getPhotoImageUrl()!= null) {
                            ImageLoader2.loadImagePlaceholder(getActivity(), profile.getResult().getPhotoImageUrl().getUrl().getO(), profileImage, AppResources.DrawableRes.avatar);
                        } else {
                            ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.avatar, profileImage);
                        }



                        nameText.setText(profile.getResult().getCompanyName());
                        // When there is no registration number, infoText keeps whatever text it
                        // already had.
                        if (profile.getResult().getCompanyRegistrationNo() != null) {
                            infoText.setText(getString(AppResources.StringRes.co_reg_no) + " " + profile.getResult().getCompanyRegistrationNo());
                        }
                        descText.setText(getString(AppResources.StringRes.address));
                        String address = profile.getResult().getAddress();
                        String postCode = profile.getResult().getPostalCode();
                        // Keeps only the text before the first comma when the split yields more
                        // than one part; "12 Main St, Block B" gives "12 Main St". For "12 Main
                        // St," the split drops the trailing empty part and leaves one element, so
                        // the whole string, comma included, is kept.
                        String firstAddressPart = address;
                        if (address.contains(",")) {
                            String[] addressParts;
                            String delimiter = ",";
                            addressParts = address.split(delimiter);
                            if (addressParts.length > 1) firstAddressPart = addressParts[0];
                        }

                        String county = "";
                        // Covers the case where the background country-list load has not finished
                        // yet.
                        if (countryList == null) countryList = SessionHelper.getInstance(getActivity()).getCountryList();
                        // Finds the first country whose code equals the profile's country code.
                        // With no match or no list, the country part stays empty.
                        if (countryList != null) for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
                            if (profile.getResult().getCountryCode().equals(result.getCode())){
                                county = result.getName();
                                break;
                            }
                        }

                        // For example, first part "12 Main St", country name "Singapore" and
                        // postcode "123456" give "12 Main St, Singapore 123456".
                        String finalAddress = firstAddressPart + ", " + county +" " + postCode ;
                        addressText.setText(finalAddress);

                        companyType = profile.getResult().getCompanyType();
                        // The same corporate test as the contact button decides the label: email
                        // for corporate, call otherwise.
                        if (companyType.equalsIgnoreCase("corporate")) {
                            bottomText.setText(AppResources.StringRes.emails);
                        } else {
                            bottomText.setText(AppResources.StringRes.call);
                        }

                    } else {
                        throw new Exception(msg);
                    }
                } else {
                    throw new Exception(msg);
                }


            } catch (Exception e) {
                // Any failure in the reply handler ends here and shows msg. Views already filled
                // before the failure keep their new text.
                e.printStackTrace();
                CommonHelper.showMessage(getActivity(), msg);

            }

        }
    }
}
