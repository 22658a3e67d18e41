/*
 * Shows a remittance screen with a spinner of five fixed payment method labels. onCreateView
 * inflates the layout and keeps its root view. onViewCreated, which runs after it, calls bindViews
 * to look up the loading view and the spinner, then fills the spinner through a platform spinner
 * adapter.
 */
package com.obnomex.slide.userapp.fragment.home.remittance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.LoadingCompound;

public class RemitRowFiveFragment extends AuthFragment {

    private View rootView;
    private LoadingCompound loadingView;
    private Spinner bankSpinner;

    /**
     * Must run after onCreateView has set rootView, because both lookups search that view.
     */
    public void bindViews() {
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        bankSpinner = (Spinner) rootView.findViewById(AppResources.Id.spinnerbanktrf);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.remitrowfivefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        // Labels are fixed strings in this order, and the spinner's selected position follows it:
        // position 0 is "SLIDE Wallet" and position 4 is "Bank Transfer".
        List<String> list = new ArrayList<String>();
        list.add("SLIDE Wallet");
        list.add("Credit Card");
        list.add("eNets");
        list.add("Cash");
        list.add("Bank Transfer");
        // The closed spinner uses the platform single-item layout and the open list uses the
        // platform drop-down item layout set just below.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(o(),
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.bankSpinner.setAdapter(dataAdapter);

    }


}
