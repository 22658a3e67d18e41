/*
 * Shows a confirmation of a withdrawal with its title, transaction code, date and value. The item
 * comes in through setWithdrawItem and is stored in a static field, so all instances share it and
 * it outlives any single fragment. onViewCreated reads that item, or, when it is null and saved
 * state exists, restores the four texts that onSaveInstanceState stored. Back navigation asks for
 * confirmation before resetting the home tab's stack.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.WithdrawItem;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;

public class ConfirmWithdrawalFragment extends AuthFragment {

    private View rootView;
    private RelativeLayout rootLayout;
    private TextView viewTitle, viewTrxCode, viewDate, viewValue;
    private Toolbar toolbar;
    private LoadingCompound loadingCompound;
    private HomeTabFragment callback;
    /**
     * Static, so every instance sees the last item set until it is replaced; it must be non-null
     * when onViewCreated runs without saved state.
     */
    private static WithdrawItem withdrawItem;

    public void setCallback(HomeTabFragment callback) {

        this.callback = callback;
    }

    public void initViews() {

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener8, this, true);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ld);

        viewTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        viewTrxCode = (TextView) rootView.findViewById(R.id.tvTrxCode);
        viewDate = (TextView) rootView.findViewById(R.id.tvDate);
        viewValue = (TextView) rootView.findViewById(R.id.tvValue);
    }

    /**
     * Wired to the toolbar's back action in initViews.
     */
    View.OnClickListener backClickListener8 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            onVerificationSkipped();
        }
    };

    public void setWithdrawItem(WithdrawItem item) {

        withdrawItem = item;
    }

    @Override
    public void onVerificationSkipped() {
        // Only a positive answer resets the home tab's stack; callback must be set before the user
        // can answer.
        CommonHelper.showConfirmMessage(getActivity(), getResources().getString(R.string.exit_transaction), new CommonHelper.PositiveCallback() {
            @Override
            public void onPositive() {
                callback.resetStack();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.confirmwithdrawalfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Confirm Withdrawal");

        // If withdrawItem is null after the process was recreated, show the texts saved with the state.
        if (withdrawItem == null && savedInstanceState != null) {
            viewTitle.setText(savedInstanceState.getCharSequence("withdrawTitle"));
            viewTrxCode.setText(savedInstanceState.getCharSequence("withdrawTrxCode"));
            viewDate.setText(savedInstanceState.getCharSequence("withdrawDate"));
            viewValue.setText(savedInstanceState.getCharSequence("withdrawValue"));
            // Returns early because withdrawItem is null here and the lines below read from it.
            return;
        }
        viewTitle.setText(withdrawItem.getName());
        viewTrxCode.setText("TRX20160231");
        viewDate.setText(withdrawItem.getDate());
        viewValue.setText(withdrawItem.getValue());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skips saving when initViews has not run and the TextViews are still null; the keys match
        // those read back in onViewCreated.
        if (viewTitle != null) {
            outState.putCharSequence("withdrawTitle", viewTitle.getText());
            outState.putCharSequence("withdrawTrxCode", viewTrxCode.getText());
            outState.putCharSequence("withdrawDate", viewDate.getText());
            outState.putCharSequence("withdrawValue", viewValue.getText());
        }
    }
}
