/*
 * Builds and rebuilds a personal-information form out of dynamic field fragments. There are six
 * fixed fields taken from the loan Header, and on the non-borrower path more fields are created
 * from a server response. onViewCreated first loads country, province, city, user and attribute
 * data from SessionHelper on a single-thread executor. In borrower mode it then builds only the
 * fixed fields; otherwise it posts a view request whose response adds the server fields and sets a
 * filled flag on the parent fragment. Form state lives in a FormData object that a caller can take
 * with getFormData and hand back with setFormData, so a later build caches the old fields' state,
 * rebuilds them and restores it. startRequest sends three kinds of API call chosen by request
 * code, and the reference and view calls offer a retry through the loading view when they fail.
 */
package com.obnomex.slide.userapp.fragment.home.myloan.personalinfo.me;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicAddressFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDateFieldFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicImagePickerFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicOptionFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.attributes.Attributes;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.loan.header.BorrowerPersonalInformationAttribute;
import com.obnomex.slide.userapp.model.loan.header.Header;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;
import com.obnomex.slide.userapp.model.newuserlogin.Url;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;
import com.obnomex.slide.userapp.model.uploadimage.UploadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import retrofit.mime.TypedFile;

public class PersonalInformationFragment extends AuthFragment
{
    /**
     * Found by id LLRoot in bindViews. Its id is then replaced with R.id.dynamicIdMe before any
     * field is placed, and container.getId() is the id passed with every placement. This field is
     * not the container parameter of onCreateView.
     */
    private LinearLayout container;
    /**
     * Sent as reference_id by the reference request and as loan_borrower_id by the view request.
     */
    private String referenceId;
    private String loanId;
    /**
     * Shared by the load task, all three API tasks and the address and image-picker callbacks, so
     * several paths show and hide the same loading view.
     */
    private LoadingCompound loadingView;
    /**
     * Read by the upload request and by the upload success path. It is a separate field from
     * formData.userLogin, which the load task fills.
     */
    private NewUserLogin userLogin;
    private ImageView profileImageView;
    /**
     * The file that the upload request sends and that UploadImageTask.prepare passes to
     * saveSmallerImage; it must be non-null before an upload starts.
     */
    private String imagePath;
    private String croppedImagePath;
    /**
     * startRequest matches its argument against these three codes, and any other value makes it
     * send nothing.
     */
    private final int uploadRequestCode = 103;
    private final int referenceRequestCode = 104;
    private final int viewRequestCode = 105;
    /**
     * Each placed field is tagged with this prefix plus its position in formData.fragments, so a
     * form of eight fields gets tags ME0 to ME7. The counter starts again at 0 on each build.
     */
    private final String fragmentTagPrefix = "ME";
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Runs loadTask. B() shuts it down, and onViewCreated replaces it when it finds it shut down,
     * so the form can load again afterwards.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private AppUtils.LoadTask loadTask;
    private CountryList countryList;
    private Province provinceList;
    private City cityList;
    /**
     * Only copied into a newly created FormData in onViewCreated; buildFields reads
     * formData.header, never this field.
     */
    private Header header;
    /**
     * All form state for this screen; see FormData for what each list holds.
     */
    private FormData formData;
    private UploadImageTask uploadTask;
    private SaveReferenceTask saveTask;
    private ViewBorrowerInformationTask viewTask;
    /**
     * Passed to every fixed field and to AppUtils.createFormFragments. setBorrower(true) forces it
     * to true.
     */
    private boolean editable;
    private View rootView;
    private HomeTabFragment homeFragment;
    private int layoutId;
    /**
     * Receives the fully_filled value of each successful view response and is asked to update its
     * tab selection, so it must be set before that response arrives.
     */
    private com.obnomex.slide.userapp.fragment.home.business.profile.PersonalInformationFragment headfragment;
    private boolean isBorrower;
    /**
     * Stays null until setBorrower is called, and is sent as personal_information_type by the
     * reference request.
     */
    private String personalInfoType;

    public PersonalInformationFragment()
    {
        // onCreateView inflates whatever layout this holds, so the constructor fixes the layout
        // once for every instance.
        layoutId = R.layout.myloanpersonalinformationfragment_layout;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public void setLoanId(String loanId)
    {
        this.loanId = loanId;
    }

    public void setReferenceId(String referenceId)
    {
        this.referenceId = referenceId;
    }

    /**
     * The order of calls matters here. setBorrower(true) sets editable to true and so overrides an
     * earlier setEditable(false), while setBorrower(false) leaves editable as it was.
     */
    public void setBorrower(boolean isBorrower)
    {
        this.isBorrower = isBorrower;
        if(this.isBorrower)
        {
            // Borrower mode skips the view request: the form then shows only the six fixed fields
            // and no server fields.
            personalInfoType = "borrower";
            editable = true;
        }
        else
        {
            personalInfoType = "loan";
        }
    }

    public void setParentFragment(com.obnomex.slide.userapp.fragment.home.business.profile.PersonalInformationFragment headfragment)
    {
        this.headfragment = headfragment;
    }

    public void setHomeFragment(HomeTabFragment homeFragment)
    {
        this.homeFragment = homeFragment;
    }

    /**
     * Has effect only if called before onViewCreated creates a new FormData; a FormData handed in
     * with setFormData keeps its own header.
     */
    public void setHeader(Header header)
    {
        this.header = header;
    }

    /**
     * Lets a caller keep the built fragments and their state, for example across a view
     * recreation, and pass them back with setFormData.
     */
    public FormData getFormData()
    {
        return formData;
    }

    /**
     * A FormData with a non-null fragments list makes the next build take the cache, rebuild and
     * restore path instead of building from scratch.
     */
    public void setFormData(FormData formData)
    {
        this.formData = formData;
    }

    private void bindViews()
    {
        // Needs rootView from onCreateView, so it can only run once the view has been inflated;
        // onViewCreated calls it first.
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        container = (LinearLayout) rootView.findViewById(R.id.LLRoot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated without attaching it to the parent, and it is kept in rootView for
        // bindViews.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void B()
    {
        // Cancels each of the four tasks that has been created, so none of their result handlers
        // touch the views after this point. It then shuts down the executor, which onViewCreated
        // replaces later if needed.
        super.B();
        if (loadTask != null)
            loadTask.cancel(true);
        if (uploadTask != null)
            uploadTask.cancel(true);
        if (saveTask != null)
            saveTask.cancel(true);
        if (viewTask != null)
            viewTask.cancel(true);
        executor.shutdown();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // A FormData already supplied through setFormData is kept, together with its own header
        // and fragments.
        if (formData == null)
        {
            formData = new FormData();
            formData.header = header;
        }

        // The load task splits its work into three steps: lookups in doInBackground, and field
        // building in onPostExecute, where the views are used.
        loadTask = new AppUtils.LoadTask(o());
        loadTask.setCallback(new AppUtils.LoadTask.LoaderCallback()
        {
            @Override
            public void onPreExecute()
            {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground()
            {
                // These lookups fill the country, province, city and nationality data that
                // buildFields reads. They must finish before onLoaded builds the fields.
                countryList = SessionHelper.getInstance(o()).getCountryList();
                provinceList = SessionHelper.getInstance(o()).getProvince();
                cityList = SessionHelper.getInstance(o()).getCity();
                formData.userLogin = SessionHelper.getInstance(o()).getUserLogin();
                formData.attributes = SessionHelper.getInstance(o()).getAttributes();
                // The nationality choices for the dropdown are derived from the loaded attributes
                // in two AppUtils steps, both keyed by nationality.
                formData.attributeResult = AppUtils.findAttributeResult(
                        formData.attributes, "nationality");
                formData.nationalities = AppUtils.getNationalities(formData.attributeResult);
            }

            @Override
            public void onPostExecute()
            {
                try
                {
                    int counter = 0;
                    // In non-borrower mode the fields are built only after the view response
                    // arrives. The loading view is hidden here, and the view task's onPreExecute
                    // shows it again.
                    if(!isBorrower)
                    {
                        loadingView.hideLoading();
                        startRequest(viewRequestCode);
                    }
                    else
                    {
                        // The container gets a fixed resource id, so every placement in this and
                        // later builds uses the same id.
                        container.setId(R.id.dynamicIdMe);
                        // First build: both lists are created empty and buildFields fills
                        // fragments. referenceFragments stays empty because borrower mode has no
                        // server fields.
                        if (formData.fragments == null)
                        {
                            formData.fragments = new ArrayList<Fragment>();
                            formData.referenceFragments = new ArrayList<Fragment>();
                            buildFields();
                            for (Fragment fragment : formData.fragments)
                            {
                                // Each field is placed in the container with tag ME plus its
                                // index, and each placement is committed on its own.
                                getBaseActivity().f().a().a(container.getId(), fragment,
                                        fragmentTagPrefix + counter).c();
                                counter++;
                            }
                        }
                        else
                        {
                            // Later build: this follows the same cache, clear, rebuild and restore
                            // sequence as ViewBorrowerInformationTask, but without the server
                            // fields.
                            formData.cachedState = AppUtils.cacheFragments(formData.fragments);
                            if (formData.fragments.size() > 0)
                            {
                                android.support.v4.app.t ft = getBaseActivity().f().a();
                                for (Fragment fragment : formData.fragments)
                                {
                                    ft.a(fragment);
                                }
                                formData.fragments.clear();
                                ft.c();
                            }
                            buildFields();
                            formData.fragments = AppUtils.restoreFragments(formData.fragments, formData.cachedState);
                            for (Fragment fragment : formData.fragments)
                            {
                                getBaseActivity().f().a().a(container.getId(), fragment,
                                        fragmentTagPrefix + counter).c();
                                counter++;
                            }
                        }
                        loadingView.hideLoading();
                    }
                }
                catch (Exception e)
                {
                    AppUtils.logException(o(), e);
                }
            }
        });
        // B() may have shut the executor down, and a shut-down executor cannot take the task, so a
        // new one is created first.
        if (executor.isShutdown())
            executor = Executors.newSingleThreadExecutor();
        AppUtils.executeTask(loadTask, executor);
    }

    /**
     * Creates, configures and runs one task for the given code. Each code creates a new task
     * instance and stores it in its field, which replaces the reference to any earlier task of
     * that kind.
     */
    public void startRequest(int requestType)
    {
        if (requestType == uploadRequestCode)
        {
            uploadTask = new UploadImageTask();
            uploadTask.setUrl(getApiManager().getUploadImageCall(), getBaseActivity());
            uploadTask.setContext(o());
            uploadTask.setMethod("post");
            uploadTask.setRequestType(uploadRequestCode);
            // All three requests take their headers from AppUtils.getHeaders with the current
            // access token from SessionHelper.
            uploadTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            uploadTask.setMultipart(true);
            // The upload needs imagePath and userLogin to be non-null, since both are read while
            // building the request.
            uploadTask.setFile(new TypedFile("multipart/form-data", new File(imagePath)));
            uploadTask.addParam("user_profile_id", userLogin.getResult().getUser().getAccountID());
            uploadTask.execute();
        }
        else if(requestType == referenceRequestCode)
        {
            saveTask = new SaveReferenceTask();
            saveTask.setContext(o());
            saveTask.setUrl(getApiManager().getReferenceCall(), getBaseActivity());
            saveTask.setMethod("post");
            saveTask.addParam("reference_id", referenceId);
            saveTask.addParam("personal_information_type", personalInfoType);
            saveTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            saveTask.execute();
        }
        else if(requestType == viewRequestCode)
        {
            viewTask = new ViewBorrowerInformationTask();
            viewTask.setContext(o());
            viewTask.setUrl(getApiManager().getBorrowerInfoCall(), getBaseActivity());
            viewTask.setMethod("post");
            // The view request uses referenceId as the loan borrower id, and the page code is
            // fixed to personal_information_me.
            viewTask.addParam("page_code", "personal_information_me");
            viewTask.addParam("loan_borrower_id", referenceId);
            viewTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            viewTask.execute();
        }
    }

    /**
     * Appends the six fixed fields to formData.fragments in display order: selfie, full name,
     * nationality, date of birth, gender, address. It also puts them into a fresh allFields list.
     * formData.fragments must already be non-null and is never cleared here, so callers either
     * create it or clear it first. Most header reads sit in their own try block, so a missing part
     * of the header leaves that one field without a value and the build goes on.
     */
    public void buildFields()
    {
        formData.allFields = new ArrayList<Fragment>();

        DynamicImagePickerFragment selfieImage = new DynamicImagePickerFragment();
        selfieImage.setMode(1);
        selfieImage.setListener(new DynamicImagePickerFragment.ImagePickerListener()
        {
            @Override
            public void showLoading()
            {
                loadingView.showLoading();
            }

            @Override
            public void hideLoading()
            {
                loadingView.hideLoading();
            }

            @Override
            public void onUploaded(Object reponseMessage)
            {
            }
        });
        selfieImage.setRequired(true);
        selfieImage.setTitle("selfie_image_url");
        // Every fixed field except the address field takes editable through its own setter name:
        // setEnabled, setEditable or setSelectable.
        selfieImage.setEnabled(editable);
        try
        {
            DynamicImagePickerFragment.ImageInfo info = new DynamicImagePickerFragment.ImageInfo();
            // The preview path is the o value of the header's selfie URL. Any null along that
            // chain throws, and the catch below leaves the picker with no image.
            info.setPath(formData.header.getResult().getSelfieImageUrl().getUrl().getO());
            // The file name is guessed from the same URL with no content disposition or MIME type,
            // so a URL ending in /selfie.jpg gives selfie.jpg.
            info.setName(URLUtil.guessFileName(formData.header.getResult().getSelfieImageUrl().getUrl().getO(), null, null));
            selfieImage.setImageInfo(info);
        }
        catch (Exception e)
        {
            // do nothing
        }
        formData.fragments.add(selfieImage);
        formData.allFields.add(selfieImage);

        DynamicTextFieldFragment textFieldFragment = new DynamicTextFieldFragment();
        textFieldFragment.setLabel(getString(R.string.full_name));
        textFieldFragment.setKey("full_name");
        textFieldFragment.setRequired(true);
        textFieldFragment.setEnabled(editable);
        try
        {
            DynamicTextFieldFragment.TextValue value = new DynamicTextFieldFragment.TextValue();
            // If the header or its result is null, the full-name field is added with no value.
            value.setValue(formData.header.getResult().getFullName());
            textFieldFragment.setValue(value);
        }
        catch (Exception e)
        {
            // do nothing
        }
        formData.fragments.add(textFieldFragment);
        formData.allFields.add(textFieldFragment);

        String nationality = "";
        // This loop runs outside any try block. A null header, result or attribute list throws
        // here, after two fields have been added, and the exception reaches the caller's catch.
        // The first attribute whose code equals nationality, ignoring case, supplies the value.
        for(BorrowerPersonalInformationAttribute attribute : formData.header.getResult().getBorrowerPersonalInformationAttributes())
        {
            if("nationality".equalsIgnoreCase(attribute.getAttributeCode()))
            {
                nationality = attribute.getValue();
                break;
            }
        }

        DynamicDropdownFragment nationalities = new DynamicDropdownFragment();
        nationalities.setItems(formData.nationalities);
        nationalities.setHint(getString(R.string.select_nationality));
        nationalities.setTitle(getString(R.string.select_nationality));
        nationalities.setText("nationality");
        nationalities.setRequired(true);
        nationalities.setEnabled(editable);
        DynamicDropdownFragment.DropdownValue nationalityValue = new DynamicDropdownFragment.DropdownValue();
        // With no nationality attribute, the dropdown receives an empty string as its selected
        // item.
        nationalityValue.setSelectedItem(nationality);
        nationalities.setValue(nationalityValue);
        formData.fragments.add(nationalities);
        formData.allFields.add(nationalities);

        DynamicDateFieldFragment dobFragment = new DynamicDateFieldFragment();
        dobFragment.setHint(getString(R.string.date_of_birth));
        dobFragment.setText("dob");
        dobFragment.setRequired(true);
        dobFragment.setEditable(editable);
        try
        {
            DynamicDateFieldFragment.DateValue value = new DynamicDateFieldFragment.DateValue();
            // The date of birth is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown with the
            // pattern dd MMM yyyy, so 1990-05-17 00:00:00 becomes 17 May 1990. A parse failure
            // leaves the field empty.
            value.setValue(AppUtils.toDateTime(formData.header.getResult().getDob().toString(),
                    "yyyy-MM-dd HH:mm:ss") .toString("dd MMM yyyy"));
            dobFragment.setDateValue(value);
        }
        catch (Exception e)
        {
            // do nothing
        }
        formData.fragments.add(dobFragment);
        formData.allFields.add(dobFragment);

        DynamicOptionFragment genderFragment = new DynamicOptionFragment();
        genderFragment.setLabel(getString(R.string.gender));
        ArrayList<String> genders = new ArrayList<String>();
        genders.add(getString(R.string.malee));
        genders.add(getString(R.string.femalee));
        genderFragment.setKey("gender");
        genderFragment.setOptions(genders);
        genderFragment.setRequired(true);
        genderFragment.setSelectable(editable);
        try
        {
            DynamicOptionFragment.OptionValue value = new DynamicOptionFragment.OptionValue();
            // Only M, in any case, maps to the male option; any other gender value, including
            // null, selects the female option. If the header result itself is missing, no option
            // is selected.
            value.setValue("M".equalsIgnoreCase(formData.header.getResult().getGender()) ?
                    getString(R.string.malee) : getString(R.string.femalee));
            genderFragment.setSelected(value);
        }
        catch (Exception e)
        {
            // do nothing
        }
        formData.fragments.add(genderFragment);
        formData.allFields.add(genderFragment);

        DynamicAddressFragment addressFragment = new DynamicAddressFragment();
        addressFragment.setLabel(getString(R.string.residing_address));
        addressFragment.setParentListener(homeFragment);
        addressFragment.setAddressSummary("static_address");
        addressFragment.setRequired(true);
        addressFragment.setBus(new DynamicAddressFragment.AddressCallback()
        {
            @Override
            public void onLoadStart()
            {
                loadingView.showLoading();
            }

            @Override
            public void onLoadEnd()
            {
                loadingView.hideLoading();
            }
        });
        addressFragment.setEditable(editable);
        try
        {
            // The address holder is set only when the header has an address. Without one, the
            // address field is added empty.
            if (formData.header != null && formData.header.getResult().getAddress() != null)
            {
                DynamicAddressFragment.AddressHolder addressHolder = new DynamicAddressFragment.AddressHolder();
                ConsolidateAddress addressModel = new ConsolidateAddress();

                // Any part that is not found keeps a dash, so the summary still has all five
                // slots.
                String address = "-";
                String country = "-";
                String province = "-";
                String city = "-";
                String postCode = "-";
                // Starts as true and turns false once a country, province or city code is found.
                // Address text and postal code never clear it.
                boolean isError = true;

                // Matches the address country against country codes, ignoring case. A null
                // countryList throws here, and the outer catch logs the error and leaves the
                // address field without a holder.
                for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult())
                {
                    try
                    {
                        if (result.getCode().compareToIgnoreCase(formData.header.getResult().getAddress().getCountry().toString()) == 0)
                        {
                            // found country
                            country = result.getName();
                            addressModel.setCountryCode(result.getCode());
                            isError = false;
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        // can be ignored
                    }
                }

                // Searches only the province groups whose country code matches the address
                // country. The break leaves just the inner list, so a later group with the same
                // country code could overwrite the match.
                for (com.obnomex.slide.userapp.model.province.Result result : provinceList.getResult())
                {
                    try
                    {
                        if (result.getCountryCode().compareToIgnoreCase(formData.header.getResult().getAddress().getCountry().toString()) == 0)
                        {
                            for (ProvinceList provinceItem : result.getProvinceList())
                            {
                                if (provinceItem.getCode().compareToIgnoreCase(formData.header.getResult().getAddress().getProvince()) == 0)
                                {
                                    // found province
                                    province = provinceItem.getName();
                                    addressModel.setProvinceCode(provinceItem.getCode());
                                    if (isError)
                                        isError = false;
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // can be ignored
                    }
                }

                // City groups are chosen by the address province code, not by country, and then
                // searched for the address city code. The inner try skips entries with null codes.
                for (com.obnomex.slide.userapp.model.city.Result result : cityList.getResult())
                {
                    try
                    {
                        if (result.getProvinceCode().compareToIgnoreCase(formData.header.getResult().getAddress().getProvince()) == 0)
                        {
                            // found list city
                            for (CityList cityItem : result.getCityList())
                            {
                                if (cityItem.getCode().compareToIgnoreCase(formData.header.getResult().getAddress().getCity()) == 0)
                                {
                                    // found city
                                    city = cityItem.getName();
                                    addressModel.setCityCode(cityItem.getCode());
                                    if (isError)
                                        isError = false;
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // can be ignored
                    }
                }

                try
                {
                    // Address text and postal code go into the model only when AppUtils.isEmpty
                    // returns false for them.
                    if(!AppUtils.isEmpty(formData.header.getResult().getAddress().getAddress()))
                    {
                        address = formData.header.getResult().getAddress().getAddress();
                        addressModel.setAddress(address);
                    }
                }
                catch (Exception e)
                {
                    //can be ignored
                }

                try
                {
                    if(!AppUtils.isEmpty(formData.header.getResult().getAddress().getPostalCode()))
                    {
                        postCode = formData.header.getResult().getAddress().getPostalCode();
                        addressModel.setPostalCode(postCode);
                    }
                }
                catch (Exception e)
                {
                    //can be ignored
                }

                // Province comes before city in this summary. With address A, province P, city C,
                // country N and postal code 10110, it reads "A, P, C, N 10110".
                String consolidate = address + ", " + province + ", " + city + ", " + country + " " + postCode;
                // When no country, province or city matched, the summary is dropped and null is
                // stored, even if address text was found.
                addressModel.setConsolidateAddress(isError ? null : consolidate);
                addressHolder.setAddress(addressModel);
                addressFragment.setAddressHolder(addressHolder);
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(o(), e);
        }
        formData.fragments.add(addressFragment);
        formData.allFields.add(addressFragment);
    }

    public boolean validateForm()
    {
        // Validates all of formData.fragments: the fixed fields and, on the non-borrower path, the
        // server fields. An exception is logged with a fixed tag and the method returns false.
        boolean validated = false;
        try
        {
            validated = AppUtils.validateFields(formData.fragments, loadingView);
        }
        catch (Exception e)
        {
            AppUtils.logException((Context) o(), "E.MePersonalInformationFragment.validateThis", AppUtils.getStackTraceString(e));
        }
        return validated;
    }

    public ApiTask attachReferenceTask(ApiTask task)
    {
        // referenceFragments holds only server-created fields. It stays empty in borrower mode and
        // is null until a first build creates it.
        return AppUtils.attachFragments(o(), task, formData.referenceFragments);
    }

    /**
     * allFields holds only the six fixed fields from the latest buildFields call.
     */
    public ApiTask attachFormTask(ApiTask task)
    {
        return AppUtils.attachFragments(o(), task, formData.allFields);
    }

    /**
     * Uploads imagePath as a multipart file. On the matching status code it updates the stored
     * user login and avatar; otherwise it shows a message.
     */
    private class UploadImageTask extends ApiTask
    {
        /**
         * Set by startRequest to uploadRequestCode; prepare and onPostExecute do their image work
         * only when it has that value.
         */
        private int requestType;

        public void setRequestType(int requestType)
        {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute()
        {
            loadingView.showLoading();
        }

        @Override
        public void prepare()
        {
            try
            {
                // This task is only created by startRequest with uploadRequestCode. The image work
                // runs before super.prepare(). A failure in it is only printed, and the
                // request still goes ahead.
                if (requestType == uploadRequestCode)
                {
                    ImageLoader2.saveSmallerImage(imagePath, 720, 720, 1000000, 100);
                    ImageLoader2.displayStoredImage(o(), croppedImagePath, profileImageView);
                    ImageLoader2.loadFileImage(o(), croppedImagePath, profileImageView);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            super.prepare();
        }

        @Override
        protected void onPostExecute(ApiResponse response)
        {
            // The error message is worked out before parsing, so the catch below still has a
            // message when the body is null or not valid JSON.
            String errorMessage = AppUtils.getErrorMessage(o(), response);
            String message;
            try
            {
                Gson gson = new GsonBuilder().create();
                final UploadImage uploadImage = gson.fromJson(response.body, UploadImage.class);

                // Only status code 3025 takes the success path. Every other code falls through to
                // show the server's message.
                if (uploadImage.getStatusCode() == 3025)
                {
                    if (requestType == uploadRequestCode)
                    {
                        // The success path updates the login and saves it inside an AsyncTask, and
                        // hides the loading view only after that work has finished.
                        AppUtils.executeTask(new AsyncTask()
                        {
                            @Override
                            protected void onPreExecute()
                            {
                                super.onPreExecute();
                            }

                            @Override
                            protected Object doInBackground(Object[] params)
                            {
                                if (uploadImage.getResult().getProfileImageUrl() != null)
                                {
                                    // With no stored profile image, a new ProfileImageUrl is built
                                    // from the response name and o URL; otherwise only the
                                    // existing o URL is replaced.
                                    if (userLogin.getResult().getUser().getProfileImageUrl() == null)
                                    {
                                        ProfileImageUrl imageUrl = new ProfileImageUrl();
                                        imageUrl.setName(uploadImage.getResult().getProfileImageUrl().getName());
                                        Url url = new Url();
                                        url.setO(uploadImage.getResult().getProfileImageUrl().getUrl().getO());
                                        imageUrl.setUrl(url);
                                        userLogin.getResult().getUser().setProfileImageUrl(imageUrl);
                                    }
                                    else
                                    {
                                        userLogin.getResult().getUser().getProfileImageUrl().getUrl().setO(
                                                uploadImage.getResult().getProfileImageUrl().getUrl().getO());
                                    }
                                    // The avatar preference stores the response's m URL, while the
                                    // user login stores the o URL.
                                    UserPrefs.getInstance((Context) o()).setAvatar(
                                            uploadImage.getResult().getProfileImageUrl().getUrl().getM());
                                    SessionHelper.getInstance(o()).saveUserLogin(userLogin);
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o)
                            {
                                super.onPostExecute(o);
                                loadingView.hideLoading(true);
                            }
                        });
                    }
                    // The success path returns here, so no message is shown; the inner task's
                    // onPostExecute hides the loading view instead.
                    return;
                }
                // A parsed response with any other status shows the server's own message.
                message = uploadImage.getMessage();
                try
                {
                    throw new Exception(p().getString(R.string.show_error));
                }
                catch (Exception e)
                {
                    // ignored
                }
            }
            catch (Exception e)
            {
                // A null or unparseable response, or a null uploadImage, shows the message from
                // AppUtils.getErrorMessage instead.
                message = errorMessage;
            }
            try
            {
                // Both the hide and the message sit in one try, so a failure in either one is
                // ignored.
                loadingView.hideLoading(true);
                CommonHelper.showMessage(o(), message);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    /**
     * Fetches the header for referenceId and personalInfoType. On success it either chains the
     * view request or rebuilds the fixed fields from the new header.
     */
    private class SaveReferenceTask extends ApiTask
    {
        @Override
        protected void onPreExecute()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response)
        {
            int counter = 0;
            String messageError = null;
            try
            {
                messageError = AppUtils.getErrorMessage(o(), response);
                // A response that isValid rejects runs neither the success branch nor the error
                // handling below.
                if (AppUtils.isResponseValid(response, o(), PersonalInformationFragment.this))
                {
                    Gson gson = new GsonBuilder().create();
                    // The parsed response replaces formData.header, so every later buildFields
                    // call reads the new header.
                    formData.header = gson.fromJson(response.body, Header.class);
                    // Only status code 16274 is treated as success. Any other code is rethrown as
                    // an exception carrying messageError, so the catch below can offer a retry.
                    if(formData.header.getStatusCode() == 16274)
                    {
                        // In non-borrower mode the fields are built later, by the view response,
                        // so nothing is rebuilt here.
                        if(!isBorrower)
                        {
                            startRequest(viewRequestCode);
                        }
                        else
                        {
                            container.setId(R.id.dynamicIdMe);
                            if (formData.fragments == null)
                            {
                                formData.fragments = new ArrayList<Fragment>();
                                formData.referenceFragments = new ArrayList<Fragment>();
                                buildFields();
                                for (Fragment fragment : formData.fragments)
                                {
                                    getBaseActivity().f().a().a(container.getId(), fragment,
                                            fragmentTagPrefix + counter).c();
                                    counter++;
                                }
                            }
                            else
                            {
                                // The borrower rebuild repeats the cache, clear, rebuild and
                                // restore steps of the load task, now against the new header.
                                formData.cachedState = AppUtils.cacheFragments(formData.fragments);
                                if (formData.fragments.size() > 0)
                                {
                                    android.support.v4.app.t ft = getBaseActivity().f().a();
                                    for (Fragment fragment : formData.fragments)
                                    {
                                        ft.a(fragment);
                                    }
                                    formData.fragments.clear();
                                    ft.c();
                                }
                                buildFields();
                                formData.fragments = AppUtils.restoreFragments(formData.fragments, formData.cachedState);
                                for (Fragment fragment : formData.fragments)
                                {
                                    getBaseActivity().f().a().a(container.getId(), fragment,
                                            fragmentTagPrefix + counter).c();
                                    counter++;
                                }
                            }

                            loadingView.hideLoading();
                        }
                    }
                    else
                    {
                        throw new Exception(messageError);
                    }
                }
            }
            catch (Exception e)
            {
                // When o() returns null the loading view is only hidden, and no retry is offered.
                if(o() == null)
                {
                    loadingView.hideLoading();
                }
                else if (!AppUtils.isEmpty(messageError))
                {
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener()
                    {
                        @Override
                        public void onStartLoading()
                        {
                            startRequest(referenceRequestCode);
                        }
                    });
                    loadingView.showError("", messageError);
                }
                else
                {
                    // An exception with no message, such as a non-matching status code and an
                    // empty messageError, just hides the loading view.
                    loadingView.hideLoading();
                }
            }
        }
    }

    /**
     * Loads the server-defined fields for referenceId. It reports the fully_filled flag to the
     * parent fragment and builds the fixed fields followed by the server fields.
     */
    private class ViewBorrowerInformationTask extends ApiTask
    {
        @Override
        protected void onPreExecute()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response)
        {
            int counter = 0;
            String messageError = null;
            try
            {
                messageError = AppUtils.getErrorMessage(o(), response);
                if (AppUtils.isResponseValid(response, o(), PersonalInformationFragment.this))
                {
                    try
                    {
                        // Only a JSONException is caught here, and the build goes on after logging
                        // it. A null headfragment throws a NullPointerException instead, which
                        // goes to the outer catch, so no fields are built.
                        JSONObject jsonObject = new JSONObject(response.body).getJSONObject("result");
                        headfragment.meFilled = jsonObject.getBoolean("fully_filled");
                        headfragment.updateTabSelection();
                    }
                    catch (JSONException e)
                    {
                        AppUtils.logException(o(), e);
                    }

                    container.setId(R.id.dynamicIdMe);
                    // First build: buildFields fills both fragments and allFields before the
                    // server fields are added.
                    if (formData.fragments == null)
                    {
                        formData.fragments = new ArrayList<Fragment>();
                        formData.referenceFragments = new ArrayList<Fragment>();
                        buildFields();
                        // Server fields come after the static fields built by buildFields.
                        // The same instances go into both fragments and referenceFragments, so
                        // attachReferenceTask covers only these server fields.
                        ArrayList<Fragment> newFragments = AppUtils.createFormFragments(o(), response.body, homeFragment, PersonalInformationFragment.this, loadingView, editable);
                        for (Fragment fragment : newFragments)
                        {
                            formData.fragments.add(fragment);
                        }
                        for (Fragment fragment : newFragments)
                        {
                            formData.referenceFragments.add(fragment);
                        }
                        for (Fragment fragment : formData.fragments)
                        {
                            getBaseActivity().f().a().a(container.getId(), fragment,
                                    fragmentTagPrefix + counter).c();
                            counter++;
                        }
                    }
                    else
                    {
                        // The old fields' state is cached before they are removed, and the list is
                        // cleared before buildFields and the server fields refill it. This
                        // way the list holds only the new build, and restoreFragments puts the
                        // cached values back onto it.
                        formData.cachedState = AppUtils.cacheFragments(formData.fragments);
                        // Old fields go through one transaction, and the list is cleared before
                        // that transaction is committed.
                        if (formData.fragments.size() > 0)
                        {
                            android.support.v4.app.t ft = getBaseActivity().f().a();
                            for (Fragment fragment : formData.fragments)
                            {
                                ft.a(fragment);
                            }
                            formData.fragments.clear();
                            ft.c();
                        }

                        buildFields();
                        // The server fields are created again from this response, with the current
                        // editable value and the same loading view.
                        ArrayList<Fragment> newFragments = AppUtils.createFormFragments(o(), response.body, homeFragment, PersonalInformationFragment.this, loadingView, editable);
                        for (Fragment fragment : newFragments)
                        {
                            formData.fragments.add(fragment);
                        }

                        // referenceFragments is refilled only if it already held fields. If the
                        // first response created three server fields and this one creates four,
                        // the list ends with the four new ones; if the first response created
                        // none, it stays empty.
                        if (formData.referenceFragments.size() > 0)
                        {
                            formData.referenceFragments.clear();
                            for (Fragment fragment : newFragments)
                            {
                                formData.referenceFragments.add(fragment);
                            }
                        }

                        // The list returned by restoreFragments replaces fragments, and the
                        // placement loop below uses that list.
                        formData.fragments = AppUtils.restoreFragments(formData.fragments, formData.cachedState);
                        for (Fragment fragment : formData.fragments)
                        {
                            getBaseActivity().f().a().a(container.getId(), fragment,
                                    fragmentTagPrefix + counter).c();
                            counter++;
                        }
                    }

                    loadingView.hideLoading();
                }
            }
            catch (Exception e)
            {
                // When o() returns null nothing is logged, no error is shown and the loading view
                // is left as it is.
                if(o() != null)
                {
                    AppUtils.logException((Context) o(), "E.PostViewBorrowerInformationTask",
                            AppUtils.getStackTraceString(e));
                    if (!AppUtils.isEmpty(messageError))
                    {
                        loadingView.showLoading();
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener()
                        {
                            @Override
                            public void onStartLoading()
                            {
                                // The retry re-sends the view request with the current
                                // referenceId, and the whole build runs again in its success
                                // handler.
                                startRequest(viewRequestCode);
                            }
                        });
                        loadingView.showError("", messageError);
                    }
                }
            }
        }
    }

    /**
     * Carries every piece of form state between builds. Because its fields are private members of
     * an inner class, only this fragment's code reads or writes them.
     */
    public class FormData
    {
        /**
         * Everything placed in the container, in order: the fixed fields first, then any server
         * fields. null before the first build means that no build has happened yet.
         */
        private ArrayList<Fragment> fragments;
        /**
         * The six fixed fields from the latest buildFields call.
         */
        private ArrayList<Fragment> allFields;
        /**
         * The server-created fields, holding the same instances that were appended to fragments.
         */
        private ArrayList<Fragment> referenceFragments;
        /**
         * Holds the result of cacheFragments from the latest rebuild and is passed to
         * restoreFragments.
         */
        private ArrayList<Object> cachedState;
        private NewUserLogin userLogin;
        /**
         * Read by buildFields. It is filled from the fragment's header when a new FormData is
         * created, and replaced by each successful reference response.
         */
        private Header header;
        private Attributes attributes;
        private com.obnomex.slide.userapp.model.attributes.Result attributeResult;
        /**
         * The dropdown choices, derived in the load task from attributeResult.
         */
        private ArrayList<String> nationalities;
    }
}
