package com.welvevik.countryflagsdemo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fragment with a country picker: a(view, ...) finds the picker's spinner in the view (spinner for
 * index 1, spinner2 otherwise) and takes its listeners;
 * a(context, codes, country, style) fills the spinner with those countries, selects the one with the
 * given code (else the device's country) and tells the changed listener; a pick by the user goes to
 * the selected listener.
 */
public class a_2 extends Fragment {
    protected Spinner countrySpinner;
    protected android.widget.TextView countryCodeView;
    private CountrySelectedListener selectedListener;
    private CountryChangedListener changedListener;

    public void a(View view, CountrySelectedListener selectedListener, CountryChangedListener changedListener, int index) {
        this.countrySpinner = (Spinner) view.findViewById(index == 1 ? R2.Id.spinner : R2.Id.spinner2);
        this.countryCodeView = (android.widget.TextView) view.findViewById(R2.Id.country_code);
        this.selectedListener = selectedListener;
        this.changedListener = changedListener;
    }

    /** isoCodes null: every region the phone-number library knows. */
    public void a(Context context, List<String> isoCodes, String countryCode, int style) {
        if (countrySpinner == null) return;
        List<Country> countries = new ArrayList<>();
        for (String code : isoCodes != null ? isoCodes : new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions()))
            countries.add(new Country(context, code));
        if (isoCodes == null) Collections.sort(countries, (x, y) -> x.getName().compareTo(y.getName()));
        // Styles 3 to 5 are CountryAdapter's display modes; others show the country code.
        final CountryAdapter adapter = new CountryAdapter(context, style >= 3 && style <= 5 ? style : 5);
        adapter.addAll(countries);
        countrySpinner.setAdapter(adapter);
        String here = CountryDetector.detectCountry(context);
        int selected = 0;
        for (int i = 0; i < countries.size(); i++)
            if (countries.get(i).getCountryCode().equalsIgnoreCase(here)) selected = i;
        for (int i = 0; i < countries.size(); i++)
            if (countries.get(i).getCountryCode().equalsIgnoreCase(countryCode)) selected = i;
        countrySpinner.setSelection(selected);
        if (!countries.isEmpty() && changedListener != null) changedListener.onCountryChanged(countries.get(selected));
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedListener != null) selectedListener.onCountrySelected(adapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
