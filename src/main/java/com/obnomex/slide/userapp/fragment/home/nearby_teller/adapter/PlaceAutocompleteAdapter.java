/*
 * Shows Google Places autocomplete predictions in the platform two-line list row, with both lines
 * built from the prediction using a shared bold span. Text typed into the attached view goes
 * through the Filter from getFilter. Its performFiltering runs fetchPredictions on the filter's
 * worker thread, where it waits on the Places request, and publishResults then stores the list in
 * suggestions and refreshes the view. getCount, getItem, getPrediction and getView all read that
 * single suggestions list. setEnabled can stop further requests, so later filtering yields no
 * results.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlaceAutocompleteAdapter extends ArrayAdapter implements Filterable {

    /**
     * One StyleSpan instance shared by every row and passed to both text lines in getView.
     */
    private static final CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
    private GoogleApiClient apiClient;
    private LatLngBounds bounds;
    private AutocompleteFilter autocompleteFilter;
    private ArrayList<AutocompletePrediction> suggestions;
    /**
     * When false, fetchPredictions returns null without contacting the Places API.
     */
    private boolean enabled = true;

    @Override
    public Object getItem(int position) {
        return getPrediction(position);
    }

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient apiClient,
                                    LatLngBounds bounds, AutocompleteFilter autocompleteFilter) {
        // The base ArrayAdapter is given no data of its own; row count and items come from
        // suggestions through the overridden getCount and getItem.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.apiClient = apiClient;
        this.bounds = bounds;
        this.autocompleteFilter = autocompleteFilter;
    }

    @Override
    public int getCount() {

        // suggestions is only assigned in publishResults, so it is null until a non-empty result
        // has been published. That is reported as a count of 0.
        return suggestions == null ? 0 : suggestions.size();
    }

    /**
     * Only valid after a non-empty result has been published, because suggestions is null before
     * that.
     */
    public AutocompletePrediction getPrediction(int position) {
        return suggestions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or recycles the row and sets text1 from the item; that text is
        // overwritten just below.
        final View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getPrediction(position);

        // Subject :: Primary text
        TextView subjectView = (TextView) row.findViewById(android.R.id.text1);
        subjectView.setText(item.b(boldStyle));

        // Detail :: Secondary text
        TextView detailView = (TextView) row.findViewById(android.R.id.text2);
        detailView.setText(item.c(boldStyle));

        return row;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<AutocompletePrediction> filterData = new ArrayList<AutocompletePrediction>();
                // A null constraint makes no request and yields an empty list with count 0.
                if (constraint != null) {
                    filterData = fetchPredictions(constraint);
                }

                results.values = filterData;
                // fetchPredictions returns null when disabled or when a check fails, so the count
                // falls back to 0 and publishResults leaves suggestions untouched.
                if (filterData != null) {
                    results.count = filterData.size();
                } else {
                    results.count = 0;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Only a non-empty result replaces suggestions. An empty or failed one only
                // invalidates the view, and the previously published list stays in place for
                // getCount and getView.
                if (results != null && results.count > 0) {
                    suggestions = (ArrayList<AutocompletePrediction>)
                            results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Supplies the text put back into the field when a prediction is picked; values
                // that are not predictions use Filter's default conversion.
                return (resultValue instanceof AutocompletePrediction) ?
                        ((AutocompletePrediction)
                                resultValue).a(null)
                        : super.convertResultToString(resultValue);
            }
        };
        return filter;
    }

    /**
     * Blocks the calling thread, so it is meant for performFiltering's worker thread and not the
     * UI thread. It returns null, never an empty list, when disabled, when the client check fails
     * or when the buffer's status check fails; otherwise it returns the list built from the buffer
     * by DataBufferUtils.
     */
    private ArrayList<AutocompletePrediction> fetchPredictions(CharSequence constraint) {

        ArrayList resultList;

        if (!enabled) {
            resultList = null;
        } else {

            // No request is sent unless this check on the client passes; otherwise the result is
            // null.
            if (apiClient.d()) {
                // Blocks for up to 60 seconds while the predictions are loaded
                AutocompletePredictionBuffer autocompletePredictions
                        = Places.GeoDataApi.getAutocompletePredictions(apiClient,
                        constraint.toString(), bounds, autocompleteFilter).await(60L, TimeUnit.SECONDS);
                if (!autocompletePredictions.a().d()) {
                    autocompletePredictions.g_();
                    resultList = null;
                } else {
                    resultList = DataBufferUtils.a(autocompletePredictions);
                }

            } else {
                resultList = null;
            }

        }

        return resultList;
    }

    /**
     * Takes effect at the next filtering pass; suggestions already published are not cleared by
     * this call.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
