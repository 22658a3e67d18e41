/*
 * Collects a passcode for a withdrawal, checks it when Next is tapped, and on success opens a
 * WithdrawalRequestTwoFragment that carries the passcode plus the payment, login and currency data
 * handed in here. The caller fills these fields through the setters before the view is created,
 * and onViewCreated calls initViews before it attaches the Next handler. The mode field chooses
 * the route: MODE_DIRECT pushes the next screen through homeFragment, and any other value pushes
 * it through parentFragment, so the matching setter has to have been called.
 */
package com.obnomex.slide.userapp.fragment.home.withdraw;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.PasscodeValidator;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.PaymentSetUp;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

public class WithdrawPasscodeFragment extends AuthFragment{

    private View rootView;
    private Toolbar toolbar;

    private LinearLayout layoutRoot, layoutNext, layoutDummyFocus;

    private TextInputLayout passcodeLayout;
    private EditText passcodeInput;
    private TextView titleView, info1View, info2View;
    private Result countryCurrency;
    private HomeTabFragment homeFragment;
    private MeTabFragment parentFragment;

    /**
     * An unset int field is 0, which equals MODE_DIRECT, so without a setMode call the next screen
     * goes through homeFragment.
     */
    private int mode;

    /**
     * The handler only compares mode with MODE_DIRECT, so MODE_ALTERNATE and any other non-zero
     * value take the same alternate branch.
     */
    public static int MODE_DIRECT = 0,
            MODE_ALTERNATE = 1;

    private PaymentSetUp paymentSetUp;
    private NewUserLogin newUserLogin;

    public void setPaymentSetUp(PaymentSetUp paymentSetUp){
        this.paymentSetUp = paymentSetUp;
    }

    public void setNewUserLogin(NewUserLogin newUserLogin){
        this.newUserLogin = newUserLogin;
    }

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setCountryCurrency(Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setParentFragment(MeTabFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Reads from rootView, so it can only run after onCreateView has inflated the layout.
     * onViewCreated calls it before the Next listener is set, and that listener reads
     * passcodeInput.
     */
    public void initViews(){
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        layoutRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        layoutNext = (LinearLayout) rootView.findViewById(R.id.LLNext);
        layoutDummyFocus = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        passcodeLayout = (TextInputLayout) rootView.findViewById(R.id.tiPasscode);
        // The counter shows the typed length against 6. The validation in the Next handler decides
        // whether the passcode is accepted.
        passcodeLayout.setCounterMaxLength(6);
        passcodeLayout.setCounterEnabled(true);
        passcodeInput = (EditText) rootView.findViewById(R.id.etPasscode);
        AppUtils.setupRootLayout(o(), layoutDummyFocus, layoutRoot);

        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        info1View = (TextView) rootView.findViewById(R.id.tvInfo1);
        info2View = (TextView) rootView.findViewById(R.id.tvInfo2);
        // When a_2.b() equals "my" (case ignored), ViewHelper restyles the title and both info
        // views. If isUnicodeEnabled is also false, the current hint is passed through
        // ViewHelper.encode and set back.
        if(com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my")==0){
            ViewHelper.getInstance(o()).applyStyle(titleView, info1View, info2View);
            if(!SessionHelper.getInstance(o()).isUnicodeEnabled()){
                String hint = ViewHelper.getInstance(o()).encode(passcodeLayout.getHint().toString());
                passcodeLayout.setHint(hint);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.withdrawpasscodefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(o(), "Screen: Withdraw");

        // Each tap builds a fresh check around passcodeInput with a b_2 rule and a
        // PasscodeValidator rule, wraps it in c_2, and uses the boolean from a(). Nothing further
        // happens here when it is false.
        layoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e validator = new e(passcodeInput);
                validator.a(new b_2(o()));
                validator.a(new PasscodeValidator(o()));
                c_2 validatorGroup = new c_2();
                validatorGroup.a(validator);
                boolean valid = validatorGroup.a();

                if (valid) {
                    // The next screen gets the three data objects set on this fragment, and the
                    // passcode read as a string at the moment of the tap.
                    WithdrawalRequestTwoFragment fragment = new WithdrawalRequestTwoFragment();
                    fragment.setCountryCurrency(countryCurrency);
                    fragment.setPaymentSetUp(paymentSetUp);
                    fragment.setNewUserLogin(newUserLogin);
                    // MODE_DIRECT becomes WithdrawalRequestTwoFragment.MODE_HOME with homeFragment
                    // as parent. Every other mode becomes MODE_OTHER with parentFragment set
                    // through setOtherParentFragment.
                    if(mode == MODE_DIRECT){
                        fragment.setMode(WithdrawalRequestTwoFragment.MODE_HOME);
                        fragment.setParentFragment(homeFragment);
                        fragment.setPasscode(passcodeInput.getText().toString());
                        homeFragment.pushChildFragment(fragment);
                    }else{
                        fragment.setMode(WithdrawalRequestTwoFragment.MODE_OTHER);
                        fragment.setPasscode(passcodeInput.getText().toString());
                        fragment.setOtherParentFragment(parentFragment);
                        parentFragment.pushFragment(fragment);
                    }
                }
            }
        });

    }
}
