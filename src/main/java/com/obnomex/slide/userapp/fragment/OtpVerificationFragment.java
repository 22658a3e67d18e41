/*
 * Verifies a one-time code that the user types or that arrives by SMS, and resends it on request,
 * for several flows chosen by the static requestType. The submit and resend taps map requestType
 * to a request code, and sendOtpRequest turns that code into a POST or GET to a URL from
 * getApiManager(), run by VerifyOtpTask or ResendOtpTask. VerifyOtpTask parses the JSON reply with
 * Gson and, by status code and requestType, pushes the next fragment, resets a stack or shows a
 * message. ResendOtpTask stores new lock and unlock times in SessionHelper and restarts the timer.
 * An SmsReceiver registered in z() and removed in A() or B() copies a code from a matching SMS
 * into the field and submits it. The setters a flow relies on must be called before the view is
 * created, since the handlers read registration, forgotPassword, parentFragment and otpListener
 * directly.
 */
package com.obnomex.slide.userapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.ActionCallback;
import com.obnomex.slide.userapp.fragment.account.ChangeEmailFragment2;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.ReferralPromoFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.forgotpassword.ForgotPassword;
import com.obnomex.slide.userapp.model.otp.OTP;
import com.obnomex.slide.userapp.model.otpforgotpass.OTPForgotPass;
import com.obnomex.slide.userapp.model.registration.Registration;
import com.obnomex.slide.userapp.model.resendotps.ResendOtps;

import java.util.Calendar;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class OtpVerificationFragment extends AuthFragment {

	private AppCompatButton submitButton;
    /**
     * Filled from the last verification reply and handed on to ChangeEmailFragment2 or
     * ReferralPromoFragment, so the next screen gets the same parsed object.
     */
    private OTP otpResponse;
    /**
     * Sent with userId in the forgot-password verify request, and only when forgotPassword has no
     * result.
     */
    private String otpType;
    private String userId;
    private EditText otpEditText;
    private TextInputLayout otpInputLayout;
    private Registration registration;
    private TextView titleView, infoView;
    private LoadingCompound loadingView;
    private ForgotPassword forgotPassword;
    /**
     * Static, so the value set through any instance is what getOtpDestination returns for every
     * instance; the forgot-password resend sends it as userID.
     */
    private static String otpDestination;
    /**
     * Static and shared by all instances: 104 until setRequestType changes it, and a value set for
     * one flow carries over to later screens. It picks the request code in both click handlers,
     * the model each task parses and the screen that follows success.
     */
    private static int requestType = 104;
    /**
     * One receiver per fragment: z() registers it and A() or B() removes it.
     */
    private SmsReceiver smsReceiver = new SmsReceiver();
    private TextView resendView;
    private RelativeLayout rootLayout;
    private View rootView;
    private HomeTabFragment parentFragment;
    private MeTabFragment otpListener;
    private final int layoutId = AppResources.Layout.otpverificationfragment_layout;
    private Toolbar toolbar;

    public OtpVerificationFragment() {
    }

    public void setRegistration(Registration registration) {
        this.registration = registration;
    }

    public void setForgotPassword(ForgotPassword forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    /**
     * Call this before the fragment is shown, because the value persists in the static field
     * rather than in this instance.
     */
    public static void setRequestType(int requestType1) {
        requestType = requestType1;
    }

    public void setParentFragment(HomeTabFragment parentFragment){
        this.parentFragment = parentFragment;
    }

    public void setOtpListener(MeTabFragment otpListener) {
        this.otpListener = otpListener;
    }

    public void setOtpDestination(String otpDestination){
	    OtpVerificationFragment.otpDestination = otpDestination;
    }

    public static String getOtpDestination() {
        return otpDestination;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

	/**
	 * Must run after onCreateView, since every lookup goes through rootView; the listeners set up
	 * in onViewCreated read the fields filled here.
	 */
	public void initViews() {
        AppUtils.trackScreen(o(), "Screen: OTP SMS Verification");

		toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
		toolbar.setBackgroundColor(Color.TRANSPARENT);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
		// The back arrow hands off to the base activity's own back handling rather than removing
		// this fragment itself.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getBaseActivity().onBackPressed();
			}
		});

        titleView = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
		infoView = (TextView) rootView.findViewById(AppResources.Id.tvInfo);
        otpInputLayout = (TextInputLayout) rootView.findViewById(AppResources.Id.tiOTP);
        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        resendView = (TextView) rootView.findViewById(AppResources.Id.tvResend);
        otpEditText = (EditText) rootView.findViewById(AppResources.Id.etOTP);
        submitButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnSubmit);

        // compareToIgnoreCase(...) == 0 is a case-insensitive equality test against the language
        // code "my"; the extra styling applies only then.
        if(SessionHelper.getInstance(o()).getLanguage().compareToIgnoreCase("my")==0) {
            ViewHelper.getInstance(o()).applyStyle(titleView, resendView, infoView, submitButton);
            // The hint is not among the views passed to applyStyle, so when unicode is off it is
            // passed through ViewHelper.encode and set back separately.
            if(!SessionHelper.getInstance(o()).isUnicodeEnabled()) {
				String hint = ViewHelper.getInstance(o()).encode(otpInputLayout.getHint().toString());
                otpInputLayout.setHint(hint);
			}
        }
	}

    /**
     * Listens for SMS_RECEIVED broadcasts after the base class work; if registration throws, the
     * error is only printed and the screen still works, just without automatic code fill-in.
     */
    @Override
    public void z() {
        super.z();

        try {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            o().registerReceiver(smsReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the SMS receiver, as B() also does; unregistering a receiver that is not registered
     * throws, and the catch prints and swallows that, so both methods can run without crashing.
     */
    @Override
    public void A() {
        super.A();

        try {
            if (smsReceiver != null) {
                o().unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void B() {
        super.B();

        try {
            if (smsReceiver != null) {
                o().unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView because initViews, called later from
        // onViewCreated, finds every child through it.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        AppUtils.trackScreen(o(), "Screen: OTP Verification");

	    // The timer starts as soon as the screen opens; ResendOtpTask later cancels and restarts
	    // it when the server returns a new resend period.
	    startOtpTimer();

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend request is sent only from the callback given to checkOtpCountdown, so
                // whether and when it goes out is decided by that method.
                checkOtpCountdown(new ActionCallback() {
                    @Override
                    public void onAction() {
                        // Resend codes by requestType: 105 sends 109, 106 sends 110, and 113, 108
                        // or any other value sends 102. For 102, sendOtpRequest then checks
                        // requestType 108 itself to choose the forgot-password or the registration
                        // resend URL.
                        if (requestType == 105) {
                            sendOtpRequest(109);
                        } else if (requestType == 106){
                            sendOtpRequest(110);
                        } else if (requestType == 113) {
                            sendOtpRequest(102);
                        } else {
                            sendOtpRequest(102);
                        }
                    }
                });
            }
        });

        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Fires when the length becomes exactly six, for example on the sixth typed digit
                // or when handleSms fills a six-character code; longer input does not trigger it
                // again.
                if (charSequence.length() == 6) {
                    ImageLoader2.hideKeyboard(o());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;

                // Only the Done action is consumed, and it goes through the same validation as a
                // tap on submit; other actions return false so the system handles them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performClick();
                    handled = true;
                }

                return handled;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is wrapped in the validator objects, and the click ends when
                // validator.a() returns false, before any request is built.
                com.throrinstudio.android.common.libs.validator.e password = new com.throrinstudio.android.common.libs.validator.e(otpEditText);
                password.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                com.throrinstudio.android.common.libs.validator.c_2 validator = new com.throrinstudio.android.common.libs.validator.c_2();
                validator.a(password);

                if (!validator.a()) {
                    return;
                }

				// Verify codes by requestType: 108 sends 103, 105 sends 111, 106 sends 112, and
				// any other value, including the default 104 and 113, sends 101.
				if (requestType == 108) {
                    sendOtpRequest(103);
                } else if (requestType == 105){
                    sendOtpRequest(111);
                } else if (requestType == 106){
		                sendOtpRequest(112);
				} else {
					sendOtpRequest(101);
				}

            }
        });
    }

    /**
     * Builds and starts one task for the given code, or does nothing when no branch matches. With
     * requestType 108 only codes 103 and 102 are handled, both against forgot-password URLs.
     * Outside 108, codes 101 and 102 need a registration that has a result and a guest, and 109
     * and 110 send a GET with no parameters. Example: requestType 106 plus a submit tap gives code
     * 112, which POSTs only the typed otp to getVerifyIcNoOtpUrl.
     */
    public void sendOtpRequest(int requestCode) {
		if (requestType == 108) {
		   if (requestCode == 103) {
                VerifyOtpTask task = new VerifyOtpTask();
                task.setUrl(getApiManager().getForgotPasswordVerifyOtpUrl(), getBaseActivity());
                task.setContext(o());
                task.setMethod("post");
                task.setHeaders(AppUtils.getHeaders((Context) o()));

                // A forgotPassword result supplies the user ID and OTP type; the userId and
                // otpType setters matter only when it has none. forgotPassword itself must have
                // been set.
                if (forgotPassword.getResult() != null) {
                    task.addParam("userID", forgotPassword.getResult().getDestination());
                    task.addParam("otp_type", forgotPassword.getResult().getOtpType());
                } else {
                    task.addParam("userID", userId);
                    task.addParam("otp_type", otpType);
                }

                task.addParam("otp_code", otpEditText.getText().toString());
                task.start();

		   } else if (requestCode == 102) {
				ResendOtpTask task = new ResendOtpTask();
				task.setUrl(getApiManager().getForgotPasswordResendOtpUrl(), getBaseActivity());
				task.setContext(o());
				task.setMethod("post");
				task.setHeaders(AppUtils.getHeaders((Context) o()));

				// The resend identifies the user by the static destination, not by forgotPassword
				// or userId.
				task.addParam("userID", getOtpDestination());
				task.start();
		   }
        } else if (requestCode == 101) {
        	VerifyOtpTask task = new VerifyOtpTask();
            task.setUrl(getApiManager().getVerifyOtpUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders((Context) o()));

            // guest_id and otp_type both come from registration, so setRegistration must have
            // received an object whose result holds a guest and an OTP type.
            task.addParam("guest_id", registration.getResult().getGuest().getId());
            task.addParam("otp", otpEditText.getText().toString());
            task.addParam("otp_type", registration.getResult().getOtpType().getOtpType());

            task.start();
        }

	    else if (requestCode == 112) {
			    VerifyOtpTask task = new VerifyOtpTask();
			    task.setUrl(getApiManager().getVerifyIcNoOtpUrl(), getBaseActivity());
			    task.setContext(o());
			    task.setMethod("post");
			    task.setHeaders(AppUtils.getHeaders((Context) o()));

			    // Only the typed code is sent as a parameter; anything else comes from the headers
			    // built by AppUtils.getHeaders.
			    task.addParam("otp", otpEditText.getText().toString());

			    task.start();
		    } else if (requestCode == 111) {
			    VerifyOtpTask task = new VerifyOtpTask();
			    task.setUrl(getApiManager().getVerifyEmailOtpUrl(), getBaseActivity());
			    task.setContext(o());
			    task.setMethod("post");
			    task.setHeaders(AppUtils.getHeaders((Context) o()));

			    task.addParam("otp", otpEditText.getText().toString());

			    task.start();
		    }else if (requestCode == 102) {
                ResendOtpTask task = new ResendOtpTask();
                task.setUrl(getApiManager().getResendOtpUrl(), getBaseActivity());
                task.setContext(o());
                task.setMethod("post");
                task.setHeaders(AppUtils.getHeaders((Context) o()));

                task.addParam("guest_id", registration.getResult().getGuest().getId());
                task.start();
    } else if (requestCode == 109) {
			ResendOtpTask task = new ResendOtpTask();
			task.setUrl(getApiManager().getResendEmailOtpUrl(), getBaseActivity());
			task.setContext(o());
			// Unlike the resends above, this is a GET with no parameters.
			task.setMethod("get");
			task.setHeaders(AppUtils.getHeaders((Context) o()));
			task.start();

		} else if (requestCode == 110) {
			ResendOtpTask task = new ResendOtpTask();
			task.setUrl(getApiManager().getResendIcNoOtpUrl(), getBaseActivity());
			task.setContext(o());
			task.setMethod("get");
			task.setHeaders(AppUtils.getHeaders((Context) o()));
			task.start();
		}
    }

    /**
     * Any exception, such as a message with fewer than seven words or an empty seventh word, is
     * printed and ignored, so a message that does not match changes nothing.
     */
    private void handleSms(String body) {
        try {
            String[] sentences = body.split(" ");

            // Messages from the known sender carry the code as the seventh word, followed by one trailing character
            if (sentences[0].equalsIgnoreCase(a(AppResources.StringRes.slide_sms_sender))) {
                // Drops the last character of the seventh word, so "123456." becomes "123456".
                String otp = sentences[6].substring(0, sentences[6].length() - 1);
                otpEditText.setText(otp);

                // The click runs the validator and sendOtpRequest just as a manual tap would.
                submitButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loading view shows while the verify request runs; the reply handling branches on
     * requestType 108 first and then on the status code.
     */
    private class VerifyOtpTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading(true);

            // When AppUtils.isResponseValid rejects the response, processing ends here.
            if (!AppUtils.isResponseValid(apiResponse, OtpVerificationFragment.this.o(), OtpVerificationFragment.this))
                return;

            // Fallback text for the catch block; the branches below replace it with the server
            // message when that message is not blank.
            String errorMessage = AppUtils.getErrorMessage(OtpVerificationFragment.this.o(), apiResponse);

            // Error paths throw on purpose: the exception text is never shown, only errorMessage.
            // Any other exception here, for example from a null message or an unset
            // parentFragment, ends the same way.
            try {
                if (requestType == 108) {
                    Gson gson = new GsonBuilder().create();
                    OTPForgotPass otpForgotPass = gson.fromJson(apiResponse.body, OTPForgotPass.class);
                    // In the forgot-password flow every status except 3718 is an error; on 3718
                    // the parsed reply goes to ResetPasswordFragment with parentFragment as its
                    // callback.
                    if (otpForgotPass.getStatusCode() != 3718) {
                        errorMessage = !CommonHelper.isNullOrBlank(otpForgotPass.getMessage().toString()) ? otpForgotPass.getMessage().toString() : errorMessage;
                        throw new Exception(OtpVerificationFragment.this.p().getString(AppResources.StringRes.show_error));
                    }

                    ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
                    resetPasswordFragment.setCallback(parentFragment);
                    resetPasswordFragment.setOtpForgotPass(otpForgotPass);

                    getBaseActivity().pushFragment(resetPasswordFragment);
                } else {
                    Gson gson = new GsonBuilder().create();
                    otpResponse = gson.fromJson(apiResponse.body, OTP.class);

                    if (otpResponse.getStatusCode() == 3012) {
	                    if (requestType == 104) {
	                        // With no guest email, the stack is cleared down to a fresh
	                        // LoginFragment and the signupsuccess string is shown through the
	                        // throw path, so this success case also ends in the catch block.
	                        if (registration.getResult().getGuest().getEmail() == null) {
                                getBaseActivity().popAllFragments();
                                getBaseActivity().pushFragment(new LoginFragment());

                                errorMessage = OtpVerificationFragment.this.p().getString(AppResources.StringRes.signupsuccess);
                                throw new Exception(OtpVerificationFragment.this.p().getString(AppResources.StringRes.show_error));
                            } else {
                                ChangeEmailFragment2 changeEmailFragment = new ChangeEmailFragment2();
                                // setResultCode is called on the class rather than on the new
                                // instance; the fragment is then pushed as a child of
                                // parentFragment, which must be set.
                                ChangeEmailFragment2.setResultCode(102);
                                changeEmailFragment.setPendingEmail(registration.getResult().getGuest().getEmail());
                                changeEmailFragment.setOtp(otpResponse);
                                changeEmailFragment.setHomeFragment(parentFragment);

                                parentFragment.pushChildFragment(changeEmailFragment);
                            }
                        } else if (requestType == 113) {
                            ReferralPromoFragment referralPromoFragment = new ReferralPromoFragment();
                            referralPromoFragment.setCallback(parentFragment);
                            referralPromoFragment.setLoginFragment(otpListener);
                            referralPromoFragment.setRegistration(registration);
                            referralPromoFragment.setOtp(otpResponse);

                            getBaseActivity().pushFragment(referralPromoFragment);
                        } else {
	                        CommonHelper.showMessage(OtpVerificationFragment.this.o(), otpResponse.getMessage().toString());
	                        parentFragment.resetStack();
                        }
                    } else if (otpResponse.getStatusCode() == 3718) {
	                    CommonHelper.showMessage(OtpVerificationFragment.this.o(), otpResponse.getMessage().toString());

                        if(requestType != 107 && requestType != 105 && requestType != 106) {
                            otpListener.resetStack();
                        } else {
                            otpListener.resetStack();
	                    }
                    } else {
                        errorMessage = !CommonHelper.isNullOrBlank(otpResponse.getMessage().toString()) ? otpResponse.getMessage().toString() : errorMessage;
                        throw new Exception(OtpVerificationFragment.this.p().getString(AppResources.StringRes.show_error));
                    }
                }
            } catch (Exception e) {
                CommonHelper.showMessage(OtpVerificationFragment.this.o(), errorMessage);
            }
        }

    }

    /**
     * Reads the raw "pdus" extra of the SMS broadcast and passes each message body to handleSms; a
     * broadcast with no extras is ignored.
     */
    private class SmsReceiver extends BroadcastReceiver {
        private final String TAG = getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();

            if (data == null) {
                return;
            }

            Object[] pdus = (Object[]) data.get("pdus");

            for (int i = 0; i < pdus.length; i++) {
                // Each PDU is decoded and handled on its own, so a multi-part message reaches
                // handleSms one part at a time.
                SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[i]);
                String msgBody = msg.getMessageBody().toString();
                handleSms(msgBody);
            }
        }
    }

	/**
	 * Reads a Registration for requestType 113 and a ResendOtps for any other value. After a valid
	 * response, every path ends by showing a message through the catch block.
	 */
	private class ResendOtpTask extends ApiTask {

		@Override
		protected void onStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(ApiResponse apiResponse) {
			loadingView.hideLoading();

			// Starts as null, so if the validity check itself throws, the catch passes null to
			// showMessage.
			String errorMessage = null;

			try {
				if (!AppUtils.isResponseValid(apiResponse, OtpVerificationFragment.this.o(), OtpVerificationFragment.this)) {
					return;
				}

				errorMessage = AppUtils.getErrorMessage(OtpVerificationFragment.this.o(), apiResponse);

				Gson gson = new GsonBuilder().create();
				if (requestType == 113) {
					Registration registration = gson.fromJson(apiResponse.body, Registration.class);

					// Status 3048 restarts the countdown using the server's resend period; any
					// other status only shows the message.
					if (registration.getStatusCode() == 3048) {
						cancelOtpTimer();

						// Resend stays locked for the period returned by the server (in minutes)
						long lockTime = Integer.parseInt(registration.getResult().getOtpType().getResendPeriod()) * 60 * 1000;
						// For a period of "5" the lock time is 5 * 60 * 1000 = 300000 ms, and the
						// unlock time below is the current time plus five minutes, in epoch
						// milliseconds. A period that is not an integer throws
						// NumberFormatException and falls through to the catch.
						SessionHelper.getInstance(OtpVerificationFragment.this.o()).setOtpLockTime(lockTime);
						Calendar calendar = Calendar.getInstance();
						calendar.add(Calendar.MINUTE, Integer.parseInt(registration.getResult().getOtpType().getResendPeriod()));
						long unlockOtpTime = calendar.getTimeInMillis();
						SessionHelper.getInstance(OtpVerificationFragment.this.o()).setOtpUnlockTime(unlockOtpTime);

						// Restarted only after the old timer has been cancelled and both new times
						// are stored.
						startOtpTimer();

						errorMessage = !CommonHelper.isNullOrBlank(registration.getMessage().toString()) ? registration.getMessage().toString() : errorMessage;
						throw new Exception(OtpVerificationFragment.this.p().getString(AppResources.StringRes.show_error));

					} else {
						errorMessage = !CommonHelper.isNullOrBlank(registration.getMessage().toString()) ? registration.getMessage().toString() : errorMessage;
						throw new Exception(OtpVerificationFragment.this.p().getString(AppResources.StringRes.show_error));
					}

				} else {
					// Other flows read the resend period from ResendOtps.getResult() rather than
					// from the OTP type inside a Registration.
					ResendOtps resendOtps = gson.fromJson(apiResponse.body, ResendOtps.class);

					if (resendOtps.getStatusCode() == 3048) {
						cancelOtpTimer();

						long lockTime = Integer.parseInt(resendOtps.getResult().getResendPeriod()) * 60 * 1000;
						SessionHelper.getInstance(OtpVerificationFragment.this.o()).setOtpLockTime(lockTime);
						Calendar calendar = Calendar.getInstance();
						calendar.add(Calendar.MINUTE, Integer.parseInt(resendOtps.getResult().getResendPeriod()));
						long unlockOtpTime = calendar.getTimeInMillis();
						SessionHelper.getInstance(OtpVerificationFragment.this.o()).setOtpUnlockTime(unlockOtpTime);

						startOtpTimer();

						errorMessage = !CommonHelper.isNullOrBlank(resendOtps.getMessage().toString()) ? resendOtps.getMessage().toString() : errorMessage;
						throw new Exception(OtpVerificationFragment.this.p().getString(AppResources.StringRes.show_error));

					} else {
						errorMessage = !CommonHelper.isNullOrBlank(resendOtps.getMessage().toString()) ? resendOtps.getMessage().toString() : errorMessage;
						throw new Exception(OtpVerificationFragment.this.p().getString(AppResources.StringRes.show_error));
					}
				}
			} catch (Exception e) {
				if (OtpVerificationFragment.this.o() !=null)
				CommonHelper.showMessage(OtpVerificationFragment.this.o(), errorMessage);
			}
		}
	}
}
