/*
 * Runs the second step of an ATM bank-transfer top-up. It collects the amount, sender bank,
 * transfer reference, transfer date, destination bank and a receipt photo, then posts them to the
 * top-up API. The host passes in the channel, payment mode, bank lists, currency data and preset
 * amount through setters before the view is built. onViewCreated wires the fields, and
 * loadInitialData reads session data and then configures the amount field. Picking a receipt
 * uploads it at once, and the returned image name is required before submitting; submitting first
 * goes through password verification, whose token is used for the submit request. Gson parses the
 * server replies, which then drive dialogs and push further fragments onto whichever host fragment
 * was set last.
 */
package com.obnomex.slide.userapp.fragment.home.bankaccount;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.callbacks.PageCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.MinMaxAmountAdapter;
import com.obnomex.slide.userapp.fragment.home.ValueAdapter;
import com.obnomex.slide.userapp.fragment.home.topup.BankTransferStatusFragment;
import com.obnomex.slide.userapp.fragment.home.topup.InfoAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleJSON;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.banktransfer_topup_request.TopUpRequest;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentattributes.Attributes;
import com.obnomex.slide.userapp.model.paymentattributes.ID;
import com.obnomex.slide.userapp.model.paymentattributes.List;
import com.obnomex.slide.userapp.model.paymentattributes.SG;
import com.obnomex.slide.userapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.userapp.model.topupchannel.TopUpChannel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * Extends AuthFragment and uses the requestPasswordVerification, getApiManager and getBaseActivity
 * it makes available. The fields hold form selections and server results that listeners, API tasks
 * and dialogs share across the whole flow.
 */
public class AtmTransferStepTwoFragment extends AuthFragment {

    private Toolbar toolbar;
    private TextView titleView;
    private View rootView;
    private ActionMenuView actionMenuView;

    private MinMaxAmountAdapter amountAdapter;
    private AutoCompleteAmountCurrencyTextView amountField;
    private ClearableEditText trxIdField, transferDateField;
    private ClearableAutoCompleteTextViewAsDropDown bankField, transferToField;
    private AppCompatButton submitButton, viewPhotoButton;
    private TextView infoText;
    private LoadingCompound loadingView;
    private LinearLayout rootLayout, focusLayout, receiptLayout;
    private TextInputLayout amountLayout;

    /**
     * Read from the session in the background load, then replaced by the token that password
     * verification delivers just before the submit request, which passes it to the header builder.
     */
    private String accessToken;
    private CountryCurrency countryCurrency;
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrencyResult;
    private NewUserLogin userLogin;

    /**
     * Parsed from the currency info's denomination string in the background load; stepAmount
     * copies it and is handed to the amount field as its step.
     */
    private double denomination;
    private double stepAmount;

    private ArrayList<String> amountList, selectedAmountList;

    /**
     * At most one of these is non-null after either setter runs; every navigation in this screen
     * pushes onto whichever is set and does nothing if neither is.
     */
    private MeTabFragment listFragment;
    private HomeTabFragment detailFragment;

    private TopUpChannel topUpChannel;
    private PaymentMode paymentMode;

    /**
     * presetAmount comes from the host and sets the amount field's maximum; validAmount is the
     * preset clamped into the channel's min to max range in onViewCreated.
     */
    private Double presetAmount;
    private Double validAmount;

    /**
     * Codes and names of the chosen sender and destination banks, written only by the dropdown
     * item listeners and sent inside the submit request's option object; they stay null until a
     * row is picked.
     */
    private String bankCode, bankName, toBankCode, toBankName;

    /**
     * Dropdown rows for sender banks and destination accounts, either set by the host or rebuilt
     * by AttributesFetchTask; slideBankValues is also listed in the info dialog.
     */
    private ArrayList<Value> bankValues, slideBankValues;

    private Attributes paymentAttributes;
    private List bankAttributes, slideBankAttributes;
    private TopUpRequest topUpRequest;
    private SimpleJSON uploadResponse;

    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;

    /**
     * receiptFilePath is the picked local image that the upload task rescales and sends;
     * receiptPhotoPath is the path the viewer opens; receiptImageName is the name the server
     * returns for the upload, and a non-blank value is what lets submission go ahead.
     */
    private String receiptFilePath, receiptPhotoPath, receiptImageName;

    /**
     * Index of the orientation the rotate button applies next: 0 gives 0°, 1 gives 90°, 2 gives
     * 180°, 3 gives 270°. It starts at 1 because the viewer opens at 0°, so the first tap turns to
     * 90°; as a field it keeps its value when the viewer is opened again.
     */
    private int photoRotation = 1;
    public SimpleDateFormat apiDateFormat, displayDateFormat;
    private DatePickerDialog datePickerDialog;
    private Dialog photoDialog;
    /**
     * Captured once when the fragment is created; its year, month and day seed the date picker's
     * initial selection.
     */
    private final Calendar calendar = Calendar.getInstance();
    private int pickerMonth = 11;

    /**
     * The host passes these values in before the view is built; onViewCreated and the background
     * load read them directly rather than fetching them, apart from the topUpChannel fallback.
     */
    public void setSlideBankValues(ArrayList<Value> slideBankValues) {
        this.slideBankValues = slideBankValues;
    }

    public void setBankValues(ArrayList<Value> bankValues) {
        this.bankValues = bankValues;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setTopUpChannel(TopUpChannel topUpChannel) {
        this.topUpChannel = topUpChannel;
    }

    public void setCountryCurrencyResult(com.obnomex.slide.userapp.model.countrycurrency.Result result) {
        countryCurrencyResult = result;
    }

    public void setPresetAmount(Double val) {
        presetAmount = val;
    }

    public void setEwalletBalance(com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance) {
        this.walletBalance = walletBalance;
    }

    /**
     * Makes the list host the navigation target and clears the other host, so later pushes go to
     * one place only.
     */
    public void setListFragment(MeTabFragment listFragment) {
        this.listFragment = listFragment;
        detailFragment = null;
    }

    /**
     * Mirror of setListFragment: the home host becomes the target and the list host is cleared.
     */
    public void setDetailFragment(HomeTabFragment detailFragment) {
        this.detailFragment = detailFragment;
        this.listFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_atmtransfer_steptwo, container, false);
        return rootView;
    }

    /**
     * After the base behaviour, shows the view-photo button again and rewires it when a receipt
     * name is already held, so a receipt uploaded earlier stays viewable.
     */
    @Override
    public void z() {
        super.z();
        if (!CommonHelper.isNullOrBlank(receiptImageName)) {
            viewPhotoButton.setVisibility(View.VISIBLE);
            viewPhotoButton.setTag(9903);
            viewPhotoButton.setOnClickListener(actionListener);
        }
    }

    /**
     * Binds every view, then wires the edit link, the hidden info menu, the toolbar and the date
     * picker. Nothing may touch the view fields before this runs, which is why onViewCreated calls
     * it first.
     */
    public void initViews() {

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        infoText = (TextView) rootView.findViewById(R.id.tvInfo);
        actionMenuView = (ActionMenuView) rootView.findViewById(R.id.amvMore);
        amountField = (AutoCompleteAmountCurrencyTextView) rootView.findViewById(R.id.etAmount);
        trxIdField = (ClearableEditText) rootView.findViewById(R.id.etTrxID);
        transferDateField = (ClearableEditText) rootView.findViewById(R.id.etDOTransfer);
        bankField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.etBank);
        transferToField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.etTransferTo);
        // The hint string takes one format argument, filled with the app's name string.
        transferToField.setHint(String.format(getString(R.string.to_slide_bank_account), p().getString(R.string.slide)));
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        focusLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.tiTopUpAmount);
        receiptLayout = (LinearLayout) rootView.findViewById(R.id.LLReceipt);
        viewPhotoButton = (AppCompatButton) rootView.findViewById(R.id.btnViewPhoto);

        TextView editText = (TextView)rootView.findViewById(R.id.tvEdit);
        // Opens the transfer status screen, passing the wallet balance when one is known, and
        // pushes it onto whichever host was set.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankTransferStatusFragment fragment = new BankTransferStatusFragment();
                if (walletBalance != null) {
                    fragment.setSelectedBalance(walletBalance);
                }
                if (listFragment != null) {
                    fragment.setFragmentCallback(listFragment);
                    listFragment.pushFragment(fragment);
                } else if (detailFragment != null) {
                    fragment.setHomeCallback(detailFragment);
                    detailFragment.pushChildFragment(fragment);
                }
            }
        });

        // The menu view starts hidden. Its item callback first shows the bank transfer info
        // dialog, then returns whatever this fragment's a(menuItem) returns.
        actionMenuView.setVisibility(View.GONE);
        MenuBuilder menuBuilder = actionMenuView.getMenu();
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
                showBankTransferInfo();
                return AtmTransferStepTwoFragment.this.a(menuItem);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });

        this.getActivity().getMenuInflater().inflate(R.menu.menu_chat_info, menuBuilder);
        AppUtils.tintMenuIcons(menuBuilder, this.getActivity());
        // backListener is handed to the toolbar setup; it forwards to the activity's
        // onBackPressed.
        AppUtils.setupToolbar(getActivity(), toolbar, backListener, this, false);
        AppUtils.trackScreen(getActivity(), "Screen: Bank Transfer Top Up");
        AppUtils.setupRootLayout(getActivity(), rootLayout, focusLayout);

        // Created once with the calendar field's date; onDateSet writes the pick back as
        // dd-MM-yyyy. The month arrives zero-based, hence the +1: day 7 with month index 2 becomes
        // "07-03-" plus the year and a trailing space. The initial text set in onViewCreated has
        // no trailing space.
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String date = null;
                String month_ = null;
                if (dayOfMonth < 10) {
                    date = "0" + dayOfMonth;
                } else {
                    date = String.valueOf(dayOfMonth);
                }
                month_ = AppUtils.padZero(String.valueOf(monthOfYear + 1));

                transferDateField.setText(date + "-" + month_ + "-" + year + " ");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds the screen in this order: views, image picker setup, the background load, the two
     * bank dropdowns, amount clamping, date defaults, shared focus listeners and the action tags.
     * loadInitialData only starts its task, so the steps after it run without waiting and rely on
     * what the setters supplied.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before titleView is used, since titleView is only assigned inside
        // initViews.
        initViews();
        titleView.setText(getString(R.string.slide_title_atm_bank_transfer));

        // Initialize EasyImage
        EasyImage.a(getActivity())
                .a(getString(R.string.sample_app_images))
                .a()
                .a(true);

        // A failure to start the load is printed and ignored, so the rest of the screen is still
        // wired.
        try {
            loadInitialData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dropdown starts on bankValues as passed in by the host; AttributesFetchTask later
        // replaces this adapter and its listeners when it rebuilds the list.
        final ValueAdapter bankAdapter = new ValueAdapter(this.getActivity(), bankValues);
        bankField.setAdapter(bankAdapter);

        // The touch is consumed by returning true, so the field never shows a caret or keyboard;
        // instead focus moves to the container, the keyboard hides and the list opens.
        bankField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusLayout.requestFocus();
                ImageLoader2.hideKeyboard(getActivity());
                bankField.showDropDown();
                return true;
            }
        });
        bankField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ImageLoader2.hideKeyboard(getActivity());
                    focusLayout.requestFocus();
                }
            }
        });
        // The position indexes the adapter's current list, so the selection is right only while
        // adapter and listener belong together; AttributesFetchTask recreates both at once after
        // sorting to keep them paired.
        bankField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                bankCode = bankAdapter.getValueAt(pos).getCode();
                bankName = bankAdapter.getValueAt(pos).getValue();
            }
        });

        // Same wiring as the sender bank field, but over the destination accounts, and the picks
        // go to toBankCode and toBankName.
        final ValueAdapter transferToAdapter = new ValueAdapter(this.getActivity(), slideBankValues);
        transferToField.setAdapter(transferToAdapter);

        transferToField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusLayout.requestFocus();
                ImageLoader2.hideKeyboard(getActivity());
                transferToField.showDropDown();
                return true;
            }
        });
        transferToField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusLayout.requestFocus();
                ImageLoader2.hideKeyboard(getActivity());
            }
        });
        transferToField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                toBankCode = transferToAdapter.getValueAt(pos).getCode();
                toBankName = transferToAdapter.getValueAt(pos).getValue();
            }
        });

        // Clamps the preset into the channel's range, both bounds parsed from strings. With min
        // 10000 and max 50000, a preset of 5000 gives 10000, 80000 gives 50000 and 20000 stays. A
        // parse failure or missing value is caught and leaves validAmount null.
        try {
            Double topUpMinAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue());
            Double topUpMaxAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMaxValue());

            if (presetAmount < topUpMinAmount) {
                validAmount = topUpMinAmount;
            } else if (presetAmount > topUpMaxAmount) {
                validAmount = topUpMaxAmount;
            } else {
                validAmount = presetAmount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The date field starts at today in dd-MM-yyyy, the same layout the picker writes.
        String currentDateTimeString = AppUtils.formatDate(Calendar.getInstance().getTime(), "dd-MM-yyyy");
        transferDateField.setText(currentDateTimeString);
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // A view keeps only one focus listener, so these replace the ones set above. From here on,
        // gaining focus on either dropdown or the date field only hides the keyboard, until
        // AttributesFetchTask installs its own handlers.
        bankField.setOnFocusChangeListener(focusListener);
        transferDateField.setOnFocusChangeListener(focusListener);
        transferToField.setOnFocusChangeListener(focusListener);
        // Only the finger-up event opens the picker, so one tap opens it once. Every event is
        // still passed to the field's onClearTouch, and returning true stops the field from
        // starting normal text entry.
        transferDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePicker();
                }
                transferDateField.onClearTouch(v, event);
                return true;
            }
        });

        // actionListener dispatches on these integer tags: 8801 submits and 9902 picks a receipt.
        // 9903 opens the viewer and is given to the view-photo button only once a receipt name
        // exists.
        submitButton.setTag(8801);
        submitButton.setOnClickListener(actionListener);
        receiptLayout.setTag(9902);
        receiptLayout.setOnClickListener(actionListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared focus handler that only hides the keyboard when a view gains focus; losing focus does
     * nothing.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                AppUtils.hideKeyboard(getActivity());
            }
        }
    };


    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * A single click handler keyed on the view's tag. The tag is cast to int, so every view given
     * this listener must carry an Integer tag first, as each one in this screen does.
     */
    View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch ((int) v.getTag()) {
                case 8801:
                    // Each required field gets its own validator with a fresh copy of the same
                    // rule added. The amount also gets the minimum check, plus the maximum check
                    // for the "sg" country code. Both amount checks capture the field's raw value
                    // at the moment the button is pressed.
                    com.throrinstudio.android.common.libs.validator.e amountRequiredValidator = new com.throrinstudio.android.common.libs.validator.e(amountField);
                    amountRequiredValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                    MinAmountValidator minAmountValidator = new MinAmountValidator(getActivity(), getString(R.string.slide_err_msg_min_amount), amountField.getRawValue());
                    amountRequiredValidator.a(minAmountValidator);
                    if (countryCurrencyResult.getCountryCode().equalsIgnoreCase("sg")) {
                        MaxAmountValidator maxAmountValidator = new MaxAmountValidator(getActivity(), getString(R.string.slide_err_msg_max_amount), amountField.getRawValue());
                        amountRequiredValidator.a(maxAmountValidator);
                    }

                    com.throrinstudio.android.common.libs.validator.e bankRequiredValidator = new com.throrinstudio.android.common.libs.validator.e(bankField);
                    bankRequiredValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                    com.throrinstudio.android.common.libs.validator.e trxRequiredValidator = new com.throrinstudio.android.common.libs.validator.e(trxIdField);
                    trxRequiredValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                    com.throrinstudio.android.common.libs.validator.e dateRequiredValidator = new com.throrinstudio.android.common.libs.validator.e(transferDateField);
                    dateRequiredValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                    com.throrinstudio.android.common.libs.validator.e transferToRequiredValidator = new com.throrinstudio.android.common.libs.validator.e(transferToField);
                    transferToRequiredValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                    // All five validators go into one group, and only a true result from the group
                    // call lets submission continue.
                    com.throrinstudio.android.common.libs.validator.c_2 fieldGroup = new com.throrinstudio.android.common.libs.validator.c_2();
                    fieldGroup.a(amountRequiredValidator);
                    fieldGroup.a(bankRequiredValidator);
                    fieldGroup.a(dateRequiredValidator);
                    fieldGroup.a(transferToRequiredValidator);
                    fieldGroup.a(trxRequiredValidator);

                    if (fieldGroup.a()) {
                        // A valid form is still held back until a receipt upload has returned a
                        // name; without one, focus moves to the receipt area. With one, password
                        // verification starts, and the submit request follows from its callback.
                        if (!CommonHelper.isNullOrBlank(receiptImageName)) {
                            requestAuthentication();
                            AppUtils.trackEvent(getActivity(), "Top Up", "Request ATM Top Up", "");
                        } else {
                            receiptLayout.requestFocus();
                        }
                    }
                    break;

                // Both picker branches register the result handler before opening their source, so
                // the picked file comes back to this fragment; the path is stored and uploaded at
                // once with request 44003. onStart ends in openCameraWithPermission and onStop in
                // openGalleryWithPermission.
                case 9902:
                    receiptLayout.requestFocus();
                    AppUtils.showPhotoPicker(getActivity(),
                            new PageCallback() {
                                @Override
                                public void onStart() {
                                    getBaseActivity().setPhotoPicker(new pl.aprilapps.easyphotopicker.a_2() {
                                        @Override
                                        public void a(File imageFile, EasyImage.ImageSource source, int type) {

                                            receiptFilePath = imageFile.getAbsolutePath();
                                            receiptPhotoPath = receiptFilePath;

                                            startRequest(44003);

                                        }
                                    });

                                    openCameraWithPermission();
                                }

                                @Override
                                public void onStop() {
                                    getBaseActivity().setPhotoPicker(new pl.aprilapps.easyphotopicker.a_2() {
                                        @Override
                                        public void a(File imageFile, EasyImage.ImageSource source, int type) {

                                            receiptFilePath = imageFile.getAbsolutePath();
                                            receiptPhotoPath = receiptFilePath;

                                            startRequest(44003);

                                        }
                                    });

                                    openGalleryWithPermission();
                                }
                            });
                    break;

                // Opens the viewer on the local copy of the picked receipt; any failure while
                // building the dialog is printed and swallowed.
                case 9903:
                    try {
                        receiptLayout.requestFocus();
                        showPhotoViewer(101, receiptPhotoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * The token delivered to onOpenWith replaces accessToken and triggers the submit request, so a
     * submit never happens without that callback. onOpen hides the loading view, and both close
     * callbacks do nothing.
     */
    private void requestAuthentication() {
        requestPasswordVerification(new OpenCloseCallback() {
            @Override
            public void onOpen() {
                loadingView.hideLoading(true);
            }

            @Override
            public void onOpenWith(String token) {
                accessToken = token;
                startRequest(44001);
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onCloseWith(String token) {

            }
        });
    }

    /**
     * Caps the picker at the present moment each time it opens, so a transfer date cannot lie in
     * the future; the cap is recomputed on every call.
     */
    public void showDatePicker() {
        DateTime today = DateTime.now();
        datePickerDialog.getDatePicker().setMaxDate(today.getMillis());
        datePickerDialog.show();
    }

    /**
     * Builds a four-entry info list. The first entry appends every destination bank value on its
     * own line; the second appends a fixed recipient name chosen by the wallet's country-currency
     * code, where any code other than "ID-IDR" gets the "SG-SGD" name; the last two are plain
     * strings. Any exception, such as a missing wallet balance, is swallowed and no dialog
     * appears.
     */
    private void showBankTransferInfo() {
        try {
            ArrayList<String> infoList = new ArrayList<String>();
            String stepOne = getActivity().getString(R.string.slide_bank_transfer_info_1);
            String stepTwo = getActivity().getString(R.string.slide_bank_transfer_info_2);
            String stringToAdd = "";

            if (walletBalance.getCountryCurrencyCode().equalsIgnoreCase("ID-IDR")) {
                // With values A and B, stepOne becomes the first info string followed by "A\nB\n";
                // an empty list leaves it unchanged.
                for (int i = 0; i < slideBankValues.size(); i++) {
                    stringToAdd = slideBankValues.get(i).getValue() + "\n";
                    stepOne += stringToAdd;
                }
                stepTwo += "Contoso Payments";
            } else if (walletBalance.getCountryCurrencyCode().equalsIgnoreCase("SG-SGD")) {
                for (int i = 0; i < slideBankValues.size(); i++) {
                    stringToAdd = slideBankValues.get(i).getValue() + "\n";
                    stepOne += stringToAdd;
                }
                stepTwo += "Fabrikam Holdings";
            } else {
                for (int i = 0; i < slideBankValues.size(); i++) {
                    stringToAdd = slideBankValues.get(i).getValue() + "\n";
                    stepOne += stringToAdd;
                }
                stepTwo += "Fabrikam Holdings";
            }

            infoList.add(stepOne);
            infoList.add(stepTwo);
            infoList.add(getActivity().getString(R.string.slide_bank_transfer_info_3));
            infoList.add(getActivity().getString(R.string.slide_bank_transfer_info_4));

            final InfoAdapter adapter = new InfoAdapter(infoList, getActivity());

            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .a(getActivity().getString(R.string.slide_topup_popup_title))
                    .a(getActivity().getResources().getColor(R.color.slide_primary_color))
                    .a(com.afollestad.materialdialogs.GravityEnum.CENTER)
                    .a(R.layout.slide_info_listview, false)
                    .b(false)
                    .c();

            View view = dialog.f();
            ExpandedListView listView = (ExpandedListView) view.findViewById(R.id.lv);
            AppCompatButton btnNext = (AppCompatButton) view.findViewById(R.id.btnNext);

            listView.setAdapter(adapter);

            // Next records in the session that the info should not be shown again, then closes the
            // dialog; the dialog is built non-cancelable through the builder chain above.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionHelper.getInstance(getActivity()).setShowBankTransferInfo(false);
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Runs a task through AppUtils.executeTask. The loading view shows first, session reads happen
     * in runInBackground, and onLoaded, called from onPostExecute, configures the amount field
     * once the reads are done.
     */
    private void loadInitialData() {
        AppUtils.executeTask(new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Object doInBackground(Object[] voids) {
                return runInBackground((Void[]) voids);
            }

            @Override
            protected void onPostExecute(Object o) {
                onLoaded((Void) o);
            }

            protected Void runInBackground(Void... params) {
                try {
                    // Everything here is in one try, so a failure part-way leaves later fields
                    // unset. For example, if the denomination cannot be parsed, the two amount
                    // lists stay null and the topUpChannel fallback never runs.
                    accessToken = SessionHelper.getInstance(getActivity()).getAccessToken();

                    countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();

                    userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();

                    walletBalance = AppUtils.getEwalletBalance(getActivity());

                    denomination = Double.parseDouble(countryCurrencyResult.getCurrencyInfo().getDenomination());

                    amountList = new ArrayList<String>();
                    selectedAmountList = new ArrayList<String>();

                    stepAmount = denomination;
                    // Falls back to the channel stored in the session only when the host did not
                    // supply one.
                    if (topUpChannel == null) {
                        topUpChannel = SessionHelper.getInstance(getActivity()).getTopUpChannel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            protected void onLoaded(Void result) {
                super.onPostExecute(result);
                loadingView.hideLoading();

                //setup amount field
                try {
                    // maxAmount is the raw preset, not the clamped validAmount. A preset of at
                    // most 1000 becomes the field's maximum and appears in the hint; a larger one
                    // removes the maximum and leaves a plain hint.
                    Double maxAmount = presetAmount;

                    amountField.setNeedToRound(false);
                    amountField.setNeedShowDropDown(false);
                    amountField.setIsEditable(true);
                    amountField.setLangugeCode(countryCurrencyResult.getLanguageCode());
                    amountField.setCountryCode(countryCurrencyResult.getCountryCode());
                    amountField.setCurrencyCode(countryCurrencyResult.getCurrencyCode());
                    amountField.setAmountList(amountList);
                    amountField.setMinAmount(Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue()));

                    if (maxAmount <= 1000) {
                        amountField.setMaxAmount(maxAmount);
                        amountLayout.setHint(getActivity().getString(R.string.slide_top_up_amount) + " (" + getString(R.string.max) + " " + AppUtils.formatCurrency(countryCurrencyResult.getLanguageCode(), countryCurrencyResult.getCountryCode(), countryCurrencyResult.getCurrencyCode(), maxAmount) + ")");
                    } else {
                        amountLayout.setHint(getActivity().getString(R.string.slide_top_up_amount));
                        amountField.setHasMaxValue(false);
                    }

                    // This runs after the branch above, so for "sg" it overrides both the maximum
                    // (1000.0) and the hint whatever the preset was. A preset of 500 first sets
                    // max 500, then this raises it to 1000.
                    if (countryCurrencyResult.getCountryCode().equalsIgnoreCase("sg")) {
                        amountField.setMaxAmount(1000.0);
                        amountLayout.setHint(getActivity().getString(R.string.slide_top_up_amount) + " (" + getString(R.string.max) + " $999.00)");
                    }
                    amountField.setStepAmount(stepAmount);
                    amountField.setSkipable(true);

                    // b() resets and moves focus and hides the keyboard; d() and e() show the
                    // field's minimum or maximum as formatted currency in infoText; f() hides that
                    // text; c() does nothing.
                    amountField.setListener(new com.blackcat.currencyedittext.c_2() {
                        @Override
                        public void b() {
                            try {
                                AppUtils.resetFocus(focusLayout);
                                focusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void c() {

                        }

                        @Override
                        public void d() {
                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText(getActivity().getString(R.string.minamount) + AppUtils.formatCurrency(countryCurrencyResult.getLanguageCode(), countryCurrencyResult.getCountryCode(), countryCurrencyResult.getCurrencyCode(), amountField.getMinAmount()));
                        }

                        @Override
                        public void e() {
                            infoText.setVisibility(View.VISIBLE);
                            infoText.setText(getActivity().getString(R.string.maxamount) + AppUtils.formatCurrency(countryCurrencyResult.getLanguageCode(), countryCurrencyResult.getCountryCode(), countryCurrencyResult.getCurrencyCode(), amountField.getMaxAmount()));
                        }

                        @Override
                        public void f() {
                            infoText.setVisibility(View.GONE);
                        }
                    });

                    amountField.setupListeners(true);

                    // The adapter is given amountList and selectedAmountList, both created empty
                    // in the background step, plus the currency result.
                    amountAdapter = new MinMaxAmountAdapter(getActivity(), amountList, selectedAmountList, countryCurrencyResult);

                    amountField.setAdapter(amountAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks an amount captured at construction against the channel minimum, which is read when
     * the validator is created; the string passed to a(String) is ignored. An amount equal to the
     * minimum passes: with min 10000, 10000 is valid and 9999 is not. The message gets the minimum
     * appended after a space, as in the error text plus " 10000.0".
     */
    public class MinAmountValidator extends com.throrinstudio.android.common.libs.validator.b_2 {

        private String message;
        double amount;
        double minAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue());

        public MinAmountValidator(Context context, String message, double amount) {
            super(context, message);
            this.message = message;
            this.amount = amount;
        }

        @Override
        public boolean a(String s) {
            boolean valid = false;
            try {
                valid = amount < minAmount ? false : true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return valid;
        }

        @Override
        public String a() {
            return message + " " + minAmount;
        }
    }

    /**
     * Same pattern with a fixed ceiling of 1000: an amount of 1000 passes, 1000.01 fails, and the
     * message ends with " 1000.0". It is only added for the "sg" country code.
     */
    public class MaxAmountValidator extends com.throrinstudio.android.common.libs.validator.b_2 {

        private String message;
        double amount;
        double maxAmount = 1000;

        public MaxAmountValidator(Context context, String message, double amount) {
            super(context, message);
            this.message = message;
            this.amount = amount;
        }

        @Override
        public boolean a(String s) {
            boolean valid = false;
            try {
                valid = amount > maxAmount ? false : true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return valid;
        }

        @Override
        public String a() {
            return message + " " + maxAmount;
        }
    }

    /**
     * Builds a dialog holding a zoomable image. Type 101 loads a local file path. Type 102 loads
     * through ImageLoader2 with a Picasso Target and shows and hides the screen's loading view
     * around the load. Any other type shows no image.
     */
    private void showPhotoViewer(final int type, String val) {
        View viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.photoviewerfragment_layout, null);
        Toolbar toolbar = (Toolbar) viewContent.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, photoCloseListener, this, false);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) viewContent.findViewById(R.id.ivPhotoViewer);
        FloatingActionButton fabRotation = (FloatingActionButton) viewContent.findViewById(R.id.fabRotation);
        LoadingCompound photoLoadingView = (LoadingCompound) viewContent.findViewById(R.id.ld);

        if (type == 101) {
            imageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.b(val));
        } else if (type == 102) {
            ImageLoader2.loadImageCallback(getActivity(), val, new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    loadingView.hideLoading(true);
                    imageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.a(bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    loadingView.hideLoading(true);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                    loadingView.showLoading();
                }
            });
        }

        // Pan, zoom and quick-scale are enabled, up to 10x. The view always opens at 0°, whatever
        // photoRotation holds.
        imageView.setPanEnabled(true);
        imageView.setZoomEnabled(true);
        imageView.setQuickScaleEnabled(true);
        imageView.setTileBackgroundColor(Color.BLACK);
        imageView.setMaxScale(10.0f);
        imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_0);

        // Each tap rotates the image a further 90 degrees
        fabRotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoRotation == 0) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_0);
                    photoRotation++;
                } else if (photoRotation == 1) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
                    photoRotation++;
                } else if (photoRotation == 2) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_180);
                    photoRotation++;
                } else if (photoRotation == 3) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_270);
                    photoRotation = 0;
                }
            }
        });

        // The window's decor padding is cleared and its width set to match the parent, so the
        // viewer spans the screen from the top. The dialog is kept in photoDialog so that
        // photoCloseListener can dismiss it.
        photoDialog = new Dialog(getActivity(), R.style.DonateDialog);
        photoDialog.setContentView(viewContent);
        Window window = photoDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        photoDialog.show();
    }

    /**
     * Given to the viewer's toolbar; it dismisses the last dialog built by showPhotoViewer.
     */
    private View.OnClickListener photoCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
        }
    };

    /**
     * Opens step three with this screen's title and the wallet balance when known, pushed onto
     * whichever host is set; it is reached from the dialog after a 5500 submit status.
     */
    private void openEditScreen(){
        BankTransferStepThreeFragment fragment = new BankTransferStepThreeFragment();
        fragment.setTitle(titleView.getText().toString());

        if (walletBalance != null) {
            fragment.setEwalletBalance(walletBalance);
        }

        if (listFragment != null) {
            fragment.setFragmentHost(listFragment);
            listFragment.pushFragment(fragment);
        } else if (detailFragment != null) {
            fragment.setHomeHost(detailFragment);
            detailFragment.pushChildFragment(fragment);
        }
    }

    /**
     * Dispatches on a request type: 44001 submits the top-up, 44002 fetches payment attributes and
     * 44003 uploads the receipt. Each case builds an ApiTask, sets its URL, method and headers and
     * executes it; only 44001 passes accessToken to the header builder.
     */
    private void startRequest(int type) {
        switch (type) {
            case 44001:
                // Country and currency codes are joined with a dash, so "ID" and "IDR" give
                // "ID-IDR". The transfer date goes out exactly as the field shows it, in
                // dd-MM-yyyy, and the amount as a plain numeric string.
                String mRawValue = String.valueOf(AppUtils.toPlainString(amountField.getRawValue()));
                String mTrxIdField = trxIdField.getText().toString();
                String mCountryCurrencyCode = countryCurrencyResult.getCountryCode() + "-" + countryCurrencyResult.getCurrencyCode();
                String mTransferDateField = transferDateField.getText().toString();

                // In Android's org.json, put with a null value removes the key, so an unpicked
                // bank leaves bank_code and bank_name out of the option object rather than sending
                // null.
                JSONObject payment_info_option_json = null;
                try {
                    payment_info_option_json = new JSONObject();
                    payment_info_option_json.put("bank_code", bankCode);
                    payment_info_option_json.put("bank_name", bankName);
                    payment_info_option_json.put("transfer_reference_number", mTrxIdField);
                    payment_info_option_json.put("date_of_transfer", mTransferDateField);
                    payment_info_option_json.put("to_bank_code", toBankCode);
                    payment_info_option_json.put("to_bank_name", toBankName);
                    payment_info_option_json.put("payment_mode_request_type", "atm");
                    payment_info_option_json.put("receipt_reference_image_name", receiptImageName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject payment_info_json = null;
                try {
                    payment_info_json = new JSONObject();
                    payment_info_json.put("payment_code", "BT2");
                    payment_info_json.put("country_currency_code", mCountryCurrencyCode);
                    payment_info_json.put("amount", mRawValue);
                    payment_info_json.put("option", payment_info_option_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The amount and country-currency code are sent both as top-level params and
                // inside payment_info, which travels as a JSON string with the option object
                // nested in it.
                TopUpSubmitTask submitTopUpTask = new TopUpSubmitTask();
                submitTopUpTask.setUrl(getApiManager().submitTopUpApi(), getBaseActivity());
                submitTopUpTask.setContext(getActivity());
                submitTopUpTask.setMethod("post");
                submitTopUpTask.setHeaders(AppUtils.getHeaders(getActivity(), accessToken));
                submitTopUpTask.addParam("country_currency_code", mCountryCurrencyCode);
                submitTopUpTask.addParam("amount", mRawValue);
                submitTopUpTask.addParam("payment_info", payment_info_json.toString());

                submitTopUpTask.execute();

                break;

            case 44002:

                // Fetches the payment attributes for the host-supplied payment mode's code,
                // without the verified token; AttributesFetchTask rebuilds the bank dropdowns from
                // the reply.
                AttributesFetchTask task = new AttributesFetchTask();
                task.setUrl(getApiManager().fetchAttributesApi(), getBaseActivity());
                task.setContext(getActivity());
                task.setMethod("get");
                task.setHeaders(AppUtils.getHeaders(getActivity()));
                task.addParam("payment_code", paymentMode.getPaymentCode());
                task.execute();

                break;

            case 44003:

                // Sends the picked file as multipart with compression on;
                // ReceiptUploadTask.prepare rescales the same file first.
                ReceiptUploadTask receiptUploadTask = new ReceiptUploadTask();
                receiptUploadTask.setUrl(getApiManager().uploadReceiptApi(), getBaseActivity());
                receiptUploadTask.setContext(getActivity());
                receiptUploadTask.setMethod("post");
                receiptUploadTask.setHeaders(AppUtils.getHeaders(getActivity()));
                receiptUploadTask.setMultipart(true);
                receiptUploadTask.setCompress(true);
                receiptUploadTask.setFile(new TypedFile("multipart/form-data", new File(receiptFilePath)));

                receiptUploadTask.execute();

            default:
                break;
        }
    }

    /**
     * Handles the submit reply. An invalid response is turned into an exception, so one catch
     * block shows the server's error text, or a network error when there is none; a Gson parse
     * failure ends up there too. Status 5500 shows the message and then opens step three, 5517
     * shows it and then opens the transfer status screen, and any other status only shows the
     * message.
     */
    private class TopUpSubmitTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            String apiErrorMessage = AppUtils.getErrorMessage(getActivity(), response);

            try {
                if (!AppUtils.isResponseValid(response, getActivity(), AtmTransferStepTwoFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                topUpRequest = gson.fromJson(response.body, TopUpRequest.class);

                if (topUpRequest.getStatusCode() == 5500) {
                    CommonHelper.showMessageDialog(getActivity(), "", topUpRequest.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openEditScreen();
                        }
                    });
                } else if (topUpRequest.getStatusCode() == 5517) {
                    CommonHelper.showMessageDialog(getActivity(), "", topUpRequest.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BankTransferStatusFragment fragment = new BankTransferStatusFragment();
                            if (listFragment != null) {
                                fragment.setFragmentCallback(listFragment);
                                listFragment.pushFragment(fragment);
                            } else if (detailFragment != null) {
                                fragment.setHomeCallback(detailFragment);
                                detailFragment.pushChildFragment(fragment);
                            }
                        }
                    });
                } else {
                    CommonHelper.showSimpleDialog(getActivity(), "", topUpRequest.getMessage());
                }

            } catch (Exception e) {
                if (!CommonHelper.isNullOrBlank(apiErrorMessage)) {
                    CommonHelper.showSimpleDialog(getActivity(), "", apiErrorMessage);
                } else {
                    CommonHelper.showNetworkError(getActivity());
                }
            }
        }
    }

    /**
     * On status 2107, empties both bank lists, refills them from the attributes result in a
     * background task, then sorts them and rebinds the dropdowns. Any other status shows the error
     * on the loading view.
     */
    private class AttributesFetchTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            String apiErrorMessage = AppUtils.getErrorMessage(getActivity(), response);

            try {

                if (!AppUtils.isResponseValid(response, getActivity(), AtmTransferStepTwoFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                paymentAttributes = gson.fromJson(response.body, Attributes.class);
                if(paymentAttributes.getStatusCode() == 2107) {
                    // Both lists are replaced rather than cleared, so adapters built earlier keep
                    // the old lists until onLoaded binds new ones.
                    bankValues = new ArrayList<>();
                    slideBankValues = new ArrayList<>();
                    AppUtils.executeTask(new AsyncTask() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object[] voids) {
                            return runInBackground((Void[]) voids);
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            onLoaded((Void) o);
                        }

                        protected Void runInBackground(Void... params) {
                            // Only attributes coded "bank_code" and "slide_bank_code" are read,
                            // and only the sublist matching the wallet's code: "ID-IDR" uses the
                            // ID list, "SG-SGD" the SG list. Any other wallet code leaves both
                            // lists empty, and a null sublist adds nothing.
                            for(com.obnomex.slide.userapp.model.paymentattributes.Result result : paymentAttributes.getResult()) {
                                if(result.getAttribute().getCode().equalsIgnoreCase("bank_code")) {
                                    bankAttributes = result.getList();
                                    if(walletBalance.getCountryCurrencyCode().equalsIgnoreCase("ID-IDR")) {
                                        if(bankAttributes.getID() != null) {
                                            for(ID val: bankAttributes.getID()){
                                                Value value = new Value();
                                                value.setCode(val.getCode());
                                                value.setValue(val.getValue());
                                                bankValues.add(value);
                                            }
                                        }
                                    } else if(walletBalance.getCountryCurrencyCode().equalsIgnoreCase("SG-SGD")) {
                                        if(bankAttributes.getSG() != null) {
                                            for(SG val: bankAttributes.getSG()){
                                                Value value = new Value();
                                                value.setCode(val.getCode());
                                                value.setValue(val.getValue());
                                                bankValues.add(value);
                                            }
                                        }
                                    }
                                } else if(result.getAttribute().getCode().equalsIgnoreCase("slide_bank_code")) {
                                    slideBankAttributes = result.getList();
                                    if(walletBalance.getCountryCurrencyCode().equalsIgnoreCase("ID-IDR")) {
                                        if(slideBankAttributes.getID() != null) {
                                            for(ID val: slideBankAttributes.getID()){
                                                Value value = new Value();
                                                value.setCode(val.getCode());
                                                value.setValue(val.getValue());
                                                slideBankValues.add(value);
                                            }
                                        }
                                    } else if(walletBalance.getCountryCurrencyCode().equalsIgnoreCase("SG-SGD")) {
                                        if(slideBankAttributes.getSG() != null) {
                                            for(SG val: slideBankAttributes.getSG()){
                                                Value value = new Value();
                                                value.setCode(val.getCode());
                                                value.setValue(val.getValue());
                                                slideBankValues.add(value);
                                            }
                                        }
                                    }
                                }
                            }

                            return null;
                        }

                        // Runs after the background fill. Sorting compares display values ignoring
                        // case, so "gamma", "Beta", "alpha" become "alpha", "Beta", "gamma". New
                        // adapters and item listeners are created together, so a picked position
                        // maps into the sorted list. Any failure here is swallowed.
                        protected void onLoaded(Void result) {
                            super.onPostExecute(result);

                            try {
                                Collections.sort(bankValues, new Comparator() {
                                    public int compare(Object o1, Object o2) {
                                        return compareValues((Value) o1, (Value) o2);
                                    }

                                    public int compareValues(Value a, Value b) {
                                        return a.getValue().compareToIgnoreCase(b.getValue());
                                    }
                                });

                                final ValueAdapter bankAdapter = new ValueAdapter(getActivity(), bankValues);
                                bankField.setAdapter(bankAdapter);
                                bankField.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        focusLayout.requestFocus();
                                        ImageLoader2.hideKeyboard(getActivity());
                                        bankField.showDropDown();
                                        return true;
                                    }
                                });
                                bankField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            ImageLoader2.hideKeyboard(getActivity());
                                            focusLayout.requestFocus();
                                        }
                                    }
                                });
                                bankField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int pos,
                                                            long id) {
                                        bankCode = bankAdapter.getValueAt(pos).getCode();
                                        bankName = bankAdapter.getValueAt(pos).getValue();
                                    }
                                });

                                Collections.sort(slideBankValues, new Comparator() {
                                    public int compare(Object o1, Object o2) {
                                        return compareValues((Value) o1, (Value) o2);
                                    }

                                    public int compareValues(Value a, Value b) {
                                        return a.getValue().compareToIgnoreCase(b.getValue());
                                    }
                                });

                                final ValueAdapter transferToAdapter = new ValueAdapter(getActivity(), slideBankValues);
                                transferToField.setAdapter(transferToAdapter);
                                transferToField.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        focusLayout.requestFocus();
                                        ImageLoader2.hideKeyboard(getActivity());
                                        transferToField.showDropDown();
                                        return true;
                                    }
                                });
                                transferToField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        focusLayout.requestFocus();
                                        ImageLoader2.hideKeyboard(getActivity());
                                    }
                                });
                                transferToField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int pos,
                                                            long id) {
                                        toBankCode = transferToAdapter.getValueAt(pos).getCode();
                                        toBankName = transferToAdapter.getValueAt(pos).getValue();
                                    }
                                });
                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    // Shows the server's error text on the loading view; the text may be blank.
                    loadingView.showError("", apiErrorMessage);
                }

            } catch (Exception e) {
                if (!CommonHelper.isNullOrBlank(apiErrorMessage)) {
                    loadingView.showError("", apiErrorMessage);
                } else {
                    loadingView.showError();
                }
            }
        }
    }

    /**
     * Uploads the picked receipt and, on success, records the server's name for it, which both
     * submission and the view-photo button depend on.
     */
    private class ReceiptUploadTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        /**
         * Rescales the file at receiptFilePath through ImageLoader2.saveScaledImage with the
         * arguments shown before the base preparation. If scaling throws, the base prepare call in
         * the same try is skipped and the error is only printed.
         */
        @Override
        public void prepare() {
            try {
                ImageLoader2.saveScaledImage(receiptFilePath, 720, 720, 1000000, 100);
                super.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            String apiErrorMessage = AppUtils.getErrorMessage(getActivity(), response);

            try {
                if (!AppUtils.isResponseValid(response, getActivity(), AtmTransferStepTwoFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                uploadResponse = gson.fromJson(response.body, SimpleJSON.class);

                // Status 2150 stores the returned name as receiptImageName and wires the
                // view-photo button to tag 9903; the button's visibility is changed through
                // runOnUiThread. Any other status shows the error text as a message.
                if (uploadResponse.getStatusCode() == 2150) {
                    receiptImageName = uploadResponse.getResult();
                    if (!CommonHelper.isNullOrBlank(receiptImageName)) {
                        viewPhotoButton.setTag(9903);
                        viewPhotoButton.setOnClickListener(actionListener);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewPhotoButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    CommonHelper.showMessage(getActivity(), apiErrorMessage);
                }
            } catch (Exception e) {
                if (!CommonHelper.isNullOrBlank(apiErrorMessage)) {
                    CommonHelper.showMessage(getActivity(), apiErrorMessage);
                } else {
                    CommonHelper.showNetworkError(getActivity());
                }
            }
        }
    }
}
