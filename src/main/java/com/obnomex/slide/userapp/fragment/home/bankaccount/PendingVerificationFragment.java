/*
 * Shows a pending bank-account verification screen that puts one amount, formatted as dollars,
 * into two text views and, when Next is tapped, pushes a TransferResultFragment onto whichever
 * navigator was set. The amount must be given through setAmountText before the view is built, and
 * it is kept across recreation through the saved instance state under KEY_AMOUNT_TEXT. The two
 * navigator setters exclude each other, and the one that is set is handed on to the result screen
 * so it navigates through the same container.
 */
package com.obnomex.slide.userapp.fragment.home.bankaccount;

import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

public class PendingVerificationFragment extends AuthFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private Button nextButton;
    private TextView randomAmountView;
    private String amountText;
    private View rootView;
    private boolean showBackButton = false;
    private MeTabFragment navigationListener;
    private HomeTabFragment homeNavigator;

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    /**
     * Setting one navigator clears the other, so at most one of them is non-null when onClick
     * runs, and the last setter called wins.
     */
    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
        this.navigationListener = null;
    }

    public void setNavigationListener(MeTabFragment navigationListener) {
        this.navigationListener = navigationListener;
        this.homeNavigator = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is only read when no amount was set directly, so a value passed through
        // setAmountText takes precedence over the restored one.
        if (amountText == null && savedInstanceState != null) {
            amountText = savedInstanceState.getString(KEY_AMOUNT_TEXT);
        }
        this.rootView = inflater.inflate(AppResources.Layout.fragment_pending_verification, container,false);
        initViews();
        return this.rootView;
    }

    private void initViews(){

        toolbar = (Toolbar) this.rootView.findViewById(AppResources.Id.toolbar);
        // The toolbar's back action is wired to toolbarBackListener, which hands off to the
        // activity's own back handling.
        AppUtils.setupToolbar(getActivity(), toolbar, toolbarBackListener, this, false);

        nextButton = (Button) this.rootView.findViewById(AppResources.Id.next);
        randomAmountView = (TextView) this.rootView.findViewById(AppResources.Id.random_amount);

        TextView amountView = (TextView) rootView.findViewById(AppResources.Id.amount);

        DecimalFormat dFormat = new DecimalFormat("#0.00");

        // setAmountText must run before the view is created. A null amount makes parseDouble throw
        // a NullPointerException, and non-numeric text makes it throw a NumberFormatException.
        // "#0.00" always gives two decimals, at least one integer digit and no grouping, e.g. "1234.5" becomes "$1234.50".
        randomAmountView.setText("$"+dFormat.format(Double.parseDouble(amountText)));
        amountView.setText("$"+dFormat.format(Double.parseDouble(amountText)));

        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        TransferResultFragment transferResult = new TransferResultFragment();
        // If neither navigator was set, the click builds the result fragment but never shows it.
        if(navigationListener != null) {
            transferResult.setNavigationListener(navigationListener);
            navigationListener.pushFragment(transferResult);

        } else if(homeNavigator != null) {
            transferResult.setHomeNavigator(homeNavigator);
            homeNavigator.pushChildFragment(transferResult);
        }

    }

    public void setAmountText(String amountText){
        this.amountText = amountText;
    }

    private static final String KEY_AMOUNT_TEXT = "amount_text";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the amount lets onCreateView rebuild both amount views after the fragment is
        // recreated, when the field starts out null again.
        outState.putString(KEY_AMOUNT_TEXT, amountText);
    }

    public View.OnClickListener toolbarBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getBaseActivity().onBackPressed();
        }
    };
}
