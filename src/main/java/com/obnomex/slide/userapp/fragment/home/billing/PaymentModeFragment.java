/*
 * Shows a grid of payment options and returns to the previous screen when one is tapped. The mode
 * field decides the source: MODE_CASH_OUT lists the cash-out payment modes of remittanceConfig,
 * and MODE_BILLER lists the payment modes in billerData's check-bill product fee. A bank-detail
 * panel has a done button, which validates the bank account and account number fields before going
 * back, and a cancel button that hides the panel.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.CollectionAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.BillerData;
import com.obnomex.slide.userapp.model.Collection;
import com.obnomex.slide.userapp.model.checkbill.PaymentMode;
import com.obnomex.slide.userapp.model.remittanceconfig.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittanceconfig.RemittanceConfig;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class PaymentModeFragment extends AuthFragment {
    /**
     * Public non-final ints compared by value against mode in onViewCreated, so any other value
     * builds an empty grid.
     */
    public static int MODE_CASH_OUT = 101,MODE_BILLER = 102;
    /**
     * Starts as cash-out; with no remittanceConfig set, that mode shows an empty grid.
     */
    private int mode = MODE_CASH_OUT,defaultMode = MODE_CASH_OUT;

    private AppBarLayout appBarLayout;

    private View rootView;
    private LoadingCompound loadingView;
    private GridView gridView;
    /**
     * Rebuilt empty on each onViewCreated, so a recreated view does not duplicate tiles.
     */
    private ArrayList<Collection> collections;
    private RemittanceConfig remittanceConfig;
    private BillerData billerData;
    private Toolbar toolbar;
    private LinearLayout dialogLayout;
    private AppCompatButton nextButton, cancelButton, doneButton;
    private AutoCompleteTextView bankAccountInput;
    private EditText bankAccountNoInput, holderNameInput, messageInput;


    /**
     * Looks up every view used later; it must run before onViewCreated attaches listeners, which
     * read these fields.
     */
    public void initViews() {
        appBarLayout = (AppBarLayout)rootView.findViewById(R.id.apl);
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        loadingView = (LoadingCompound)rootView.findViewById(R.id.ld);
        gridView = (GridView)rootView.findViewById(R.id.gv);
        nextButton = (AppCompatButton)rootView.findViewById(R.id.btnNext);
        dialogLayout = (LinearLayout)rootView.findViewById(R.id.LLDialog);
        cancelButton = (AppCompatButton)rootView.findViewById(R.id.btnCancel);
        doneButton = (AppCompatButton)rootView.findViewById(R.id.btnDone);
        bankAccountInput = (AutoCompleteTextView)rootView.findViewById(R.id.actBankAccount);
        bankAccountNoInput = (EditText)rootView.findViewById(R.id.etBankAccountNo);
        holderNameInput = (EditText)rootView.findViewById(R.id.etHolderName);
        messageInput = (EditText)rootView.findViewById(R.id.etMessageToRecipient);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.paymentmodefragment_layout,container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(o(),"Screen: Payment Mode");

        collections = new ArrayList<>();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the bank account and account number fields are checked, each with the same
                // validator; holder name and message are not validated.
                Validate accountSpinnerVal = new Validate(bankAccountInput);
                accountSpinnerVal.addValidator(new b_2(o()));

                Validate accountNoVal = new Validate(bankAccountNoInput);
                accountNoVal.addValidator(new b_2(o()));

                Form validators = new Form();
                validators.addValidates(accountSpinnerVal);
                validators.addValidates(accountNoVal);

                // On success it just goes back; the entered values are not read or stored here.
                if(validators.validate()){
                    getBaseActivity().onBackPressed();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the bank-detail panel without clearing its fields.
                dialogLayout.setVisibility(View.GONE);
            }
        });


        if(mode == MODE_CASH_OUT)
        {
            // The null check means a missing config gives an empty grid instead of an error.
            if(remittanceConfig != null) {
                for (CashOutPaymentMode paymentMode : remittanceConfig.getResult().getCashOutPaymentMode()) {
                    Collection collection = new Collection();
                    collection.setName(paymentMode.getPaymentCode());

                    // Payment code BT1 gets the bank icon and any other code gets the credit-card
                    // icon; the tile name is the raw code.
                    if(paymentMode.getPaymentCode().compareToIgnoreCase("BT1") == 0)
                        collection.setImgResourceId(R.drawable.slide_icn_bank_p);
                    else
                        collection.setImgResourceId(R.drawable.slide_icn_creditcard_p);

                    collection.setCashOutMode(paymentMode);
                    collections.add(collection);
                }
            }
        }else if(mode == MODE_BILLER){

            // Unlike the cash-out branch there is no null check, so billerData and its nested
            // check-bill result must be set before the view is created, or this throws.
            for (PaymentMode paymentMode : billerData.getCheckbill().getResult().getProductFee().getPaymentMode()) {
                Collection collection = new Collection();

                // EWA shows a localized label instead of its code; codes are compared ignoring
                // case.
                if(paymentMode.getPaymentCode().compareToIgnoreCase("EWA") == 0)
                    collection.setName(getString(R.string.slideaccountfree));
                else
                    collection.setName(paymentMode.getPaymentCode());

                // In this branch, codes other than BT1 get the wallet icon rather than the
                // credit-card one.
                if(paymentMode.getPaymentCode().compareToIgnoreCase("BT1") == 0)
                    collection.setImgResourceId(R.drawable.slide_icn_bank_p);
                else
                    collection.setImgResourceId(R.drawable.slide_icn_wallet_p);

                collection.setPaymentMode(paymentMode);
                collections.add(collection);
            }

        }

        CollectionAdapter collectionAdapter = new CollectionAdapter(o(),collections);
        gridView.setAdapter(collectionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Every tap simply goes back; the tapped position is not used.
                getBaseActivity().onBackPressed();
            }
        });
    }
}
