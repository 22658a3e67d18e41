/*
 * Collects the identity-document details of a borrower or a loan: the ID type, number, issue and
 * expiry dates, and photos of the card's front and back. bindViews fills the fields from an
 * optional Header and builds one shared date picker. onViewCreated then loads session data on a
 * single-thread executor, and only after that load finishes does it install the ID-type list and
 * the touch and click listeners. Picking a photo records the side, compresses the file on a new
 * thread, and then uiHandler starts an IdUploadTask, whose response stores the server's file name
 * for that side. validateForm and populateParams are public and not called here; they check the
 * form and copy its values into an ApiTask, while formData is shared between the loader, the date
 * picker and callers of getBus and setBus.
 */
package com.obnomex.slide.userapp.fragment.home.personalinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleData;
import com.obnomex.slide.userapp.model.attributes.Attributes;
import com.obnomex.slide.userapp.model.attributes.Result;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.loan.header.BorrowerPersonalInformationAttribute;
import com.obnomex.slide.userapp.model.loan.header.Header;
import com.obnomex.slide.userapp.model.loan.header.Identity;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.uploadnew.UploadNew;
import com.obnomex.slide.userapp.popup.AutoCompletePopup;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.AutoResizeTextView;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * The setters for header, editable, borrower mode and bus must run before the view is created,
 * because bindViews and onViewCreated read those fields once and never look at them again.
 */
public class PersonalIdentityFragment extends AuthFragment {

    /**
     * Captured when the fragment is constructed, so the date picker's first date is the
     * construction date rather than the date the view is created.
     */
    final Calendar calendar = Calendar.getInstance();
    private View rootView;
    private ClearableEditText issueDateInput, validUntilInput, identityNoInput;
    private ClearableAutoCompleteTextViewAsDropDown idTypeInput;
    private LinearLayout frontIdLayout, backIdLayout, dummyFocusView;
    private ImageView frontIdImage, backIdImage, frontCameraButton, backCameraButton;
    private DatePickerDialog datePicker;
    private TextView idTypeLabel, identityNoLabel, issueDateLabel, validUntilLabel;
    private AutoResizeTextView frontIdText, backIdText;
    private Header header;
    private AppUtils.LoadTask loadTask;
    private String frontImagePath, backImagePath, frontImageUrl, backImageUrl, ownerType, loanId;
    private HomeTabFragment listener;
    private boolean borrowerMode;
    private boolean editable;
    private LoadingCompound loadingView;
    /**
     * Holds sideFront (1) or sideBack (2), or 0 before any tap. The compression thread,
     * uploadSelectedImage and IdUploadTask each read it when they run, so a result is applied to
     * whichever side this names at that moment.
     */
    private int selectedSide;
    private AutoCompletePopup idTypeDropdown;
    /**
     * Stays null until setBus supplies an instance or onViewCreated creates one.
     */
    private IdentityData formData;
    /**
     * A Handler built without a Looper binds to the thread that creates the fragment. Any message
     * it receives, whatever its code, starts uploadSelectedImage, which moves the upload and its
     * view work off the compression thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            uploadSelectedImage();
        }
    };
    /**
     * Runs the session load. B() shuts it down, and onViewCreated replaces a shut-down executor so
     * the view can be created again.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private int frontRequestCode = 100, backRequestCode = 101, sideFront = 1, sideBack = 2;

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Returns the shared instance itself. Its issueDate and validUntilDate are set only when the
     * user picks a date in the picker, not when bindViews fills the fields from the header.
     */
    public IdentityData getBus() {
        return formData;
    }

    public void setBus(IdentityData data) {
        this.formData = data;
    }

    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public void setBorrowerMode(boolean isBorrower) {
        this.borrowerMode = isBorrower;
        if (isBorrower) ownerType = "borrower";
        else ownerType = "loan";
    }

    /**
     * Requires rootView to be inflated already, and reads header and editable, so the matching
     * setters must have run first.
     */
    private void bindViews() {
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        idTypeInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.atIdentificationType);
        issueDateInput = (ClearableEditText) rootView.findViewById(R.id.atIssueDate);
        validUntilInput = (ClearableEditText) rootView.findViewById(R.id.atValidUntil);
        identityNoInput = (ClearableEditText) rootView.findViewById(R.id.etIdentificationNo);
        frontIdLayout = (LinearLayout) rootView.findViewById(R.id.LLIDFront);
        backIdLayout = (LinearLayout) rootView.findViewById(R.id.LLIDBack);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        // Focus is parked on an empty layout so that no input field starts out focused.
        dummyFocusView.requestFocus();
        backIdImage = (ImageView) rootView.findViewById(R.id.ivIDBackPhoto);
        frontIdImage = (ImageView) rootView.findViewById(R.id.ivIDFront);
        frontCameraButton = (ImageView) rootView.findViewById(R.id.ivIDFrontCamera);
        backCameraButton = (ImageView) rootView.findViewById(R.id.ivIDBackCamera);
        idTypeLabel = (TextView) rootView.findViewById(R.id.tvIDtype);
        identityNoLabel = (TextView) rootView.findViewById(R.id.tvIDNo);
        issueDateLabel = (TextView) rootView.findViewById(R.id.tvIssueDate);
        validUntilLabel = (TextView) rootView.findViewById(R.id.tvValidUntil);
        frontIdText = (AutoResizeTextView) rootView.findViewById(R.id.atvLLIDFront);
        backIdText = (AutoResizeTextView) rootView.findViewById(R.id.atvIDBack);

        {
            // Each of these blocks marks a mandatory field by appending a red "*" to the label's
            // current text, so "Issue Date" would be shown as "Issue Date*" with the star in red.
            // Any styling already in the label is lost, because the text is read back as a plain
            // string.
            String mandatory = idTypeLabel.getText().toString() + "<font color='#FF0000'>" + "*" + "</font>";
            idTypeLabel.setText(Html.fromHtml(mandatory));
        }
        {
            String mandatory = identityNoLabel.getText().toString() + "<font color='#FF0000'>" + "*" + "</font>";
            identityNoLabel.setText(Html.fromHtml(mandatory));
        }
        {
            String mandatory = issueDateLabel.getText().toString() + "<font color='#FF0000'>" + "*" + "</font>";
            issueDateLabel.setText(Html.fromHtml(mandatory));
        }
        {
            String mandatory = frontIdText.getText().toString() + "<font color='#FF0000'>" + "*" + "</font>";
            frontIdText.setText(Html.fromHtml(mandatory));
        }
        {
            String mandatory = backIdText.getText().toString() + "<font color='#FF0000'>" + "*" + "</font>";
            backIdText.setText(Html.fromHtml(mandatory));
        }

        // Without a header, every field and preview stays empty until the user fills it in.
        if (header != null) {
            {
                // Only the first attribute whose code matches "id_type", ignoring case, is used to
                // fill the type field.
                List<BorrowerPersonalInformationAttribute> attributes = header.getResult().getBorrowerPersonalInformationAttributes();
                if (attributes != null && attributes.size() > 0)
                    for (BorrowerPersonalInformationAttribute attribute : attributes) {
                        if ("id_type".equalsIgnoreCase(attribute.getAttributeCode())) {
                            idTypeInput.setText(attribute.getValue());
                            break;
                        }
                    }
            }
            // The first exception ends the whole block. The number is set first and survives, but
            // a bad issue date also leaves the expiry field empty.
            try {
                Identity identity = header.getResult().getIdentity();
                identityNoInput.setText(identity.getNumber());

                // Stored dates come as yyyy-MM-dd HH:mm:ss and are shown as day, short month name
                // and year, which is the form that populateParams and the touch handlers parse
                // back.
                DateTime issueDate = CommonHelper.parseDateTime(identity.getIssueDate(),
                        "yyyy-MM-dd HH:mm:ss");
                issueDateInput.setText(CommonHelper.formatDateTime(issueDate, "dd MMM yyyy"));

                DateTime expiryDate = CommonHelper.parseDateTime(identity.getExpiryDate(),
                        "yyyy-MM-dd HH:mm:ss");
                validUntilInput.setText(CommonHelper.formatDateTime(expiryDate, "dd MMM yyyy"));
            } catch (Exception e) {
            }
            try {
                // The preview is shown only when the getM URL is non-empty. backImageUrl receives
                // the file name that URLUtil guesses from the getO URL, and that is the value
                // validateForm checks and populateParams sends, so an image already on the server
                // counts as supplied.
                if (!TextUtils.isEmpty(header.getResult().getIdBackImageUrl().getUrl().getM())) {
                    backCameraButton.setImageDrawable(AppUtils.getDoneIcon(o()));
                    backIdImage.setVisibility(View.VISIBLE);
                    backImageUrl = URLUtil.guessFileName(
                            header.getResult().getIdBackImageUrl().getUrl().getO(), null, null);
                    ImageLoader2.loadImage(o(), header.getResult().getIdBackImageUrl().getUrl().getM(),
                            backIdImage);
                }
            } catch (Exception e) {
            }
            try {
                // The front side works like the back side, except that both the preview and the
                // file name come from the getO URL.
                if (!TextUtils.isEmpty(header.getResult().getIdFrontImageUrl().getUrl().getM())) {
                    frontCameraButton.setImageDrawable(AppUtils.getDoneIcon(o()));
                    frontIdImage.setVisibility(View.VISIBLE);
                    frontImageUrl = URLUtil.guessFileName(
                            header.getResult().getIdFrontImageUrl().getUrl().getO(), null, null);
                    ImageLoader2.loadImage(o(), header.getResult().getIdFrontImageUrl().getUrl().getO(),
                            frontIdImage);
                }
            } catch (Exception e) {
            }
        }
        // One dialog serves both date fields. The tag placed on its DatePicker when it is shown
        // tells onDateSet which field to write.
        datePicker = new DatePickerDialog(o(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based and Joda's is one-based, so a picked
                // monthOfYear of 2 becomes month 3. The time of day is taken from now.
                DateTime date = DateTime.now().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
                // Keep the raw yyyy-MM-dd value, then show the formatted date
                switch ((String) view.getTag()) {
                    case "datepicker_issuedate":
                        issueDateInput.setText(year + "-" + AppUtils.padZero(String.valueOf
                                (monthOfYear + 1)) + "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");
                        // formData keeps the text read back from the field before it is
                        // reformatted, trailing space included. populateParams parses the
                        // displayed field text instead, so the two can drift apart if the field is
                        // cleared later.
                        formData.issueDate = issueDateInput.getText().toString();
                        issueDateInput.setText(date.toString("dd MMM yyyy"));
                        break;
                    case "datepicker_validtill":
                        validUntilInput.setText(year + "-" + AppUtils.padZero(String.valueOf(monthOfYear + 1))
                                + "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");
                        formData.validUntilDate = validUntilInput.getText().toString();
                        validUntilInput.setText(date.toString("dd MMM yyyy"));
                        break;
                }
            }

        }, calendar.get(Calendar.YEAR), calendar.get
                (Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Read-only mode also stops the type field's clear action; onViewCreated disables the
        // other inputs.
        if (!editable) {
            idTypeInput.disableClear();
        }
    }

    /**
     * Cancels the pending session load, if any, and shuts the executor down, together with
     * super.B().
     */
    @Override
    public void B() {
        super.B();
        {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
        }
        // shutdown refuses new tasks but does not interrupt one that is running; the cancel call
        // above is what signals loadTask itself.
        executor.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.loan_fragment_personal_info_id, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before the load starts, because the load callbacks use loadingView and
        // the inputs.
        bindViews();
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // An instance supplied through setBus is kept, so dates already picked survive when the
        // view is recreated.
        if (formData == null) formData = new IdentityData();

        {
            // onLoad copies the login, the attributes and the "id_type" attribute from
            // SessionHelper into formData, and loadIdTypes reads all three.
            loadTask = new AppUtils.LoadTask(o());
            loadTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {

                @Override
                public void onPreExecute() {
                    // Shown before the background work starts and hidden in onPostExecute, where
                    // it is hidden before the list is built.
                    loadingView.showLoading();
                }

                @Override
                public void doInBackground() {
                    // These session reads run on the executor's thread, and their results are only
                    // used later in onPostExecute.
                    formData.userLogin = SessionHelper.getInstance(o()).getUserLogin();
                    formData.attributes = SessionHelper.getInstance(o()).getAttributes();
                    formData.idTypeAttribute = AppUtils.findAttribute(formData.attributes, "id_type");

                }

                @Override
                public void onPostExecute() {
                    try {
                        loadingView.hideLoading();
                        // Listeners are installed only after the load, so taps on the date fields
                        // and photo areas do nothing until then. loadIdTypes catches its own
                        // exceptions, so setupListeners still runs if building the list fails.
                        loadIdTypes();
                        setupListeners();
                    } catch (Exception e) {
                        AppUtils.handleException(o(), e);
                    }
                }
            });
            AppUtils.executeTask(loadTask, executor);
        }

        {
            // A disabled view gets neither its touch listener nor click handling, so the listeners
            // that setupListeners adds later have no effect in read-only mode.
            if (!editable) {
                idTypeInput.setEnabled(false);
                issueDateInput.setEnabled(false);
                validUntilInput.setEnabled(false);
                identityNoInput.setEnabled(false);

                frontIdLayout.setEnabled(false);
                backIdLayout.setEnabled(false);
                dummyFocusView.setEnabled(false);

                issueDateInput.hideClearButton();
                validUntilInput.hideClearButton();
                identityNoInput.hideClearButton();

                frontCameraButton.setVisibility(View.GONE);
                backCameraButton.setVisibility(View.GONE);
            }
            dummyFocusView.requestFocus();
        }
    }

    /**
     * Every touch listener here returns true, so the fields never get default touch handling and
     * cannot be typed into. Text arrives only through the picker, the popup or the clear button.
     */
    private void setupListeners() {
        issueDateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (issueDateInput.isClearButtonTouched(v, event)) {
                    // Clearing empties only the visible field; formData.issueDate keeps the last
                    // value that was picked.
                    issueDateInput.setText("");
                } else {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            // Loads the picker with the field's current date. An empty or
                            // unparseable field leaves the picker on whatever date it last showed.
                            DateTime date = AppUtils.parseDateTime(issueDateInput.getText().toString(), "dd MMM yyyy");
                            datePicker.getDatePicker().updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
                        } catch (Exception e) {
                        }
                        datePicker.show();
                        // The tag is set right after show, before the user can pick, so onDateSet
                        // always sees the correct tag.
                        datePicker.getDatePicker().setTag("datepicker_issuedate");
                    }
                    // Forwarded for every event that is not on the clear button, not only for
                    // ACTION_UP.
                    issueDateInput.onClearTouch(v, event);
                }
                return true;
            }
        });
        issueDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // If the field gains focus some other way, such as keyboard navigation, focus
                // moves straight back to the dummy view and the keyboard is hidden.
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(o());
                }
            }
        });

        // Same pattern as the issue date field, but it tags the picker "datepicker_validtill", so
        // onDateSet writes this field and formData.validUntilDate.
        validUntilInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (validUntilInput.isClearButtonTouched(v, event)) {
                    validUntilInput.setText("");
                } else {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            DateTime date = AppUtils.parseDateTime(validUntilInput.getText().toString(), "dd MMM yyyy");
                            datePicker.getDatePicker().updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
                        } catch (Exception e) {
                        }
                        datePicker.show();
                        datePicker.getDatePicker().setTag("datepicker_validtill");
                    }
                    validUntilInput.onClearTouch(v, event);
                }
                return true;
            }
        });
        validUntilInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(o());
                }
            }
        });

        frontIdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image may arrive either through this callback registered on the
                // activity or through onActivityResult. Both paths store the path for the side and
                // then start compression.
                getBaseActivity().setPhotoPicker(new DefaultCallback() {

                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                        super.onImagePickerError(e, source, type);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        super.onCanceled(source, type);
                    }

                    @Override
                    public void onImagePicked(File imageFiles, EasyImage.ImageSource source, int type) {
                        try {
                            selectedSide = sideFront;
                            frontImagePath = imageFiles.getAbsolutePath();
                            startImageCompression();
                        } catch (Exception e) {
                        }
                    }
                });
                // Set here as well as in onImagePicked, because onActivityResult relies only on
                // this earlier value to tell which side the image belongs to.
                selectedSide = sideFront;
                EasyImage.a(PersonalIdentityFragment.this, 0);
            }
        });

        backIdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().setPhotoPicker(new DefaultCallback() {

                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                        super.onImagePickerError(e, source, type);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        super.onCanceled(source, type);
                    }

                    @Override
                    public void onImagePicked(File imageFiles, EasyImage.ImageSource source, int type) {
                        try {
                            selectedSide = sideBack;
                            backImagePath = imageFiles.getAbsolutePath();
                            startImageCompression();
                        } catch (Exception e) {
                        }
                    }
                });
                selectedSide = sideBack;
                EasyImage.a(PersonalIdentityFragment.this, 0);
            }
        });

    }

    /**
     * Needs formData.userLogin and formData.idTypeAttribute from the load. The host country "SG",
     * "ID" or "MM", matched ignoring case, picks the list; any other country, or any failure
     * reading the country, falls back to the SG list. If the fallback throws too, the outer catch
     * leaves the field with no adapter and no popup.
     */
    public void loadIdTypes() {
        try {
            formData.idTypes = new ArrayList<SimpleData>();
            try {
                String strHostCountry = formData.userLogin.getResult().getUser().getHostAddress().getCountry().toString();
                if (strHostCountry.compareToIgnoreCase("SG") == 0) {
                    for (String current : formData.idTypeAttribute.getList().getSG()) {
                        SimpleData data = new SimpleData();
                        data.setName(current);
                        formData.idTypes.add(data);
                    }
                } else if (strHostCountry.compareToIgnoreCase("ID") == 0) {
                    for (String current : formData.idTypeAttribute.getList().getID()) {
                        SimpleData data = new SimpleData();
                        data.setName(current);
                        formData.idTypes.add(data);
                    }
                } else if (strHostCountry.compareToIgnoreCase("MM") == 0) {
                    for (String current : formData.idTypeAttribute.getList().getMM()) {
                        SimpleData data = new SimpleData();
                        data.setName(current);
                        formData.idTypes.add(data);
                    }
                } else {
                    for (String current : formData.idTypeAttribute.getList().getSG()) {
                        SimpleData data = new SimpleData();
                        data.setName(current);
                        formData.idTypes.add(data);
                    }
                }
            } catch (Exception e) {
                for (String current : formData.idTypeAttribute.getList().getSG()) {
                    SimpleData data = new SimpleData();
                    data.setName(current);
                    formData.idTypes.add(data);
                }
            }
            ArrayList<SimpleData> sorted = new ArrayList<>();
            // Sorts by name, ignoring case, before the promotion steps. For example, [Employment
            // Pass, NRIC, Passport, Work Permit] ends up as [Work Permit, Employment Pass, NRIC,
            // Passport].
            Collections.sort(formData.idTypes, new Comparator<SimpleData>() {
                @Override
                public int compare(SimpleData s1, SimpleData s2) {
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });

            // Move Work Permit, Employment Pass and NRIC to the top, in that order
            int index = 0;
            for (SimpleData idType : formData.idTypes) {
                if (idType.getName().equalsIgnoreCase("Work Permit")) {
                    sorted.add(idType);
                    // Removing by index and then breaking at once means the for-each iterator is
                    // never advanced after the list changes, which avoids
                    // ConcurrentModificationException. Only the first entry with each name is
                    // moved.
                    formData.idTypes.remove(index);
                    break;
                }
                index++;
            }

            int index2 = 0;
            for (SimpleData idType : formData.idTypes) {
                if (idType.getName().equalsIgnoreCase("Employment Pass")) {
                    sorted.add(idType);
                    formData.idTypes.remove(index2);
                    break;
                }
                index2++;
            }

            int n = 0;
            for (SimpleData idType : formData.idTypes) {
                if (idType.getName().equalsIgnoreCase("NRIC")) {
                    sorted.add(idType);
                    formData.idTypes.remove(n);
                    break;
                }
                n++;
            }

            // Entries that were not promoted keep their alphabetical order after the promoted
            // ones.
            sorted.addAll(formData.idTypes);
            formData.idTypes = sorted;

            // The same filtering adapter serves both the field and the popup, so a filter applied
            // in one also affects the other.
            final SimpleDataAdapter adapter = new SimpleDataAdapter(o(), formData.idTypes);
            adapter.setFilterEnabled(true);
            idTypeInput.setAdapter(adapter);

            idTypeDropdown = new AutoCompletePopup(o(),
                    a(R.string.identity_type),
                    idTypeInput.getText().toString(),
                    11001,
                    idTypeInput,
                    adapter,
                    adapter,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            try {
                                // A position that the adapter cannot resolve is ignored and the
                                // field keeps its text.
                                idTypeInput.setText(adapter.getData(position).getName());
                            } catch (Exception E) {

                            }
                        }
                    });

            idTypeInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only ACTION_UP opens the popup, which starts from the field's current text.
                    // Every event is consumed, so the keyboard never opens for this field.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(o());
                        idTypeDropdown.setInitialText(idTypeInput.getText().toString());
                        idTypeDropdown.show();
                        idTypeInput.handleTouch(v, event);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
        }
    }

    public boolean validateForm() {
        // The type, issue date and number fields each get a validator, while the expiry date has
        // none and stays optional. The result becomes true only when linearValidator.a() returns
        // true and both image names are non-empty.
        boolean valid = false;

        e idTypeValidator = new e(idTypeInput);
        idTypeValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

        e issueDateValidator = new e(issueDateInput);
        issueDateValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

        e identityNumberValidator = new e(identityNoInput);
        identityNumberValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

        c_2 linearValidator = new c_2();
        linearValidator.a(idTypeValidator);
        linearValidator.a(issueDateValidator);
        linearValidator.a(identityNumberValidator);

        if (linearValidator.a()) {
            // The image names come either from the header in bindViews or from a successful
            // upload, not from picking a file alone.
            if (TextUtils.isEmpty(frontImageUrl)) {
                AppUtils.showToast(o(), R.string.id_front_required);
                AppUtils.showToast(o(), R.string.id_back_required);
            } else {
                if (TextUtils.isEmpty(backImageUrl)) {
                    AppUtils.showToast(o(), R.string.id_back_required);
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * The issue date is parsed without an emptiness check, while the expiry date is sent only when
     * its field has text. Both fields are read in the displayed "dd MMM yyyy" form and sent as
     * "yyyy-MM-dd". The image parameters are the stored file names, not local paths.
     */
    public ApiTask populateParams(ApiTask apiTask) {
        apiTask.addParam("id_type", idTypeInput.getText().toString());
        apiTask.addParam("identity_number", identityNoInput.getText().toString());
        apiTask.addParam("identity_issue", AppUtils.parseDateTime(issueDateInput.getText()
                .toString(), "dd MMM yyyy").toString("yyyy-MM-dd"));

        if (!TextUtils.isEmpty(validUntilInput.getText().toString())) {
            apiTask.addParam("identity_expiry", AppUtils.parseDateTime(validUntilInput
                    .getText().toString(), "dd MMM yyyy").toString("yyyy-MM-dd"));
        }
        apiTask.addParam("id_front_image_url", frontImageUrl);
        apiTask.addParam("id_back_image_url", backImageUrl);
        return apiTask;
    }

    private void startImageCompression() {

        // Hidden again in uploadSelectedImage, and IdUploadTask's onPreExecute shows it once more
        // for the network call.
        loadingView.showLoading();

        try {
            new Thread() {
                public void run() {
                    super.run();
                    // selectedSide is read when the thread runs. Message 0 is sent even if
                    // compression fails, so an upload always follows.
                    if (selectedSide == sideFront) {
                        compressImage(frontImagePath);
                    } else if (selectedSide == sideBack) {
                        compressImage(backImagePath);
                    }
                    uiHandler.sendEmptyMessage(0);
                }

                ;
            }.start();
        } catch (Exception e) {
            loadingView.hideLoading();
        }
    }

    /**
     * Runs on the handler's thread. If selectedSide is neither side, no URL or file is set before
     * the task starts. Any failure is dropped after the loading view has already been hidden.
     */
    private void uploadSelectedImage() {
        loadingView.hideLoading();

        try {
            IdUploadTask task = new IdUploadTask();
            if (selectedSide == sideFront) {
                task.setUrl(getApiManager().getUploadIdFrontUrl(), getBaseActivity());
                // The file just compressed in place is sent as multipart form data.
                task.setFile(new TypedFile("multipart/form-data", new File(frontImagePath)));
            } else if (selectedSide == sideBack) {
                task.setUrl(getApiManager().getUploadIdBackUrl(), getBaseActivity());
                task.setFile(new TypedFile("multipart/form-data", new File(backImagePath)));
            }
            task.setContext(o());
            task.setMethod("post");
            // The session's access token is added to the headers of every upload request.
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.setMultipart(true);
            task.setTimeout(120);
            task.start();
        } catch (Exception e) {
        }
    }

    /**
     * The format is JPEG when ".jpg" or ".jpeg" appears anywhere in the path, ignoring case, and
     * PNG otherwise. Both branches pass the same arguments. Failures are swallowed, so the upload
     * then uses the file as it is.
     */
    public void compressImage(String imgPath) {
        try {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            if (imgPath.toLowerCase().contains(".jpg") || imgPath.toLowerCase().contains(".jpeg")) {
                format = Bitmap.CompressFormat.JPEG;
                ImageLoader2.saveCompressedImage(imgPath, 720, 720, 1000000, 60, format);
            } else {
                ImageLoader2.saveCompressedImage(imgPath, 720, 720, 1000000, 60, format);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to EasyImage. Errors are ignored, and a picked file is filed under the
        // side that was set when its layout was tapped.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getBaseActivity(), new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imageFiles, EasyImage.ImageSource source, int type) {
                try {
                    if (selectedSide == sideFront) {
                        frontImagePath = imageFiles.getAbsolutePath();
                    } else if (selectedSide == sideBack) {
                        backImagePath = imageFiles.getAbsolutePath();
                    }
                    startImageCompression();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Created per upload by uploadSelectedImage, and reports into the fragment's views and
     * image-name fields through the outer instance.
     */
    class IdUploadTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loadingView.hideLoading();

            // Computed before parsing, so it is the message shown when the response itself is
            // rejected. A bad status code replaces it with the server's message.
            String errorMessage = AppUtils.getErrorMessage(PersonalIdentityFragment.this.o(), response);
            try {
                AppUtils.logResponse(PersonalIdentityFragment.this.o(), response.body);

                if (!AppUtils.isResponseValid(response, PersonalIdentityFragment.this.o(), new ForceUpdateCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onNoUpdate() {

                    }

                    @Override
                    public void onUpdateResult(ForceUpdate forceUpdate) {

                    }
                })) {
                    // The callbacks passed to isResponseValid do nothing, so an invalid response
                    // ends only in the message shown by the catch block.
                    throw new Exception(PersonalIdentityFragment.this.p().
                            getString(R.string.show_error));
                }

                // An empty or malformed body throws here and falls through to the catch, which
                // shows errorMessage.
                UploadNew urlResult = new GsonBuilder().create().fromJson(response.body, UploadNew.class);

                // Any status code other than this exact value counts as a failure.
                if (urlResult.getStatusCode() != 16798) {
                    errorMessage = urlResult.getMessage();
                    throw new Exception(PersonalIdentityFragment.this.p().getString
                            (R.string.show_error));
                }

                // A blank getO URL leaves both sides unchanged and shows no message.
                if (CommonHelper.isNullOrBlank(urlResult.getResult().getUrl()
                        .getO())) {

                } else {
                    // Any value other than sideBack is treated as the front side.
                    if (selectedSide == sideBack) {
                        backCameraButton.setImageDrawable(AppUtils.getDoneIcon(PersonalIdentityFragment.this.o()));
                        backIdImage.setVisibility(View.VISIBLE);
                        // Stores the server-returned name that validateForm and populateParams
                        // use; the preview comes from the local compressed file, not the server.
                        backImageUrl = urlResult.getResult().getName();
                        ImageLoader2.loadFileImage(PersonalIdentityFragment.this.o(),
                                backImagePath, backIdImage);
                    } else {
                        frontCameraButton.setImageDrawable(AppUtils.getDoneIcon(PersonalIdentityFragment.this.o()));
                        frontIdImage.setVisibility(View.VISIBLE);
                        frontImageUrl = urlResult.getResult().getName();
                        ImageLoader2.loadFileImage(PersonalIdentityFragment.this.o(), frontImagePath, frontIdImage);
                    }
                }
            } catch (Exception e) {
                // Also covers failures in view updates after the response was accepted; message
                // errors are dropped.
                loadingView.hideLoading();
                try {
                    CommonHelper.showMessage(PersonalIdentityFragment.this.o(), errorMessage);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * An inner class, so each instance holds its fragment. The private fields are filled by the
     * session load and read by loadIdTypes through the enclosing class, while the two public date
     * strings are written only by the date picker.
     */
    public class IdentityData {
        public String validUntilDate, issueDate;
        private NewUserLogin userLogin;
        private Attributes attributes;
        private Result idTypeAttribute;
        private ArrayList<SimpleData> idTypes;
    }
}
