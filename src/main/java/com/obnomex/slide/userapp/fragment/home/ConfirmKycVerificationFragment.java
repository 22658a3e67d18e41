/*
 * Shows a read-only summary of a KYC form filled in on earlier screens, then posts that form to
 * the server. Callers inject values through the setters before the view is created, because
 * onViewCreated reads them at once: the request (its params map supplies most field values and is
 * also the body sent on submit), the residing address, the image URLs and the chosen labels.
 * onViewCreated fills and locks the form fields, shows either the occupation row or the
 * nature-of-business row, and loads the three ID images. The buttons push a photo viewer or run
 * submitKyc. SubmitKycTask shows a loader, parses the reply and, on success, resets the navigation
 * stack and offers a contact page.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.PhotoViewerFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.kycverification.KYCVerification;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class ConfirmKycVerificationFragment extends AuthFragment {

    /**
     * Host tab that this screen pushes photo viewers and the contact page onto, and whose stack it
     * resets on exit or success.
     */
    private MeTabFragment navigationListener;

    private View rootView;
    private ImageView idFrontImage, idBackImage, idFaceImage;
    private EditText residingAddressEdit, fullNameEdit, identityNumberEdit, dobEdit, genderEdit, nationalityEdit,
            occupationEdit, issueDateEdit, validUntilEdit, companyEdit, sourceOfIncomeEdit, natureBusinessEdit,
            salaryEdit, currencyEdit, idAddressEdit, validUntilWorkOrPassportEdit, idTypeEdit, workPermitEdit;
    private LoadingCompound loadingCompound;
    private Toolbar toolbar;
    private LinearLayout rootLayout, idFrontLayout, idBackLayout, idFaceLayout, occupationLayout, natureBusinessLayout;
    private AppCompatButton submitButton, viewIdFrontButton, viewIdBackButton, viewFaceButton;

    /**
     * Address shown in the residing-address field; onViewCreated reads it without a null check,
     * and it is read again on each resume.
     */
    private ConsolidateAddress consolidateAddress;
    /**
     * Request built by earlier steps; its params map is read for display and reused unchanged as
     * the body of the submit request.
     */
    private ApiTask formHelper;


    /**
     * Image URLs may be null, which hides the matching ImageView; the other strings are display
     * labels, and sourceOfIncome must be non-null because onViewCreated compares it.
     */
    private String frontImageUrl, backImageUrl, faceImageUrl,
            nationality, occupation, company, currency, sourceOfIncome, natureBusiness, idType;

    public void setNavigationListener(MeTabFragment navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setRequest(ApiTask request) {
        this.formHelper = request;
    }

    public void setResidingAddress(ConsolidateAddress residingAddress) {
        this.consolidateAddress = residingAddress;
    }

    public void setSelfieUrl(String selfieUrl) {
        this.faceImageUrl = selfieUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontImageUrl = frontUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backImageUrl = backUrl;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setNatureOfBusiness(String natureOfBusiness) {
        this.natureBusiness = natureOfBusiness;
    }

    public void setSourceOfIncome(String sourceOfIncome) {
        this.sourceOfIncome = sourceOfIncome;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    /**
     * Binds the widgets from rootView, so it must run after onCreateView has inflated the layout;
     * the toolbar is wired with backClickListener.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        viewIdFrontButton = (AppCompatButton) rootView.findViewById(R.id.btnViewIDFront);
        viewIdBackButton = (AppCompatButton) rootView.findViewById(R.id.btnViewIDBack);
        viewFaceButton = (AppCompatButton) rootView.findViewById(R.id.btnViewFace);
        loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ld);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);

        nationalityEdit = (EditText) rootView.findViewById(R.id.etNationality);
        occupationEdit = (EditText) rootView.findViewById(R.id.etOccupation);

        validUntilEdit = (EditText) rootView.findViewById(R.id.etValidUntil);

        dobEdit = (EditText) rootView.findViewById(R.id.etDOB);

        idAddressEdit = (EditText) rootView.findViewById(R.id.etIDAddress);

        validUntilWorkOrPassportEdit = (EditText) rootView.findViewById(R.id.etValidUntilWorkOrPassport);

        idFrontLayout = (LinearLayout) rootView.findViewById(R.id.LLIDFront);
        idBackLayout = (LinearLayout) rootView.findViewById(R.id.LLIDBack);
        idFaceLayout = (LinearLayout) rootView.findViewById(R.id.LLIDFace);

        idFaceImage = (ImageView) rootView.findViewById(R.id.ivIDFace);
        idFrontImage = (ImageView) rootView.findViewById(R.id.ivIDFront);
        idBackImage = (ImageView) rootView.findViewById(R.id.ivIDBack);

        fullNameEdit = (EditText) rootView.findViewById(R.id.etFullName);
        identityNumberEdit = (EditText) rootView.findViewById(R.id.etIdentityNumber);
        companyEdit = (EditText) rootView.findViewById(R.id.etCompany);
        salaryEdit = (EditText) rootView.findViewById(R.id.etSalary);
        workPermitEdit = (EditText) rootView.findViewById(R.id.etWorkPermit);
        residingAddressEdit = (EditText) rootView.findViewById(R.id.etResidingAddress);

        currencyEdit = (EditText) rootView.findViewById(R.id.etCurrency);
        genderEdit = (EditText) rootView.findViewById(R.id.etGender);
        idTypeEdit = (EditText) rootView.findViewById(R.id.etIdType);
        issueDateEdit = (EditText) rootView.findViewById(R.id.etIssueDate);
        sourceOfIncomeEdit = (EditText) rootView.findViewById(R.id.etSourceOfIncome);
        natureBusinessEdit = (EditText) rootView.findViewById(R.id.etNatureBusiness);
        natureBusinessLayout = (LinearLayout) rootView.findViewById(R.id.LLNatureBusiness);
        occupationLayout = (LinearLayout) rootView.findViewById(R.id.LLOccupation);
    }

    /**
     * Asks the user to confirm leaving; only a positive answer resets the host tab's navigation
     * stack.
     */
    @Override
    public void onVerificationSkipped() {
        CommonHelper.showConfirmRes(getActivity(), R.string.exit_transaction, new CommonHelper.PositiveCallback() {
            @Override
            public void onPositive() {
                navigationListener.resetStack();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the inflated view in rootView so that initViews and the listeners below can look
        // up widgets.
        rootView = inflater.inflate(R.layout.confirmkycverificationfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before any field below is filled.
        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Confirm KYC Verification");

        nationalityEdit.setText(nationality);

        nationalityEdit.setEnabled(false);
        occupationEdit.setText(occupation);
        occupationEdit.setEnabled(false);

        // These values come from the request params by key; a missing key yields null, which
        // TextView shows as an empty field.
        dobEdit.setText(formHelper.getParams().get("dob"));
        dobEdit.setEnabled(false);

        validUntilWorkOrPassportEdit.setText(formHelper.getParams().get("host_identity_expiry"));
        validUntilWorkOrPassportEdit.setEnabled(false);

        issueDateEdit.setText(formHelper.getParams().get("host_identity_issue"));
        issueDateEdit.setEnabled(false);

        fullNameEdit.setText(formHelper.getParams().get("full_name"));
        fullNameEdit.setEnabled(false);

        companyEdit.setText(company);
        companyEdit.setEnabled(false);

        salaryEdit.setText(formHelper.getParams().get("salary"));
        salaryEdit.setEnabled(false);


        workPermitEdit.setText(formHelper.getParams().get("host_identity_number"));
        workPermitEdit.setEnabled(false);

        residingAddressEdit.setText(consolidateAddress.getConsolidateAddress());
        residingAddressEdit.setEnabled(false);

        currencyEdit.setText(currency);
        currencyEdit.setEnabled(false);

        // Any gender code other than M in either case shows Female, so "m" gives Male and "F"
        // gives Female; the gender key must be present, since compareToIgnoreCase is called on its
        // value.
        genderEdit.setText(formHelper.getParams().get("gender").compareToIgnoreCase("M") == 0 ? "Male" : "Female");
        genderEdit.setEnabled(false);

        idTypeEdit.setText(idType);
        idTypeEdit.setEnabled(false);

        sourceOfIncomeEdit.setText(sourceOfIncome);
        sourceOfIncomeEdit.setEnabled(false);

        // A case-insensitive match on Salary, such as "salary", shows the occupation row and hides
        // nature of business; any other source of income shows the reverse.
        if (sourceOfIncome.compareToIgnoreCase("Salary") == 0) {

            natureBusinessLayout.setVisibility(View.GONE);
            occupationLayout.setVisibility(View.VISIBLE);

            occupationEdit.setText(occupation);
            occupationEdit.setEnabled(false);

        } else {

            natureBusinessLayout.setVisibility(View.VISIBLE);
            occupationLayout.setVisibility(View.GONE);

            natureBusinessEdit.setText(natureBusiness);
            natureBusinessEdit.setEnabled(false);
        }

        // A null URL hides the image instead of loading it.
        if (faceImageUrl == null)
            idFaceImage.setVisibility(View.GONE);
        else
            ImageLoader2.loadImage(getActivity(), faceImageUrl, idFaceImage);

        if (frontImageUrl == null)
            idFrontImage.setVisibility(View.GONE);
        else
            ImageLoader2.loadImage(getActivity(), frontImageUrl, idFrontImage);

        if (backImageUrl == null)
            idBackImage.setVisibility(View.GONE);
        else
            ImageLoader2.loadImage(getActivity(), backImageUrl, idBackImage);

        // Submit sends the same params map that filled the fields above.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitKyc();
            }
        });

        // Each view button opens a photo viewer on the host tab for its own image URL.
        viewIdFrontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PhotoViewerFragment fragment = new PhotoViewerFragment();
                fragment.setImageUrl(frontImageUrl);
                navigationListener.pushFragment(fragment);
            }
        });

        viewIdBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PhotoViewerFragment fragment = new PhotoViewerFragment();
                fragment.setImageUrl(backImageUrl);
                navigationListener.pushFragment(fragment);
            }
        });

        viewFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PhotoViewerFragment fragment = new PhotoViewerFragment();
                fragment.setImageUrl(faceImageUrl);
                navigationListener.pushFragment(fragment);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the address on each resume, so an address set while this screen was paused is
        // shown.
        showResidingAddress();
    }

    View.OnClickListener backClickListener7 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            onVerificationSkipped();
        }
    };

    /**
     * Both checks cover calls made before initViews has run or before an address is set; if either
     * is null, the field is left as it is.
     */
    public void showResidingAddress() {

        if (residingAddressEdit != null) {

            if (consolidateAddress != null) {

                residingAddressEdit.setText(consolidateAddress.getConsolidateAddress());
            }
        }
    }

    /**
     * Starts a POST to the KYC submit URL with the app's headers; the reply is handled in
     * SubmitKycTask.
     */
    public void submitKyc() {

        SubmitKycTask submitKycTask = new SubmitKycTask();
        submitKycTask.setUrl(getApiManager().getSubmitKycUrl(), getBaseActivity());
        submitKycTask.setMethod("post");
        submitKycTask.setHeaders(AppUtils.getHeaders(getActivity()));
        submitKycTask.setParams(formHelper.getParams());
        submitKycTask.start();
    }

    /**
     * Callbacks for the submit request: onStart shows the loader, and onResponse hides it and
     * handles the reply.
     */
    private class SubmitKycTask extends ApiTask {

        @Override
        protected void onStart() {

            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            loadingCompound.hideLoading(true);

            // Only replies that pass the shared validity check are parsed below.
            if (AppUtils.isResponseValid(response, getActivity(), ConfirmKycVerificationFragment.this)) {

                Log.e(getString(R.string.onpostexecuteresponse), response.body);

                // Default error text, used when parsing fails or the server sends no message of
                // its own.
                String message = AppUtils.getErrorMessage(getActivity(), response);

                try {

                    Gson gson = new GsonBuilder().create();
                    KYCVerification kyc = gson.fromJson(response.body, KYCVerification.class);

                    Log.e(getString(R.string.onpostexecuteresponse), kyc.toString());
                    // 3025 is the success status
                    if (kyc.getStatusCode() == 3025) {

                        // The stack is reset before the dialog appears, so a contact page pushed
                        // from the dialog lands on the reset stack.
                        navigationListener.resetStack();

                        // The dialog shows a fixed text; the server message only decides whether
                        // it appears, so a blank message skips the dialog altogether.
                        if (!CommonHelper.isNullOrBlank(kyc.getMessage())) {

                            CommonHelper.showMessageDialog(getActivity(), "", "Your information has been submitted successfully. To complete your registration, please proceed to any of our ACME stores.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Tapping the dialog's button opens the contact page inside
                                    // the app, with the host tab as its close listener.
                                    WebPageFragment fragment = new WebPageFragment();

                                    fragment.setTitle2(getString(R.string.contactus));
                                    fragment.setLoadMode(2);

                                    String url = String.format("https://wallet.example/contact", "ID", "EN-GB");
                                    fragment.setUrl(url);

                                    fragment.setForceLoad(true);

                                    if (navigationListener != null) {
                                        fragment.setCloseListener(navigationListener);
                                        navigationListener.pushFragment(fragment);
                                    }
                                }
                            });

                        }

                    } else {

                        // A non-blank server message replaces the default error text.
                        if (!CommonHelper.isNullOrBlank(kyc.getMessage())) {

                            message = kyc.getMessage();
                        }

                        // Throwing moves control into the catch below, which shows message; the
                        // exception's own text is never shown.
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } catch (Exception e) {

                    // Reached on a non-success status or a parse failure; a blank message shows
                    // nothing.
                    if (!CommonHelper.isNullOrBlank(message)) {

                        CommonHelper.showMessage(getActivity(), message);
                    }
                }
            }
        }
    }
}
