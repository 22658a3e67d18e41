/*
 * Shows a read-only summary of the KYC details gathered by an earlier step and, on submit, posts
 * those same details to the profile update endpoint. The caller passes everything in through
 * setters before the view is created. kycType picks the layout and which views get bound. flowType
 * decides whether navigation goes through investorController or salaryController. The request's
 * params map is both what the screen displays and the body that is posted. UserVerificationTask
 * reads the response, and when the status counts as saved it hands off to a follow-up that depends
 * on flowType and kycType: a success dialog, backing out of the KYC screens, or resuming the
 * remittance or salary setup.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.LifecycleCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.PhotoViewerFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestMainFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestPaymentFragment;
import com.obnomex.slide.userapp.fragment.home.remittance2.MultiRemitLandingFragment;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemitStatusDialog;
import com.obnomex.slide.userapp.fragment.home.salary.SalarySetupFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ShareUtils;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.kycverification.KYCVerification;
import com.obnomex.slide.userapp.model.profile.ProfileItem;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Fragment that keeps all of its input in fields filled by setters, so every setter that
 * onViewCreated reads must be called before the fragment is shown.
 */
public class ConfirmKycVerificationFragment2 extends AuthFragment
{
    /**
     * Its params map supplies the displayed values (dob, full_name, gender, salary and the
     * host_identity_* keys). submitVerification passes this same map to the upload task as the
     * request body.
     */
    private ApiTask request;
    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LoadingCompound loading;

    /**
     * The view fields below are bound in initViews. Some of them are only looked up for one
     * kycType and stay null for the other.
     */
    private EditText fullNameEdit, idAddressEdit, residingAddressEdit, identityNumberEdit;
    private EditText companyEdit, salaryEdit, genderEdit, workPermitEdit;
    private EditText validUntilEdit, issueDateEdit, workValidUntilEdit;
    private EditText currencyEdit, occupationEdit, nationalityEdit, dobEdit;
    private EditText bankAccountNameEdit, bankNameEdit, bankAccountNoEdit, bankCountryEdit;
    /**
     * These three ImageViews are bound only when kycType is 4; the three AppCompatButtons
     * idFrontButton, idBackButton and faceButton are bound only for other kycType values.
     */
    private ImageView idFrontView, idBackView, faceView;
    private AppCompatButton idFrontButton, idBackButton, faceButton, submitButton;
    private EditText sourceOfIncomeEdit, natureBusinessEdit, idTypeEdit;
    private MaterialRippleLayout selfieRipple, frontRipple, backRipple;
    private LinearLayout occupationLayout, natureBusinessLayout, workValidUntilLayout, companyLayout;
    private LinearLayout expiry1Layout, expiry2Layout, idFrontLayout, idBackLayout, faceLayout;
    private TextInputLayout workValidUntilInputLayout;

    /**
     * The setters only store these. showIdAddress and showResidingAddress copy them into the
     * fields, and onViewCreated also reads residingAddress directly.
     */
    private ConsolidateAddress idAddress;
    private ConsolidateAddress residingAddress;
    /**
     * A non-blank value here is opened as-is by the photo viewers. When it is blank, the viewer
     * falls back to the matching image URL on profileItem and uses viewer mode 102.
     */
    private String selfieUrl, frontUrl, backUrl;
    private String occupation, currency, nationality;

    private String natureOfBusiness, sourceOfIncome, idType, company, incomeType;
    private ProfileItem profileItem;
    private HomeTabFragment investorController;
    /**
     * Read only by showVerificationDialog, and only when kycType is 1, to choose between the
     * remittance status dialog and backing out of the screens.
     */
    private boolean remitFlag = false;

    /**
     * The code only ever tests flowType == FLOW_INVESTOR, so FLOW_SALARY or any other value takes
     * the salaryController branch.
     */
    public static int FLOW_SALARY = 1;
    public static int FLOW_INVESTOR = 0;
    /**
     * flowType defaults to 0, which equals FLOW_INVESTOR, so a caller that never calls setFlowType
     * gets investor routing. kycType also defaults to 0, which selects the non-investor layout.
     * salaryIndex is only passed to salaryListController.setState in the kycType 3 path.
     */
    private int flowType, salaryIndex, kycType;
    /**
     * Passed to the InvestPaymentFragment that showSuccessAndStartInvesting pushes.
     */
    private com.obnomex.slide.userapp.model.investor.listing.Result investorListing;
    private InvestMainFragment investorData;
    /**
     * Navigation target for the non-investor flow, used to push photo viewers and the contact page
     * and to pop this screen on exit.
     */
    private MeTabFragment salaryController;
    /**
     * Reloaded with loadData(105) once a kycType 1 submission succeeds and the two KYC screens
     * have been popped.
     */
    private MultiRemitLandingFragment multiremcoController;
    private SalarySetupFragment salaryListController;
    /**
     * Its backAllowed flag is cleared during the two back presses that follow a kycType 1 or 3
     * success.
     */
    private KycVerificationFragment2 remitFragment;

    /**
     * Must be set before onViewCreated, which reads getParams() many times and dereferences
     * several of the values directly.
     */
    public void setRequest(ApiTask request) {
        this.request = request;
    }

    /**
     * Must be set before onCreateView, because the layout choice and the view lookups in initViews
     * both depend on it.
     */
    public void setKycType(int kycType) {
        this.kycType = kycType;
    }

    public void setSelfieUrl(String selfieUrl) {
        this.selfieUrl = selfieUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setCompany(String company) { this.company = company; }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setNatureOfBusiness(String natureOfBusiness) {
        this.natureOfBusiness = natureOfBusiness;
    }

    public void setSourceOfIncome(String sourceOfIncome) {
        this.sourceOfIncome = sourceOfIncome;
    }

    public void setIncomeType(String incomeType) { this.incomeType = incomeType; }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setProfileItem(ProfileItem profileItem) {
        this.profileItem = profileItem;
    }

    public void setInvestorController(HomeTabFragment investorController) {
        this.investorController = investorController;
    }

    public void setSalaryController(MeTabFragment salaryController) {
        this.salaryController = salaryController;
    }

    public void setMultiRemitFragment (MultiRemitLandingFragment multiremcoController) {
        this.multiremcoController = multiremcoController;
    }

    public void setSalaryListController(SalarySetupFragment salaryListController) {
        this.salaryListController = salaryListController;
    }

    public void setRemitFragment(KycVerificationFragment2 remitFragment) {
        this.remitFragment = remitFragment;
    }

    public void setSalaryIndex(int salaryIndex) {
        this.salaryIndex = salaryIndex;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public void setInvestorListing(com.obnomex.slide.userapp.model.investor.listing.Result investorListing) {
        this.investorListing = investorListing;
    }

    public void setInvestorData (InvestMainFragment investorData) {
        this.investorData = investorData;
    }

    /**
     * Needs rootView to be inflated already, so it is called from onViewCreated and not earlier.
     * The toolbar's back action is wired to backClickListener.
     */
    public void initViews()
    {
        toolbar = (Toolbar) rootView.findViewById (AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        loading = (LoadingCompound) rootView.findViewById (AppResources.Id.ld);
        submitButton = (AppCompatButton) rootView.findViewById (AppResources.Id.btnSubmit);

        nationalityEdit = (EditText) rootView.findViewById (AppResources.Id.etNationality);
        occupationEdit = (EditText) rootView.findViewById (AppResources.Id.etOccupation);
        validUntilEdit = (EditText) rootView.findViewById (AppResources.Id.etValidUntil);
        dobEdit = (EditText) rootView.findViewById (AppResources.Id.etDOB);
        idAddressEdit = (EditText) rootView.findViewById (AppResources.Id.etIDAddress);
        workValidUntilEdit = (EditText) rootView.findViewById (AppResources.Id.etValidUntilWorkOrPassport);

        idFrontLayout = (LinearLayout) rootView.findViewById (AppResources.Id.LLIDFront);
        idBackLayout = (LinearLayout) rootView.findViewById (AppResources.Id.LLIDBack);
        faceLayout = (LinearLayout) rootView.findViewById (AppResources.Id.LLIDFace);

        fullNameEdit = (EditText) rootView.findViewById (AppResources.Id.etFullName);
        identityNumberEdit = (EditText) rootView.findViewById(AppResources.Id.etIdentityNumber);
        companyEdit = (EditText) rootView.findViewById(AppResources.Id.etCompany);
        salaryEdit = (EditText) rootView.findViewById(AppResources.Id.etSalary);
        workPermitEdit = (EditText) rootView.findViewById(AppResources.Id.etWorkPermit);
        residingAddressEdit = (EditText) rootView.findViewById (AppResources.Id.etResidingAddress);
        currencyEdit = (EditText) rootView.findViewById (AppResources.Id.etCurrency);
        genderEdit = (EditText) rootView.findViewById (AppResources.Id.etGender);

        selfieRipple = (MaterialRippleLayout) rootView.findViewById (AppResources.Id.MRPhotoSelfie);
        frontRipple = (MaterialRippleLayout) rootView.findViewById (AppResources.Id.MRPhotoFront);
        backRipple = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.MRPhotoBack);

        // The kycType 4 layout has eye-icon ImageViews, bank fields and wrapper layouts for
        // company and expiry. The other layout has AppCompatButtons instead. Whatever is not
        // looked up stays null, which is why later code repeats the same kycType check before
        // touching these fields.
        if (kycType == 4) {
            idFrontView = (ImageView) rootView.findViewById (AppResources.Id.btnViewIDFront);
            idBackView = (ImageView) rootView.findViewById (AppResources.Id.btnViewIDBack);
            faceView = (ImageView) rootView.findViewById (AppResources.Id.btnViewFace);

            bankAccountNameEdit = (EditText) rootView.findViewById (AppResources.Id.etBankAccountName);
            bankNameEdit = (EditText) rootView.findViewById (AppResources.Id.etBankName);
            bankAccountNoEdit = (EditText) rootView.findViewById (AppResources.Id.etBankAccountNo);
            bankCountryEdit = (EditText) rootView.findViewById (AppResources.Id.etBankCountry);

            companyLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLCompany);
            expiry1Layout = (LinearLayout) rootView.findViewById (AppResources.Id.LLExpiry1);
            expiry2Layout = (LinearLayout) rootView.findViewById (AppResources.Id.LLExpiry2);
        } else {
            idFrontButton = (AppCompatButton) rootView.findViewById (AppResources.Id.btnViewIDFrontKYC);
            idBackButton = (AppCompatButton) rootView.findViewById (AppResources.Id.btnViewIDBackKYC);
            faceButton = (AppCompatButton) rootView.findViewById (AppResources.Id.btnViewFaceKYC);
        }

        // These fields and layouts are looked up for both layouts.
        idTypeEdit = (EditText) rootView.findViewById (AppResources.Id.etIdType);
        issueDateEdit = (EditText) rootView.findViewById (AppResources.Id.etIssueDate);
        sourceOfIncomeEdit = (EditText) rootView.findViewById (AppResources.Id.etSourceOfIncome);
        natureBusinessEdit = (EditText) rootView.findViewById (AppResources.Id.etNatureBusiness);

        natureBusinessLayout = (LinearLayout) rootView.findViewById (AppResources.Id.LLNatureBusiness);
        occupationLayout = (LinearLayout) rootView.findViewById (AppResources.Id.LLOccupation);
        workValidUntilLayout = (LinearLayout) rootView.findViewById (AppResources.Id.LLValidUntilWorkOrPassport);
        workValidUntilInputLayout = (TextInputLayout) rootView.findViewById (AppResources.Id.tiValidUntilWorkOrPassport);
    }

    @Override
    public void onVerificationSkipped() {
        // Asks the user to confirm with the exit_transaction string. On yes, the investor flow
        // returns to the home fragment, and every other flowType pops this screen off
        // salaryController.
        CommonHelper.showConfirmRes(getActivity(), AppResources.StringRes.exit_transaction, new CommonHelper.PositiveCallback() {
            @Override
            public void onPositive() {
                if (flowType == FLOW_INVESTOR) {
                    getBaseActivity().showHomeFragment();
                } else {
                    salaryController.popFragment();
                }
            }
        });
    }

    /**
     * Runs the same confirmation as onVerificationSkipped.
     */
    View.OnClickListener confirmExitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onVerificationSkipped();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // type 4 is the investor KYC flow
        if (kycType == 4) {
            rootView = inflater.inflate (AppResources.Layout.confirmkycverificationfragment_investor_layout, container, false);
        } else {
            rootView = inflater.inflate (AppResources.Layout.confirmkycverificationfragment_layout, container, false);
        }

        return rootView;
    }

    /**
     * Binds the views, then fills every field from the request params and the setter values and
     * disables it, so the screen can only be read. The only actions on it are opening a photo and
     * submitting.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Confirm KYC Verification");

        nationalityEdit.setText(nationality);
        nationalityEdit.setEnabled(false);

        occupationEdit.setText(occupation);
        occupationEdit.setEnabled(false);

        // Passes the stored dob along with the patterns yyyy-MM-dd and dd MMM yyyy to
        // AppUtils.formatDate for display.
        dobEdit.setText(AppUtils.formatDate (request.getParams().get("dob"), "yyyy-MM-dd", "dd MMM yyyy"));
        dobEdit.setEnabled(false);

        // If host_identity_expiry is blank, the work-permit/passport expiry row is hidden. The
        // kycType 4 layout also hides expiry1Layout and the TextInputLayout, which are only bound
        // there.
        if (!CommonHelper.isNullOrBlank(request.getParams().get("host_identity_expiry"))) {
            workValidUntilLayout.setVisibility(View.VISIBLE);
            workValidUntilEdit.setText(AppUtils.formatDate (request.getParams().get("host_identity_expiry"), "yyyy-MM-dd", "dd MMM yyyy"));
        } else {
            workValidUntilLayout.setVisibility(View.GONE);
            if (kycType == 4) {
                expiry1Layout.setVisibility(View.GONE);
                workValidUntilInputLayout.setVisibility(View.GONE);
            }
        }
        workValidUntilEdit.setEnabled(false);


        // host_identity_issue is formatted with the same patterns as dob, but with no blank check
        // and no hiding.
        issueDateEdit.setText(AppUtils.formatDate (request.getParams().get("host_identity_issue"), "yyyy-MM-dd", "dd MMM yyyy"));
        issueDateEdit.setEnabled(false);

        fullNameEdit.setText((CharSequence) request.getParams().get("full_name"));
        fullNameEdit.setEnabled(false);

        // A blank company hides the field. In the investor layout the wrapping companyLayout is
        // hidden too, so its label goes as well.
        if (!CommonHelper.isNullOrBlank(company)) {
            companyEdit.setText(company);
        } else {
            companyEdit.setVisibility(View.GONE);
            if (kycType == 4) {
                companyLayout.setVisibility(View.GONE);
            }
        }
        companyEdit.setEnabled(false);

        salaryEdit.setText((CharSequence) request.getParams().get("salary"));
        salaryEdit.setEnabled(false);

        // host_identity_number must be present in params, because toUpperCase is called on it
        // directly.
        workPermitEdit.setText(request.getParams().get("host_identity_number").toUpperCase());
        workPermitEdit.setEnabled(false);

        // residingAddress must already be set here. showResidingAddress writes the same text later
        // when z() runs.
        residingAddressEdit.setText(residingAddress.getConsolidateAddress());
        residingAddressEdit.setEnabled(false);

        currencyEdit.setText(currency);
        currencyEdit.setEnabled(false);

        // Only "M" in any case, such as "m", shows the male string. Every other value, for example
        // "F" or "U", shows female. The gender key must be present.
        genderEdit.setText(request.getParams().get("gender").compareToIgnoreCase("M") == 0 ? getString(AppResources.StringRes.male)
                : getString(AppResources.StringRes.female));
        genderEdit.setEnabled(false);

        idTypeEdit.setText(idType);
        idTypeEdit.setEnabled(false);

        sourceOfIncomeEdit.setText(sourceOfIncome);
        sourceOfIncomeEdit.setEnabled(false);

        // incomeType must be non-null. "Salary" matched in any case (for example "SALARY") shows
        // the occupation row and hides nature of business. Any other value swaps them.
        if (incomeType.compareToIgnoreCase("Salary") == 0) {
            natureBusinessLayout.setVisibility(View.GONE);
            occupationLayout.setVisibility(View.VISIBLE);
            occupationEdit.setText(occupation);
            occupationEdit.setEnabled(false);
        } else {
            natureBusinessLayout.setVisibility(View.VISIBLE);
            occupationLayout.setVisibility(View.GONE);

            natureBusinessEdit.setText(natureOfBusiness);
            natureBusinessEdit.setEnabled(false);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerification();
            }
        });

        // For kycType 4, the three photo ripples stay visible only while the user status is
        // "unverified" in any case. For other statuses they are hidden.
        if (kycType == 4) {

            if (!profileItem.getResult().getUserStatus().equalsIgnoreCase("unverified")) {
                selfieRipple.setVisibility(View.GONE);
                frontRipple.setVisibility(View.GONE);
                backRipple.setVisibility(View.GONE);
            }

            faceView.setImageDrawable(getActivity().getResources().getDrawable(AppResources.DrawableRes.ic_eyes_white));
            idFrontView.setImageDrawable(getActivity().getResources().getDrawable(AppResources.DrawableRes.ic_eyes_white));
            idBackView.setImageDrawable(getActivity().getResources().getDrawable(AppResources.DrawableRes.ic_eyes_white));

            // Opens the newly captured front image if there is one, otherwise the front image
            // stored on the profile. Any exception, such as a missing nested profile value, ends
            // the click without opening a viewer.
            idFrontView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PhotoViewerFragment frag = new PhotoViewerFragment();
                        if (!CommonHelper.isNullOrBlank(frontUrl)) {
                            frag.setImageUrl(frontUrl);
                        } else {
                            frag.setViewerMode(102);
                            frag.setImageUrl(profileItem.getResult().getIdFrontImageUrl().getUrl().getO().toString());
                        }

                        // Here investorController is called directly, while the non-investor
                        // layout's buttons fall back to the activity when it is null.
                        if (flowType == FLOW_INVESTOR) {
                            investorController.pushChildFragment(frag);
                        } else {
                            salaryController.pushFragment(frag);
                        }
                    } catch (Exception ex) {

                    }

                }
            });

            // Same pattern as the front image, using backUrl and the profile's ID back image.
            idBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PhotoViewerFragment frag = new PhotoViewerFragment();
                        if (!CommonHelper.isNullOrBlank(backUrl)) {
                            frag.setImageUrl(backUrl);
                        } else {
                            frag.setViewerMode(102);
                            frag.setImageUrl(profileItem.getResult().getIdBackImageUrl().getUrl().getO().toString());
                        }

                        if (flowType == FLOW_INVESTOR) {
                            investorController.pushChildFragment(frag);
                        } else {
                            salaryController.pushFragment(frag);
                        }
                    } catch (Exception ex) {

                    }
                }
            });

            // Same pattern, using selfieUrl and the profile photo image.
            faceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PhotoViewerFragment frag = new PhotoViewerFragment();
                        if (!CommonHelper.isNullOrBlank(selfieUrl)) {
                            frag.setImageUrl(selfieUrl);
                        } else {
                            frag.setViewerMode(102);
                            frag.setImageUrl(profileItem.getResult().getPhotoImageUrl().getUrl().getO().toString());
                        }
                        if (flowType == FLOW_INVESTOR) {
                            investorController.pushChildFragment(frag);
                        } else {
                            salaryController.pushFragment(frag);
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        } else {
            // Button versions of the three viewers for the non-investor layout. In the investor
            // flow they push onto the base activity when investorController is null.
            idFrontButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PhotoViewerFragment frag = new PhotoViewerFragment();
                        if (!CommonHelper.isNullOrBlank(frontUrl)) {
                            frag.setImageUrl(frontUrl);
                        } else {
                            frag.setViewerMode(102);
                            frag.setImageUrl(profileItem.getResult().getIdFrontImageUrl().getUrl().getO().toString());
                        }

                        if (flowType == FLOW_INVESTOR) {
                            if (investorController != null) {
                                investorController.pushChildFragment(frag);
                            } else {
                                getBaseActivity().pushFragment(frag);
                            }
                        } else {
                            salaryController.pushFragment(frag);
                        }
                    } catch (Exception ex) {

                    }

                }
            });

            // Same routing as the front button, using backUrl and the profile's ID back image.
            idBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PhotoViewerFragment frag = new PhotoViewerFragment();
                        if (!CommonHelper.isNullOrBlank(backUrl)) {
                            frag.setImageUrl(backUrl);
                        } else {
                            frag.setViewerMode(102);
                            frag.setImageUrl(profileItem.getResult().getIdBackImageUrl().getUrl().getO().toString());
                        }

                        if (flowType == FLOW_INVESTOR) {
                            if (investorController != null) {
                                investorController.pushChildFragment(frag);
                            } else {
                                getBaseActivity().pushFragment(frag);
                            }
                        } else {
                            salaryController.pushFragment(frag);
                        }
                    } catch (Exception ex) {

                    }
                }
            });

            // Same routing as the front button, using selfieUrl and the profile photo image.
            faceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PhotoViewerFragment frag = new PhotoViewerFragment();
                        if (!CommonHelper.isNullOrBlank(selfieUrl)) {
                            frag.setImageUrl(selfieUrl);
                        } else {
                            frag.setViewerMode(102);
                            frag.setImageUrl(profileItem.getResult().getPhotoImageUrl().getUrl().getO().toString());
                        }

                        if (flowType == FLOW_INVESTOR) {
                            if (investorController != null) {
                                investorController.pushChildFragment(frag);
                            } else {
                                getBaseActivity().pushFragment(frag);
                            }
                        } else {
                            salaryController.pushFragment(frag);
                        }
                    } catch (Exception ex) {

                    }
                }
            });
        }
    }

    /**
     * Upload task started by submitVerification. It shows the loading overlay before the call and
     * hides it once a response arrives, whatever the outcome.
     */
    private class UserVerificationTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loading.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse res)
        {
            loading.hideLoading(true);
            // Computed before validation, so an invalid response still reports the message derived
            // from the response and not the show_error text that is thrown.
            String showMsg = AppUtils.getErrorMessage(getActivity(), res);

            try {
                // Every failure is funnelled into the catch by throwing. The catch shows showMsg,
                // not the exception text, and logs the response.
                if (!AppUtils.isResponseValid (res, getActivity(), ConfirmKycVerificationFragment2.this))
                    throw new Exception (getResources().getString(AppResources.StringRes.show_error));
                KYCVerification data = new GsonBuilder().create().fromJson (res.body, KYCVerification.class);

                // Only status codes 3025 and 3080 count as saved. Any other code, for example
                // 3000, goes down the error path.
                boolean isSaved = (data.getStatusCode() == 3025 || data.getStatusCode() == 3080);

                if (isSaved) {
                    // The investor flow delegates to showVerificationDialog, which branches again
                    // on kycType.
                    if (flowType == FLOW_INVESTOR) {
                        showVerificationDialog(data);
                    } else {
                        // For a kycType 1 success outside the investor flow: show a toast, press
                        // back twice to leave this screen and the KYC form before it, then reload
                        // the remittance landing data.
                        if (kycType == 1) {
                            CommonHelper.showMessage(getActivity(), getString(AppResources.StringRes.success_kyc_multiremco));
                            AppUtils.hideKeyboard(getBaseActivity());
                            getBaseActivity().onBackPressed();
                            AppUtils.hideKeyboard(getBaseActivity());
                            // backAllowed is cleared between the two back presses.
                            remitFragment.backAllowed = false;
                            getBaseActivity().onBackPressed();

                            multiremcoController.loadData(105);
                        } else {
                            // Other kycTypes get the success dialog only when the response carries
                            // a non-blank message, yet the dialog shows a fixed string rather than
                            // that message. Pressing OK pushes a contact-us web page onto
                            // salaryController, which is also its close listener.
                            if (!CommonHelper.isNullOrBlank(data.getMessage())) {
                                CommonHelper.showMessageDialog(getActivity(), getString(AppResources.StringRes.Success), getString(AppResources.StringRes.your_information_has_been_submitted_successfully), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        WebPageFragment frag = new WebPageFragment();
                                        frag.setInDetailMode(true);
                                        frag.setTitle2(getString(AppResources.StringRes.contactus));
                                        frag.setLoadMode(2);
                                        frag.setUrl(String.format("https://app.example/contact", "ID", "EN-GB"));
                                        frag.setForceLoad(true);
                                        frag.setCloseListener(salaryController);
                                        salaryController.pushFragment(frag);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // When the response was parsed but not saved, the server's message replaces
                    // the default text if it has one.
                    if (!CommonHelper.isNullOrBlank(data.getMessage())) {
                        showMsg = data.getMessage();
                    }
                    throw new Exception (getResources().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception ex) {
                // A blank message skips the toast, but the failed response is still logged.
                if(!CommonHelper.isNullOrBlank(showMsg))
                    CommonHelper.showMessage(getActivity(), showMsg);
                AppUtils.logFailedResponse("NewConfirmKYCVerificationFragment.UserVerificationTask", this, res);
            }
        }
    }

    /**
     * Runs the parent logic first, then writes both stored addresses into their fields. This is
     * the only place in this class that calls showIdAddress.
     */
    @Override
    public void z() {
        super.z();

        showIdAddress();
        showResidingAddress();
    }

    /**
     * Only stores the address. The ID address field is filled later by showIdAddress, never
     * directly in onViewCreated.
     */
    public void setIdAddress(ConsolidateAddress idAddress) {
        this.idAddress = idAddress;
    }

    /**
     * Does nothing until both the view and the address exist, so calling it before onViewCreated
     * has no effect.
     */
    public void showIdAddress()
    {
        if (idAddressEdit != null && idAddress != null){
            idAddressEdit.setText(idAddress.getConsolidateAddress());
        }
    }

    public void setResidingAddress(ConsolidateAddress residingAddress) {
        this.residingAddress = residingAddress;
    }

    public void showResidingAddress()
    {
        if (residingAddressEdit != null && residingAddress != null){
            residingAddressEdit.setText(residingAddress.getConsolidateAddress());
        }
    }


    /**
     * For kycType 4, only an "unverified" user posts the details; any other status goes straight
     * to the start-investing dialog. Every other kycType always posts. The post sends the
     * request's own params with app headers to the profile update URL, and only the investor
     * branch records an analytics event.
     */
    public void submitVerification() {

        if (kycType == 4) {
            if (profileItem.getResult().getUserStatus().equalsIgnoreCase("unverified")) {
                UserVerificationTask tsk = new UserVerificationTask();
                tsk.setUrl(getApiManager().getProfileUpdateUrl(), getBaseActivity());
                tsk.setContext(getActivity());
                tsk.setMethod("post");
                tsk.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                tsk.setParams(request.getParams());
                tsk.execute();
                AppUtils.trackEvent(getActivity(), "Users", "Completed KYC Verification","");
            } else {
                showSuccessAndStartInvesting();
            }
        } else {
            UserVerificationTask tsk = new UserVerificationTask();
            tsk.setUrl(getApiManager().getProfileUpdateUrl(), getBaseActivity());
            tsk.setContext(getActivity());
            tsk.setMethod("post");
            tsk.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            tsk.setParams(request.getParams());
            tsk.execute();
        }
    }

    public void setRemitFlag(boolean remitFlag) {
        this.remitFlag = remitFlag;
    }

    /**
     * Builds a custom alert view whose title is the server message followed by the pleasefindagent
     * line. The first button is hidden, and the second, labelled OK, dismisses and goes home. It
     * then branches on kycType: 1 goes to the remit dialog or backs out, 3 resumes salary setup, 4
     * goes to the start-investing dialog, and anything else goes to a contact-us page.
     */
    public void showVerificationDialog(KYCVerification data) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(AppResources.Layout.alertdialog, null, false);
        Button btn = (Button) popupView.findViewById(AppResources.Id.btn);
        Button btn2 = (Button) popupView.findViewById(AppResources.Id.btn2);
        TextView tv = (TextView) popupView.findViewById(AppResources.Id.tvTitle);
        ListView lv = (ListView) popupView.findViewById(AppResources.Id.lv);
        btn.setVisibility(View.GONE);

        btn2.setText(getString(AppResources.StringRes.OK));
        tv.setText(data.getMessage() + "\n"+getString(AppResources.StringRes.pleasefindagent));
        tv.setTextColor(getResources().getColor(AppResources.ColorRes.Black));

        final Dialog dialog = new Dialog(getActivity(), AppResources.StyleIds.DonateDialog);
        dialog.setContentView(popupView);

        Window window = dialog.getWindow();
        // The dialog window is centred, padded 10 pixels on every side, sized to wrap its content
        // and given the dialogWindowAnim animation.
        window.getDecorView().setPadding(10, 10, 10, 10);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(AppResources.StyleIds.dialogWindowAnim);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);


        final View.OnClickListener backButtonHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the popup window on button click
                dialog.dismiss();
                getBaseActivity().showHomeFragment();
            }
        };

        btn2.setOnClickListener(backButtonHandler);
        // With remitFlag set, kycType 1 opens the remittance status dialog and prints any
        // exception it throws. Without it, kycType 1 repeats the toast, double back press and
        // reload used in UserVerificationTask.
        if (kycType == 1) {
            if (remitFlag) {
                try {
                    showRemitKycDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                CommonHelper.showMessage(getActivity(), getString(AppResources.StringRes.success_kyc_multiremco));
                AppUtils.hideKeyboard(getBaseActivity());
                getBaseActivity().onBackPressed();
                AppUtils.hideKeyboard(getBaseActivity());
                remitFragment.backAllowed = false;
                getBaseActivity().onBackPressed();

                multiremcoController.loadData(105);
            }
        } else if (kycType == 3) {
            CommonHelper.showMessage(getActivity(), getString(AppResources.StringRes.success_kyc_salary));
            AppUtils.hideKeyboard(getBaseActivity());
            getBaseActivity().onBackPressed();
            AppUtils.hideKeyboard(getBaseActivity());
            remitFragment.backAllowed = false;
            getBaseActivity().onBackPressed();

            salaryListController.setState(salaryIndex);
            salaryListController.continueSetup();
        } else {
            String msg = getString(AppResources.StringRes.your_information_has_been_submitted_successfully);

            // kycType 4 goes straight to the start-investing dialog. Any other value, for example
            // 0 or 2, shows the success dialog, and its OK pushes contact-us onto
            // investorController with that controller as detail listener.
            if (kycType == 4) {
                showSuccessAndStartInvesting();
            } else {
                CommonHelper.showMessageDialog(getActivity(), getString(AppResources.StringRes.Success), msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebPageFragment frag = new WebPageFragment();
                        frag.setInDetailMode(true);
                        frag.setTitle2(getString(AppResources.StringRes.contactus));
                        frag.setLoadMode(2);
                        frag.setUrl(String.format("https://app.example/contact", "ID", "EN-GB"));
                        frag.setForceLoad(true);
                        frag.setDetailListener(investorController);
                        AppUtils.hideKeyboard(getBaseActivity());
                        investorController.pushChildFragment(frag);
                    }
                });
            }
        }
    }

    /**
     * Shows a RemitStatusDialog keyed "remit_kyc". Its onCreate callback dismisses it and returns
     * home, printing any error. Its onShow opens one of two chat links, depending on whether
     * AppConfig.environment equals 3. onHide does nothing.
     */
    private void showRemitKycDialog() {
        RemitStatusDialog dialog = new RemitStatusDialog();
        dialog.setFragment(this);
        dialog.setStatusKey("remit_kyc");
        dialog.setCallback(new LifecycleCallback() {
            @Override
            public void onCreate() {
                dialog.dismiss();
                try {
                    getBaseActivity().showHomeFragment();
                } catch (Exception ex)
                { ex.printStackTrace(); }
            }

            @Override
            public void onShow() {
                if (AppConfig.environment == 3)
                    ShareUtils.openUrl(getActivity(), "https://api.whatsapp.com/send?phone=6500000001");
                else
                    ShareUtils.openUrl(getActivity(), "https://api.whatsapp.com/send?phone=6500000002");
            }

            @Override
            public void onHide() {

            }
        });

        // Shown through this fragment's FragmentManager under the tag "dialog".
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Shows a fixed success message. On OK it pops exactly three child fragments from
     * investorController and then pushes a payment screen built from investorListing, with
     * investorController as host and investorData as bus. investorController must be set for this
     * path.
     */
    public void showSuccessAndStartInvesting() {
        CommonHelper.showMessageDialog(getActivity(), "Registration Successful", "Start investing now!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                investorController.popChildFragment();
                investorController.popChildFragment();
                investorController.popChildFragment();

                InvestPaymentFragment frag = new InvestPaymentFragment();
                frag.setLoanListing(investorListing);
                frag.setHomeHost(investorController);
                frag.setBus(investorData);
                investorController.pushChildFragment(frag);
            }
        });
    }

}
