/*
 * Runs a business profile screen with a photo and a business name form, plus server-built fields
 * when the profile is not a borrower's. onViewCreated reads the session user off the main thread,
 * then dispatchAction(actionAddBorrower) loads the saved profile. LoadProfileTask fills in the
 * photo and then either builds the form itself (borrower) or chains to actionLoad, whose
 * LoadBorrowerTask adds the dynamic fields. Picking a photo compresses and uploads it. Save checks
 * the photo, validates the form and submits it, and for non-borrowers follows with a create call.
 */
package com.obnomex.slide.userapp.fragment.home.businessprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicHeaderFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleResult;
import com.obnomex.slide.userapp.model.loan.business_profile.BusinessProfileListing;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.uploadnew.UploadNew;

import java.io.File;
import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * The setters below only take effect if called before the view is created, since onViewCreated
 * reads borrower and initViews reads editable.
 */
public class BusinessProfileFragment extends AuthFragment {
    /**
     * Holds the form across view recreation: onViewCreated creates it only when null, so a rebuilt
     * view finds the earlier lists and the load tasks take their refill path.
     */
    public class ViewState {
        /**
         * Every field shown, in order: header, business name, then any dynamic fields.
         * validateForm checks this list.
         */
        private ArrayList<Fragment> formFragments;
        /**
         * Only the server-built dynamic fields, handed to AppUtils.bindTask for the create call;
         * created empty and left empty for borrowers.
         */
        private ArrayList<Fragment> extraFragments;
        /**
         * Values copied out of formFragments just before a rebuild and written back into the new
         * fragments by AppUtils.restoreFragments.
         */
        private ArrayList<Object> values;
        /**
         * Only the header and business name field, in that order; the submit call reads the name
         * at index 1.
         */
        public ArrayList<Fragment> fragments;
        private NewUserLogin user;
    }

    private View rootView;
    private ScrollView scrollView;
    private LinearLayout rootLayout;
    private String referenceId;
    private String profileType;
    private boolean editable;
    private boolean borrower;
    private RelativeLayout addImageLayout;
    private LoadingCompound loadingView;
    private BusinessProfileListing businessProfile;
    private HomeTabFragment callback;
    private final String tag = "BusinessProfile";
    /**
     * Action codes compared in dispatchAction; each selects one request or step of the flow.
     */
    private int actionLoad = 100;
    private int actionCreate = 101;
    private int actionSubmit = 102;
    private int actionAddBorrower = 103;
    private int actionUploadPhoto = 104;
    private int layoutRes;
    /**
     * Absolute path of the last picked image; compressPhoto passes it to
     * ImageLoader2.saveCompressedImage, and the upload and the preview then read that same path.
     */
    private String photoPath;
    /**
     * Last parsed upload response, kept whatever its status code, so the Save check tests the code
     * again.
     */
    private UploadNew uploadResult;
    private ImageView photoView;
    /**
     * Photo name sent on submit: set from an upload with the expected status, or from the loaded
     * profile when it already has a selfie.
     */
    private String selfieImageUrl;
    private ViewState state;

    public BusinessProfileFragment() {
        layoutRes = AppResources.Layout.loan_fragment_business_profile;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setBorrower(boolean borrower) {
        this.borrower = borrower;
    }

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews reads only fields, so after recreation it can show a photo uploaded earlier
        // before any request runs.
        initViews();

        if (state == null) {
            state = new ViewState();
        }

        // The session lookup runs off the main thread and onPostExecute then starts the profile
        // load. onPostExecute runs on the main thread after this method returns, so profileType
        // below is already set when actionAddBorrower reads it.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                state.user = SessionHelper.getInstance(getActivity()).getUserLogin();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                try {
                    // An exception while starting the load is printed and swallowed, leaving the
                    // screen without a form.
                    dispatchAction(actionAddBorrower);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sent as business_profile_type on both the profile load and the submit call.
        if (borrower) {
            profileType = "borrower";
        } else {
            profileType = "loan";
        }
    }

    private void initViews() {
        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        TextView saveView = rootView.findViewById(AppResources.Id.tvSave);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a photo: either an upload result with a non-empty name, or a loaded
                // profile whose selfie has a non-empty name. The upload result must also carry the
                // success status code.
                if ((uploadResult == null || uploadResult.getStatusCode() != 16798 || uploadResult.getResult() == null
                        || TextUtils.isEmpty(uploadResult.getResult().getName()))
                        && (businessProfile == null || businessProfile.getResult() == null
                        || businessProfile.getResult().getSelfie_image_url() == null
                        || TextUtils.isEmpty(businessProfile.getResult().getSelfie_image_url().getName()))) {
                    AppUtils.showMessage(getActivity(), getResources().getString(AppResources.StringRes.photos_required));
                } else {
                    // A photo alone is not enough: the fields must also pass validateForm before
                    // the submit request goes out.
                    if (validateForm())
                        dispatchAction(actionSubmit);
                }
            }
        });


        scrollView = rootView.findViewById(AppResources.Id.scroll);
        loadingView = rootView.findViewById(AppResources.Id.ld);
        rootLayout = rootView.findViewById(AppResources.Id.LLRoot);
        photoView = rootView.findViewById(AppResources.Id.photo);
        addImageLayout = rootView.findViewById(AppResources.Id.RLAddImage);

        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder and the photo open the same picker, so an existing photo can be
                // replaced by tapping it; the result arrives in onActivityResult.
                EasyImage.a(BusinessProfileFragment.this, getString(AppResources.StringRes.browse_gallery_take_picture), 0);
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyImage.a(BusinessProfileFragment.this, getString(AppResources.StringRes.browse_gallery_take_picture), 0);
            }
        });

        // uploadResult outlives the view, so after recreation the placeholder is hidden and the
        // local file at photoPath is shown again.
        if (uploadResult != null) {
            addImageLayout.setVisibility(View.GONE);
            ImageLoader2.loadFileImage(getActivity(), photoPath, photoView);
        }

        // Read-only mode: both picker views ignore taps, and with Save hidden no submit can start.
        if (!editable) {
            addImageLayout.setEnabled(false);
            photoView.setEnabled(false);
            saveView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker error is ignored, leaving the current photo as it is.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getBaseActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }


            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                try {
                    // The path is stored first because the upload step reads photoPath instead of
                    // taking it as an argument; any exception here is swallowed.
                    photoPath = imageFile.getAbsolutePath();
                    dispatchAction(actionUploadPhoto);
                } catch (Exception ignored) {
                }
            }
        });
    }

    // Resizes and compresses the picked photo before it is uploaded
    public void compressPhoto() {
        try {
            // The match ignores case. Any other extension is compressed as PNG. If
            // compression throws, the upload still proceeds with the file at photoPath.
            if (photoPath.toLowerCase().contains(".jpg") || photoPath.toLowerCase().contains(".jpeg")) {
                // Both formats get the same size and quality arguments; only the output format
                // follows the extension.
                ImageLoader2.saveCompressedImage(photoPath, 720, 720, 1000000, 100, Bitmap.CompressFormat.JPEG);
            } else {
                ImageLoader2.saveCompressedImage(photoPath, 720, 720, 1000000, 100, Bitmap.CompressFormat.PNG);
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Runs one step of the screen's flow by action code; an unmatched code does nothing. Every
     * request carries headers built from the session access token, and the inner task classes
     * handle the responses.
     */
    private void dispatchAction(int action) {
        // Fetches the business_profile page for the borrower id; LoadBorrowerTask turns it into
        // dynamic fields. Reached only for non-borrower profiles.
        if (action == actionLoad) {
            LoadBorrowerTask viewTask = new LoadBorrowerTask();
            viewTask.setContext(getActivity());
            viewTask.setUrl(getApiManager().getBusinessProfileUrl(), getBaseActivity());
            viewTask.setMethod("post");
            viewTask.addParam("page_code", "business_profile");
            viewTask.addParam("loan_borrower_id", referenceId);

            viewTask.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            viewTask.execute();
        } else if (action == actionCreate) {
            // Reached only from CheckProfileTask when the check returns status 16204 and the
            // profile is not a borrower's.
            SavePersonalInfoTask saveTask = new SavePersonalInfoTask();
            saveTask.setContext(getActivity());
            saveTask.setUrl(ApiClient.getInstance(getActivity()).getSaveBusinessProfileUrl(), getBaseActivity());
            saveTask.addParam("loan_borrower_id", referenceId);
            saveTask.addParam("page_code", "business_profile");

            // The task goes through AppUtils.bindTask with the dynamic fields and the returned
            // object is cast back, so bindTask must return a SavePersonalInfoTask or this throws
            // ClassCastException.
            saveTask = (SavePersonalInfoTask) attachTask(saveTask);
            saveTask.setHeaders(AppUtils.getHeaders((Context) getActivity(),
                    SessionHelper.getInstance(getActivity()).getAccessToken()));
            saveTask.execute();
        } else if (action == actionSubmit) {
            CheckProfileTask checkTask = new CheckProfileTask();
            checkTask.setContext(getActivity());
            checkTask.setUrl(ApiClient.getInstance(getActivity()).getSubmitProfileUrl(), getBaseActivity());
            checkTask.addParam("business_profile_type", profileType);
            checkTask.addParam("reference_id", referenceId);
            checkTask.addParam("is_user_profile", 1);
            // Index 1 is the business name field because buildFormFields adds the header first
            // and this field second. Reordering those adds breaks this cast. state.fragments must
            // already be built, which happens only after a load response.
            checkTask.addParam("business_name", ((DynamicTextFieldFragment) state.fragments.get(1)).getValue().getValue());
            // May come from a fresh upload or from the loaded profile; the Save check has already
            // required one of the two.
            checkTask.addParam("selfie_image_url", selfieImageUrl);

            checkTask.setHeaders(AppUtils.getHeaders((Context) getActivity(),
                    SessionHelper.getInstance(getActivity()).getAccessToken()));
            checkTask.execute();
        } else if (action == actionUploadPhoto) {
            // Compression runs in doInBackground to keep the main thread free; the upload starts
            // in onPostExecute, only after compressPhoto has returned.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    // Shown before compression, so the spinner covers both compression and upload.
                    loadingView.showLoading();
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    compressPhoto();

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    UploadPhotoTask uploadTask = new UploadPhotoTask();
                    uploadTask.setContext(getActivity());
                    uploadTask.setUrl(ApiClient.getInstance(getActivity()).getUploadPhotoUrl(), null);
                    uploadTask.setMethod("post");
                    uploadTask.setHeaders(AppUtils.getHeaders((Context) getActivity(),
                            SessionHelper.getInstance(getActivity()).getAccessToken()));
                    uploadTask.setMultipart(true);

                    // This is the same path compressPhoto compressed.
                    uploadTask.setFile(new TypedFile("multipart/form-data", new File(photoPath)));

                    uploadTask.execute();
                }
            });
        } else if (action == actionAddBorrower) {
            // First request of the screen: loads the saved profile by type and reference id, and
            // LoadProfileTask decides what follows.
            LoadProfileTask viewTask = new LoadProfileTask();
            viewTask.setContext(getActivity());
            viewTask.setUrl(ApiClient.getInstance(getActivity()).getLoadProfileUrl(), getBaseActivity());
            viewTask.addParam("business_profile_type", profileType);
            viewTask.addParam("reference_id", referenceId);

            viewTask.setHeaders(AppUtils.getHeaders((Context) getActivity(),
                    SessionHelper.getInstance(getActivity()).getAccessToken()));
            viewTask.execute();
        }
    }

    // Builds the header and business name form fields
    public void buildFormFields() {
        // A new list on each call, while state.formFragments is only appended to, so callers must
        // create or clear formFragments first or the header and name are added twice.
        state.fragments = new ArrayList<>();

        DynamicHeaderFragment fragment = new DynamicHeaderFragment();
        fragment.setHeaderText(getString(AppResources.StringRes.business_details));
        state.fragments.add(fragment);
        // The header goes into formFragments as well, so it is passed to AppUtils.validateForm
        // with the other fields.
        state.formFragments.add(fragment);

        DynamicTextFieldFragment nsdlField = new DynamicTextFieldFragment();
        nsdlField.setLabel(getString(AppResources.StringRes.what_is_the_name_of_your_business));
        nsdlField.setKey("business_name");

        // Prefills the name only when a profile was loaded; otherwise the field starts empty.
        if (businessProfile != null && businessProfile.getResult() != null) {
            DynamicTextFieldFragment.TextValue nsdlText = new DynamicTextFieldFragment.TextValue();
            nsdlText.setValue(businessProfile.getResult().getBusiness_name());
            nsdlField.setValue(nsdlText);
        }

        // Marked required for validation, and disabled in read-only mode.
        nsdlField.setRequired(true);
        nsdlField.setEnabled(editable);
        state.fragments.add(nsdlField);
        state.formFragments.add(nsdlField);
    }

    public boolean validateForm() {
        try {
            // Any exception in validation is logged and counts as invalid, which blocks the
            // submit.
            return AppUtils.validateForm(state.formFragments, loadingView);
        } catch (Exception e) {
            AppUtils.logException((Context) getActivity(), "E.MePersonalInformationFragment.validateThis",
                    AppUtils.getStackTraceString(e));
            return false;
        }
    }

    public ApiTask attachTask(ApiTask task) {
        // Passes only the dynamic fields, never the header or the name field.
        return AppUtils.bindTask(getActivity(), task, state.extraFragments);
    }




    private class UploadPhotoTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                Gson gson = new Gson();
                // Parsed before the status check, so any parsed response replaces the earlier
                // uploadResult and the Save check judges it by its status code.
                uploadResult = gson.fromJson(response.body, UploadNew.class);
                AppUtils.logResponse(getActivity(), response.body);

                if (uploadResult.getStatusCode() == 16798) {
                    addImageLayout.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    // The server's file name becomes the photo sent on submit, while the preview
                    // shows the local file instead of downloading it.
                    selfieImageUrl = uploadResult.getResult().getName();

                    ImageLoader2.loadFileImage(getActivity(), photoPath, photoView);
                }
            } catch (Exception ignored) {

            }

            // Outside the try, so loading ends whether parsing succeeded or threw.
            loadingView.hideLoading();
        }
    }

    private class LoadBorrowerTask extends ApiTask {
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        /**
         * On the first response formFragments is null, so the lists are made and the fields built
         * and added. On a later one (view recreated), the current values are extracted, the old
         * fragments are passed to new transactions and the lists cleared, then the fields are
         * rebuilt and refilled through AppUtils.restoreFragments.
         */
        protected void onResponse(ApiResponse response) {
            String errorMessage = null;
            try {
                // Read before any other work so the catch block still has the server's error text.
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                if (AppUtils.isResponseValid(response, getActivity(), BusinessProfileFragment.this)) {
                    // Given a fixed id first because each fragment is added with
                    // rootLayout.getId() as its container.
                    rootLayout.setId(AppResources.Id.dynamicIdBusinessProfile);

                    int i = 0;

                    if (state.formFragments == null) {
                        state.formFragments = new ArrayList<>();
                        state.extraFragments = new ArrayList<>();

                        // buildFormFields needs formFragments to exist, so it runs after the lists
                        // are made; header and name land before the dynamic fields.
                        buildFormFields();

                        ArrayList<Fragment> fragments = AppUtils.buildDynamicFragments(getActivity(),
                                response.body, callback, BusinessProfileFragment.this, loadingView, editable);

                        for (Fragment fragment : fragments) {
                            state.formFragments.add(fragment);
                        }

                        for (Fragment fragment : fragments) {
                            state.extraFragments.add(fragment);
                        }

                        // One transaction per fragment, each tagged with its index: with header,
                        // name and three dynamic fields the tags run from BusinessProfile0 to
                        // BusinessProfile4.
                        for (Fragment fragment : state.formFragments) {
                            getBaseActivity().f().a().a(rootLayout.getId(), fragment, tag + i).c();

                            i++;
                        }

                        AppUtils.showContent(scrollView, loadingView);
                    } else {
                        // Values are captured before the old fragments are handled, since both
                        // lists are cleared right after.
                        state.values = AppUtils.extractValues(state.formFragments);

                        if (state.formFragments.size() > 0) {
                            FragmentTransaction trans = getBaseActivity().f().a();

                            for (Fragment fragment : state.formFragments) {
                                trans.a(fragment);
                            }

                            state.formFragments.clear();

                            trans.c();
                        }

                        if (state.extraFragments.size() > 0) {
                            FragmentTransaction trans = getBaseActivity().f().a();

                            for (Fragment fragment : state.extraFragments) {
                                trans.a(fragment);
                            }

                            state.extraFragments.clear();

                            trans.c();
                        }

                        buildFormFields();

                        ArrayList<Fragment> fragments = AppUtils.buildDynamicFragments(getActivity(),
                                response.body, callback, BusinessProfileFragment.this, loadingView, editable);

                        for (Fragment fragment : fragments) {
                            state.formFragments.add(fragment);
                        }

                        for (Fragment fragment : fragments) {
                            state.extraFragments.add(fragment);
                        }

                        // Runs after the whole list is rebuilt so the saved values can be matched
                        // to the new fragments.
                        state.formFragments = AppUtils.restoreFragments(state.formFragments, state.values);

                        i = 0;
                        for (Fragment fragment : state.formFragments) {
                            getBaseActivity().f().a().a(rootLayout.getId(), fragment, tag + i).c();

                            i++;
                        }

                        loadingView.hideLoading();
                    }

                    loadingView.hideLoading();
                }
            } catch (Exception ex) {
                // With no activity attached only the spinner is hidden, because logging and
                // messages need a context.
                if (getActivity() == null)
                    loadingView.hideLoading();
                else {
                    AppUtils.logException((Context) getActivity(),
                            "E.PostViewBorrowerInformationTask",
                            AppUtils.getStackTraceString(ex));

                    if (!AppUtils.isNullOrBlank(errorMessage)) {
                        // With an error message, the loading view shows it and dispatches
                        // actionLoad again when loading starts; without one the spinner is simply
                        // hidden.
                        loadingView.showLoading();
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                dispatchAction(actionLoad);
                            }
                        });
                        loadingView.showError("", errorMessage);
                    } else {
                        loadingView.hideLoading();
                    }
                }
            }
        }
    }

    private class SavePersonalInfoTask extends ApiTask {

        protected void onPreExecute() {
            loadingView.showLoading();
        }

        protected void onResponse(ApiResponse response) {
            // Starts empty so the catch block has a message to show even if getErrorMessage
            // throws.
            String errorMessage = "";
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                Gson gson = new Gson();
                SimpleResult result = gson.fromJson(response.body, SimpleResult.class);

                // Status 16303 closes the screen through back navigation; any other code shows the
                // server's message.
                if (result.getStatusCode() == 16303) {
                    getBaseActivity().onBackPressed();
                } else {
                    AppUtils.showMessage(getActivity(), result.getMessage());
                }
            } catch (Exception e) {
                AppUtils.showMessage(getActivity(), errorMessage);
                AppUtils.logException((Context) getActivity(),
                        "E.PostSavePersonalInfoDynamicTask",
                        AppUtils.getStackTraceString(e));
            }
            // Runs after both outcomes, so the spinner does not stay up after this response.
            loadingView.hideLoading();
        }
    }

    private class CheckProfileTask extends ApiTask {

        protected void onPreExecute() {
            loadingView.showLoading();
        }

        protected void onResponse(ApiResponse response) {
            try {
                Gson gson = new Gson();
                BusinessProfileListing listing = gson.fromJson(response.body, BusinessProfileListing.class);

                // Status 16204 ends the flow for borrowers; non-borrowers go on to the create
                // call, which shows its own loading, so the spinner is left up here. Any other
                // code hides it.
                if (listing.getStatus_code() == 16204) {
                    if (borrower) {
                        getBaseActivity().onBackPressed();
                    } else {
                        dispatchAction(actionCreate);
                    }
                } else {
                    loadingView.hideLoading();
                }
                // Logged after handling; a parse failure skips logging and only hides loading.
                AppUtils.logResponse(getActivity(), response.body);
            } catch (Exception e) {
                loadingView.hideLoading();
            }
        }
    }

    private class LoadProfileTask extends ApiTask {

        protected void onPreExecute() {
            loadingView.showLoading();
        }

        protected void onResponse(ApiResponse response) {
            try {
                // Only a valid response replaces businessProfile, which the Save check and
                // buildFormFields read.
                if (AppUtils.isResponseValid(response, getActivity(), BusinessProfileFragment.this)) {

                    Gson gson = new Gson();

                    businessProfile = gson.fromJson(response.body, BusinessProfileListing.class);

                    if (businessProfile.getResult() != null) {
                        try {
                            // The photo is shown only when its url value is non-empty; any
                            // exception in this block, such as a null url, is swallowed so the
                            // form is still built.
                            if (businessProfile.getResult().getSelfie_image_url() != null
                                    && !TextUtils.isEmpty(businessProfile.getResult().getSelfie_image_url().getUrl().getO())) {
                                // The stored name, not the display url, is what submit sends as
                                // selfie_image_url.
                                selfieImageUrl = businessProfile.getResult().getSelfie_image_url().getName();

                                ImageLoader2.loadImage(getActivity(), businessProfile.getResult().getSelfie_image_url().getUrl().getO(), photoView);

                                addImageLayout.setVisibility(View.GONE);
                                photoView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    // Non-borrowers need the dynamic page fields, so their form is built by
                    // LoadBorrowerTask; borrowers get only the header and the name field, built
                    // here.
                    if (!borrower) {
                        dispatchAction(actionLoad);
                    } else {
                        rootLayout.setId(AppResources.Id.dynamicIdBusinessProfile);

                        int i = 0;

                        // Same first-run and rebuild split as in LoadBorrowerTask, but without
                        // dynamic fields or extraFragments.
                        if (state.formFragments == null) {
                            state.formFragments = new ArrayList<>();
                            state.extraFragments = new ArrayList<>();


                            buildFormFields();

                            for (Fragment fragment : state.formFragments) {
                                getBaseActivity().f().a().a(rootLayout.getId(), fragment, tag + i).c();

                                i++;
                            }
                        } else {
                            state.values = AppUtils.extractValues(state.formFragments);

                            if (state.formFragments.size() > 0) {
                                FragmentTransaction trans = getBaseActivity().f().a();

                                for (Fragment fragment : state.formFragments) {
                                    trans.a(fragment);
                                }

                                state.formFragments.clear();

                                trans.c();
                            }

                            state.fragments.clear();

                            buildFormFields();

                            // Puts back the business name typed before the view was rebuilt.
                            state.formFragments = AppUtils.restoreFragments(state.formFragments, state.values);

                            i = 0;
                            for (Fragment fragment : state.formFragments) {
                                getBaseActivity().f().a().a(rootLayout.getId(), fragment, tag + i).c();

                                i++;
                            }
                        }
                    }
                    loadingView.hideLoading();
                }
            } catch (Exception ignored) {
                // Any failure here only hides loading; unlike LoadBorrowerTask, no retry is
                // offered.
                loadingView.hideLoading();
            }
        }
    }
}
