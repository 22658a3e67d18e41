/*
 * Shows a labelled place field that opens a place picker when tapped and displays the name of the
 * chosen place. setLabel, setRequired, setEnabled and setPlace must be called before the view is
 * created, because initViews and onViewCreated read those fields once. The click handler starts
 * the picker with request code 1 and seeds it from the current place or from the device's last
 * known location. onActivityResult then builds a new PlaceInfo from the result and shows its
 * address. Callers read the choice back through getPlace.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

import pasca.common.lib.helper.AutoResizeTextView;

/**
 * Form field for choosing a place. The picked place is kept in a PlaceInfo and handed out by
 * getPlace.
 */
public class DynamicGeoFragment extends AuthFragment {
    private String placeName;
    private View view;
    private LinearLayout layout;
    private AutoResizeTextView textView;
    private TextView labelView;
    private boolean required = false;
    private String label;
    private PlaceInfo place;
    /**
     * Defaults to false, so the field stays disabled unless setEnabled(true) is called before
     * initViews runs.
     */
    private boolean enabled;

    private final int layoutId = AppResources.Layout.dynamicgeofragment_layout;

    public String getPlaceName() {
        return placeName;
    }

    /**
     * Needs the root view stored by onCreateView. It is called from onViewCreated, so layout and
     * textView are null before that.
     */
    public void initViews() {
        layout = (LinearLayout) view.findViewById(AppResources.Id.LLGeo);
        labelView = (TextView) view.findViewById(AppResources.Id.tv);
        textView = (AutoResizeTextView) view.findViewById(AppResources.Id.atv);

        // The enabled state reaches the widgets only here, so a later setEnabled call changes the
        // field but not the views.
        layout.setEnabled(enabled);
        textView.setEnabled(enabled);

        // Red asterisk marks the field as required
        String labelHtml = (label == null ? "" : label) + (required ? "<font color='#FF0000'>*</font>" : "");
        // A null label becomes an empty string, so a required field with no label shows only the
        // asterisk. For example, label "City" with required set gives "City*".
        labelView.setText(Html.fromHtml(labelHtml));
    }

    public PlaceInfo getPlace() {
        return place;
    }

    public void setPlace(PlaceInfo place) {
        this.place = place;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.initViews();

        // A place set before the view exists is shown here with its name URL-decoded as UTF-8, so
        // "New%20York" and "New+York" both show as "New York". Java always supports UTF-8, so the
        // catch is not reached for that reason.
        if (this.place != null)
            try {
                textView.setText(URLDecoder.decode(place.getName(), "UTF-8"));
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Center the picker on the chosen place, else on the last known location
                    com.google.android.gms.location.places.a.b_2.a_2 builder = new com.google.android.gms.location.places.a.b_2.a_2();
                    // Both corners are the same point, so the bounds cover a single coordinate.
                    if (place != null){
                        builder.a(new LatLngBounds(new LatLng(place.getLatitude(), place.getLongitude()),
                                new LatLng(place.getLatitude(), place.getLongitude())));}
                    else {
                        Location location = AppUtils.getLastKnownLocation(o());
                        // With no last known location, the builder is used without bounds.
                        if (location != null)
                            builder.a(new LatLngBounds(new LatLng(location.getLatitude(), location.getLongitude()),
                                new LatLng(location.getLatitude(), location.getLongitude())));
                    }

                    // The picker's answer arrives in onActivityResult.
                    startActivityForResult(builder.a(o()), 1);
                } catch (GooglePlayServicesRepairableException e) {
                    // Play services errors are only logged, so the picker does not open and place
                    // stays unchanged.
                    AppUtils.logException((Context) o(), "E.DynamicGeoFragment,LLGeo.setOnClickListener", AppUtils.getStackTraceString(e));
                } catch (GooglePlayServicesNotAvailableException e) {
                    AppUtils.logException((Context) o(), "E.DynamicGeoFragment,LLGeo.setOnClickListener", AppUtils.getStackTraceString(e));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);

        // A cancelled pick leaves place and the displayed text as they were.
        if (aResultCode == Activity.RESULT_OK) {
            try {
                com.google.android.gms.location.places.d placeResult = com.google.android.gms.location.places.a.b_2.a(aData, o());
                String address = placeResult.b().toString();
                // A fresh PlaceInfo replaces the old one, so an object obtained earlier from
                // getPlace keeps its previous values.
                place = new PlaceInfo();
                place.setLatitude(placeResult.c().a);
                place.setLongitude(placeResult.c().b);
                // The address serves as both the stored name and the displayed text.
                place.setName(address);
                textView.setText(address);
            } catch (Exception e) {
                // Errors are logged and are not shown to the user.
                AppUtils.logException((Context) o(), "E.DynamicGeoFragment", AppUtils.getStackTraceString(e));
            }
        }
    }

    public boolean isValid(){
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {
        // The root is kept in view for initViews. attachToRoot is false because the fragment
        // manager attaches the returned view itself.
        view = aInflater.inflate(layoutId, aContainer, false);
        return view;
    }

    /**
     * Plain value holder whose coordinates are 0.0 until set.
     */
    public static class PlaceInfo {
        private String name;
        private double latitude;
        private double longitude;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    public void setLabel(String label) {
       this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only works after initViews has run, because layout is assigned there.
     */
    public void focusLayout() {
        layout.requestFocus();
    }

    public void setRequired(boolean required){
        this.required = required;
    }

    public void setPlaceName(String placeName){
        this.placeName = placeName;
    }
}
