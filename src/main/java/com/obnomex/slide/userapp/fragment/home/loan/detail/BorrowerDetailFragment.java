/*
 * Shows and edits a loan's borrower information: sector, sub-sector, area, short description,
 * borrower story and a set of photos. Once the view exists, an info GET fills the inputs and, on
 * success, starts a media POST. That POST fills the banner and sets mediaLoaded, which the save
 * button requires unless the screen is read-only. Opening the picker from the banner or the
 * add-image area sets pickingImages, and z() then reloads the media list once. All three request
 * tasks share loadingView, loanDetail and loanInformation, and B() cancels each task that was
 * created.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.activity.loan.MultipleImageSelectorLoanActivity;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.GlideImageLoader;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.myapplication.loaninformationdetail.LoanInformationDetailModel;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.medialisting.LoanMedium;
import com.obnomex.slide.userapp.model.medialisting.MediaListing;
import com.youth.banner.Banner;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.CustomClearableEditText;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class BorrowerDetailFragment extends AuthFragment{

    private View rootView;
    private Banner banner;
    private RelativeLayout addImageLayout;
    private TextView saveButton,nameText,addImageText;
    private EditText sectorInput;
    private CustomClearableEditText subSectorInput,shortDescriptionInput,areaInput,borrowerStoryInput;
    private ImageView countryFlag;
    private LoadingCompound loadingView;
    private LoanDetail loanDetail;
    private HomeTabFragment listener;
    /**
     * bindViews reads readOnly once to lock the inputs, and the info task reads it again for the
     * clear buttons. mediaLoaded turns true only after a media response with the expected status,
     * and the save button checks it.
     */
    private boolean readOnly,mediaLoaded;
    /**
     * bindViews reads this once; when it is null or empty, no flag image is loaded.
     */
    private String countryFlagUrl;
    /**
     * Request ids passed to requestData; each id selects which task is built and started.
     */
    private final int REQUEST_INFO =100;
    private final int REQUEST_MEDIA =101;
    private final int REQUEST_SAVE=102;
    /**
     * These references let B() cancel the tasks. Each requestData call replaces the earlier
     * reference of its kind, so only the latest task of each kind can be cancelled.
     */
    private InfoGetRequest infoGetRequest;
    private MediaListRequest mediaRequest;
    private SaveRequest saveRequest;
    /**
     * Set when the picker is launched and cleared by z(). Returning to this screen from anywhere
     * else therefore does not trigger a media reload.
     */
    private boolean pickingImages=false;
    /**
     * Holds the media from the latest successful media response; showLoanMedia turns it into
     * banner URLs.
     */
    private ArrayList<LoanMedium> loanMedia;
    /**
     * Parsed from the info response. Its reference id is what the media request posts, so
     * REQUEST_MEDIA depends on REQUEST_INFO having succeeded first.
     */
    private LoanInformationDetailModel loanInformation;

    private final int layoutId = AppResources.Layout.fragment_loan_informationfragment_layout;

    public BorrowerDetailFragment() {
    }

    /**
     * Call this before the view is created. Once bindViews has run, changing the flag no longer
     * locks or unlocks the inputs.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setCountryFlagUrl(String countryFlagUrl) {
        this.countryFlagUrl = countryFlagUrl;
    }

    /**
     * Call this before the view is created. The name text, the picker's loan id, and the info and
     * save request parameters are all read from it.
     */
    public void setLoanDetail(LoanDetail loanDetail) {
        this.loanDetail = loanDetail;
    }

    public void setListener(HomeTabFragment listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Looks up every view, then loads the flag and loan name and applies either the read-only or
     * the editable state. It needs the rootView that onCreateView assigned.
     */
    public void bindViews() {
        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(backClickListener);
        addImageLayout=rootView.findViewById(AppResources.Id.RLAddImage);
        loadingView = rootView.findViewById(AppResources.Id.ld);
        saveButton = rootView.findViewById(AppResources.Id.tvSave);
        nameText = rootView.findViewById(AppResources.Id.tvName);
        addImageText = rootView.findViewById(AppResources.Id.tvAddImage);
        sectorInput = rootView.findViewById(AppResources.Id.etSector);
        subSectorInput = rootView.findViewById(AppResources.Id.etProduce);
        areaInput = rootView.findViewById(AppResources.Id.etArea);
        shortDescriptionInput = rootView.findViewById(AppResources.Id.etShortDescription);
        borrowerStoryInput = rootView.findViewById(AppResources.Id.etBorrowerStory);
        banner = rootView.findViewById(AppResources.Id.banner);
        countryFlag = rootView.findViewById(AppResources.Id.ivCountryFlag);

        // Any exception while loading the flag is caught and ignored, so binding continues with
        // the other views.
        if(!TextUtils.isEmpty(countryFlagUrl)) {
            try{
                ImageLoader2.loadImage(o(),countryFlagUrl,countryFlag);
            } catch(Exception e){ }
        }

        // The loan alias is shown only when both loanDetail and its result are present; otherwise
        // the name text keeps its layout value.
        if(loanDetail !=null && loanDetail.getResult()!=null){
            nameText.setText(loanDetail.getResult().getLoan().getLoan_alias());
        }

        // In read-only mode the save button is hidden, all five inputs are disabled and greyed,
        // and the add-image area is disabled. The banner gets no click listener in this branch.
        if (readOnly){
            saveButton.setVisibility(View.GONE);

            sectorInput.setEnabled(false);
            sectorInput.setTextColor(android.support.v4.content.c_2.c(o(), AppResources.ColorRes.transparent_grey));


            subSectorInput.setEnabled(false);
            subSectorInput.setTextColor(android.support.v4.content.c_2.c(o(), AppResources.ColorRes.transparent_grey));

            areaInput.setEnabled(false);
            areaInput.setTextColor(android.support.v4.content.c_2.c(o(), AppResources.ColorRes.transparent_grey));

            shortDescriptionInput.setEnabled(false);
            shortDescriptionInput.setTextColor(android.support.v4.content.c_2.c(o(), AppResources.ColorRes.transparent_grey));

            borrowerStoryInput.setEnabled(false);
            borrowerStoryInput.setTextColor(android.support.v4.content.c_2.c(o(), AppResources.ColorRes.transparent_grey));

            // Disabling the layout means the click listener attached later in onViewCreated gets
            // no taps in read-only mode.
            addImageLayout.setEnabled(false);
            addImageText.setVisibility(View.GONE);
        }else{
            // Tapping the banner opens the image picker
            banner.a(new com.youth.banner.a.b_2()
            {
                @Override
                public void a(int position)
                {
                    // Marks the picker as open so that z() reloads the media once the user comes
                    // back.
                    pickingImages = true;
                    // This is the same chain as the add-image listener except for two boolean
                    // arguments. Both launch MultipleImageSelectorLoanActivity with request code
                    // 1000, pass the loan id and allow up to 9 images.
                    com.zhihu.matisse.a_2.a(o())
                            .a(MimeType.of(MimeType.JPEG, MimeType.PNG))
                            .a(AppResources.StyleIds.SLideMatisse)
                            .a(false)
                            .b(9)
                            .b(true)
                            .a(loanDetail.getResult().getLoan().getId())
                            .a(new com.zhihu.matisse.internal.a.b_2(true, o().getApplicationContext().getPackageName()))
                            .a(new com.zhihu.matisse.a.a.b_2())
                            .a(MultipleImageSelectorLoanActivity.class, 1000);
                }
            });
        }
    }

    /**
     * The order matters: views are bound first, then the info request starts, then the listeners
     * are wired using the views that bindViews assigned.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);
        bindViews();

        // Starts the info-then-media chain; the inputs stay empty until the info response arrives.
        requestData(REQUEST_INFO);

        // This listener is attached even in read-only mode, where bindViews has already disabled
        // the layout.
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingImages = true;
                com.zhihu.matisse.a_2.a(o())
                        .a(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .a(AppResources.StyleIds.SLideMatisse)
                        .a(true)
                        .b(9)
                        .b(false)
                        .a(loanDetail.getResult().getLoan().getId())
                        .a(new com.zhihu.matisse.internal.a.b_2(true, o().getApplicationContext().getPackageName()))
                        .a(new com.zhihu.matisse.a.a.b_2())
                        .a(MultipleImageSelectorLoanActivity.class, 1000);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Validation and saving proceed only when the media list has loaded or the screen
                // is read-only. Otherwise the photos-required message is shown and nothing is
                // sent.
                if (readOnly || mediaLoaded){

                    // Each of the five inputs is wrapped and registered with the same kind of
                    // rule. requestData(REQUEST_SAVE) runs only when validator.a() returns true.
                    com.throrinstudio.android.common.libs.validator.c_2 validator = new com.throrinstudio.android.common.libs.validator.c_2();

                    com.throrinstudio.android.common.libs.validator.e sectorValidator = new com.throrinstudio.android.common.libs.validator.e(sectorInput);
                    sectorValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                    validator.a(sectorValidator);

                    com.throrinstudio.android.common.libs.validator.e areaValidator = new com.throrinstudio.android.common.libs.validator.e(areaInput);
                    areaValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                    validator.a(areaValidator);

                    com.throrinstudio.android.common.libs.validator.e borrowerStoryInputValidator = new com.throrinstudio.android.common.libs.validator.e(borrowerStoryInput);
                    borrowerStoryInputValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                    validator.a(borrowerStoryInputValidator);

                    com.throrinstudio.android.common.libs.validator.e shortDescriptionInputValidator = new com.throrinstudio.android.common.libs.validator.e(shortDescriptionInput);
                    shortDescriptionInputValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                    validator.a(shortDescriptionInputValidator);

                    com.throrinstudio.android.common.libs.validator.e sectorInputValidator = new com.throrinstudio.android.common.libs.validator.e(subSectorInput);
                    sectorInputValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                    validator.a(sectorInputValidator);

                    if (validator.a()) {
                        requestData(REQUEST_SAVE);
                    }
                }else{
                    AppUtils.showMessage(o(), AppResources.StringRes.laon_information_photos_required);
                }

            }
        });


        // On a first creation loanMedia is still null, so this changes nothing. It redisplays
        // media the fragment already holds when the view is rebuilt.
        showLoanMedia();
    }

    /**
     * Acts only when pickingImages is set, and clears the flag first, so there is one reload per
     * picker launch.
     */
    @Override
    public void z() {
        super.z();
        // Reload the media list after returning from the image picker
        if (pickingImages){
            pickingImages = false;
            requestData(REQUEST_MEDIA);
        }
    }

    /**
     * Builds one URL per medium. With at least one medium, it swaps the add-image area for the
     * banner. With null or empty media it changes nothing, so an earlier banner stays as it was.
     */
    private void showLoanMedia() {

        if (loanMedia != null && loanMedia.size() != 0) {

            ArrayList<String> imageUrls = new ArrayList<>();
            for (LoanMedium item: loanMedia){
                imageUrls.add(item.getMediaUrl().getUrl().getO());
            }

            // After this, images can only be changed through the banner's click listener, which
            // exists only when the screen is not read-only.
            addImageLayout.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);

            banner.a(imageUrls);
            banner.setImageLoader(new GlideImageLoader()).c(3000).a();
            }
    }


    /**
     * Cancels each task that has been created; the null checks skip kinds that were never started.
     */
    @Override
    public void B()
    {
        super.B();
        if (infoGetRequest != null) infoGetRequest.cancel(true);
        if (mediaRequest != null) mediaRequest.cancel(true);
        if (saveRequest!= null) saveRequest.cancel(true);
    }

    /**
     * Builds and starts the task for the given id; any id other than the three constants does
     * nothing.
     */
    private void requestData(int requestId)
    {
        if (requestId == REQUEST_INFO)
        {
            infoGetRequest = new InfoGetRequest();
            infoGetRequest.setUrl(getApiManager().getLoanInformationDetailUrl(), getBaseActivity());
            infoGetRequest.setContext(o());
            infoGetRequest.setMethod("get");
            // The headers are built from the session's access token; the media and save requests
            // do the same.
            infoGetRequest.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            try {
                // A null reference id ends the method without starting the task. No media request
                // follows, so mediaLoaded stays false and save keeps showing the photos-required
                // message.
                if (loanDetail.getResult().getLoan_information().getReference_id()==null) return;
                infoGetRequest.addParam("reference_id",loanDetail.getResult().getLoan_information().getReference_id());
                infoGetRequest.addParam("loan_information_type","loan");
            }catch(Exception e){
                AppUtils.handleException(o(),e);
                return;
            }

            infoGetRequest.start();
        }
        else if (requestId == REQUEST_MEDIA)
        {
            mediaRequest = new MediaListRequest();
            // Unlike the info request, this URL comes from ApiClient and passes null as setUrl's
            // second argument.
            mediaRequest.setUrl(ApiClient.getInstance(o()).getMediaListUrl(), null);
            mediaRequest.setContext(o());
            mediaRequest.setMethod("post");

            mediaRequest.addPostParam("media_type","media_library");
            try {
                // If loanInformation is still null, the exception is caught here, and neither the
                // headers nor the start of the task are reached.
                mediaRequest.addPostParam("reference_id",loanInformation.getResult().getReferenceId());
                mediaRequest.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
                mediaRequest.start();
            }catch(Exception e){
                AppUtils.handleException(o(),e);
            }
        }
        else if (requestId == REQUEST_SAVE)
        {
            // The ids come from loanDetail rather than loanInformation, and the text values are
            // read from the inputs at the moment save runs.
            try {
                saveRequest = new SaveRequest();
                saveRequest.setUrl(ApiClient.getInstance(o()).getUpdateLoanInformationUrl(), null);
                saveRequest.setContext(o());
                saveRequest.setMethod("post");
                saveRequest.addPostParam("loan_id",loanDetail.getResult().getLoan().getId());
                saveRequest.addPostParam("loan_information_id",loanDetail.getResult().getLoan_information().getId());
                saveRequest.addPostParam("loan_category_id",loanDetail.getResult().getLoan_information().getLoan_category_id());
                saveRequest.addPostParam("loan_information_type",loanDetail.getResult().getLoan_information().getLoan_information_type());
                saveRequest.addPostParam("reference_id",loanDetail.getResult().getLoan_information().getReference_id());

                saveRequest.addPostParam("loan_sub_sector",subSectorInput.getText().toString());
                saveRequest.addPostParam("area",areaInput.getText().toString());
                saveRequest.addPostParam("borrower_story",borrowerStoryInput.getText().toString());
                saveRequest.addPostParam("short_description",shortDescriptionInput.getText().toString());

                saveRequest.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
                saveRequest.start();
            }catch(Exception e){
                AppUtils.handleException(o(),e);
            }
        }
    }

    /**
     * Shows the loading view before the request. Afterwards it fills only the inputs whose server
     * value is not null or blank, so text already typed is kept for missing values, and then it
     * starts the media request.
     */
    private class InfoGetRequest extends ApiTask
    {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loadingView.hideLoading();
            // The message is worked out before the checks so that the catch block below can
            // display it.
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(o(), response);
                // When isResponseValid returns false, nothing more happens in this method.
                if (AppUtils.isResponseValid(response, o(), BorrowerDetailFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    loanInformation = gson.fromJson(response.body, LoanInformationDetailModel.class);
                    // Any other status code throws with the server's error message, and the catch
                    // block shows that message.
                    if (loanInformation.getStatusCode() == 16247) {
                        if (!CommonHelper.isNullOrBlank(loanInformation.getResult().getLoanSector()))
                            sectorInput.setText(loanInformation.getResult().getLoanSector());
                        if (!CommonHelper.isNullOrBlank(loanInformation.getResult().getLoanSubSector()))
                            subSectorInput.setText(loanInformation.getResult().getLoanSubSector());
                        if (!CommonHelper.isNullOrBlank(loanInformation.getResult().getArea()))
                            areaInput.setText(loanInformation.getResult().getArea().toString());
                        if (!CommonHelper.isNullOrBlank(loanInformation.getResult().getShortDescription()))
                            shortDescriptionInput.setText(loanInformation.getResult().getShortDescription());
                        if (!CommonHelper.isNullOrBlank(loanInformation.getResult().getBorrowerStory()))
                            borrowerStoryInput.setText(loanInformation.getResult().getBorrowerStory());

                        // Started here because the media request needs the reference id from the
                        // loanInformation that was just parsed.
                        requestData(REQUEST_MEDIA);

                        // In read-only mode the clear buttons of the four clearable inputs are
                        // hidden as well.
                        if (readOnly){
                            subSectorInput.hideClearButton();
                            areaInput.hideClearButton();
                            shortDescriptionInput.hideClearButton();
                            borrowerStoryInput.hideClearButton();
                        }
                    } else {
                        throw new Exception(errorMessage);
                    }
                }
            } catch (Exception e) {
                AppUtils.showMessage(o(), errorMessage);
            }
        }
    }

    /**
     * Unlike the other two tasks, this one does not call AppUtils.isResponseValid; it parses the
     * body directly and checks only the status code.
     */
    private class MediaListRequest extends ApiTask
    {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            try {
                GsonBuilder gson = new GsonBuilder();
                MediaListing mediaListing = gson.create().fromJson(response.body, MediaListing.class);
                if (mediaListing.getStatusCode() == 16065) {
                    loanMedia = (ArrayList<LoanMedium>) mediaListing.getResult().getLoanMedia();
                    showLoanMedia();
                    // Set after showLoanMedia, so an exception while building the banner leaves
                    // the flag false.
                    mediaLoaded = true;
                }else  {
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }
            }catch (Exception ex){
                // A parse failure, a null result or any other status code leaves mediaLoaded
                // false, and save stays blocked.
                mediaLoaded=false;
            }
            // Hidden after the try in every case, whereas the other two tasks hide it before
            // parsing.
            loadingView.hideLoading();
        }


    }

    /**
     * On the expected status, this task leaves the screen through the base activity's back
     * handling. On any other status, or if parsing fails, it shows the server's error message
     * instead.
     */
    private class SaveRequest extends ApiTask
    {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
            protected void onPostExecute(ApiResponse response) {
            loadingView.hideLoading();
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(o(), response);
                if (AppUtils.isResponseValid(response, o(), BorrowerDetailFragment.this)) {
                    GsonBuilder gson = new GsonBuilder();
                    // This local variable shadows the field, so the field keeps the info data; the
                    // save response is parsed only to read its status code.
                    LoanInformationDetailModel loanInformation = gson.create().fromJson(response.body, LoanInformationDetailModel.class);
                    if (loanInformation.getStatusCode() == 16253) {
                        getBaseActivity().onBackPressed();
                    } else {
                        throw new Exception(errorMessage);
                    }
                }
            } catch (Exception e) {
                AppUtils.showMessage(o(), errorMessage);
            }
        }
    }
}
