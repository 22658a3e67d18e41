/*
 * Shows the location, hours and contact rows for one store picked by the static
 * AppConfig.selectedStore, and can let the user choose that store as the collection point. The
 * inflated root view is kept so initViews can bind widgets and fill their text from a chain of id
 * checks covering 8 to 12. setListeners then wires the select button, which hands the shown
 * address and name to the MoneyExchangeFragment listener before going back, plus phone and email
 * rows that branch on the same id. The setters are meant to run before the view is created, since
 * initViews reads the hide flag only once.
 */
package com.obnomex.slide.userapp.fragment.home.banktransferstatus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

public class StoreDetailFragment extends AuthFragment {
    private HomeTabFragment navigator;
    private View rootView;
    private Toolbar toolbar;
    private TextView addressView;
    private AppCompatButton selectButton;
    private TextView locationDesc;
    private LinearLayout phoneLayout;
    private LinearLayout emailLayout;
    private TextView timing;
    private TextView phoneNumber;
    private TextView storeName;
    /**
     * Read only in initViews, so setting it after the view has been built does not hide or show
     * the button.
     */
    private boolean hideSelectButton;
    /**
     * Receives the chosen address and name when select is tapped; onClick calls it without a null
     * check, so it must be set whenever the select button is visible.
     */
    private MoneyExchangeFragment collectionListener;
    private int layoutId = AppResources.Layout.money_exchange_fragment_store_detail;

    public void setHideSelectButton(boolean hideSelectButton) {
        this.hideSelectButton = hideSelectButton;
    }

    public void setListener(MoneyExchangeFragment listener) {
        this.collectionListener = listener;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // rootView is kept so initViews can look up widgets without the view argument.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Views are bound in initViews before setListeners attaches listeners to them.
     * Swapping the two calls would attach listeners to null fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListeners();
    }

    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        selectButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnSelect);
        addressView = (TextView) rootView.findViewById(AppResources.Id.tvAddress);
        locationDesc = (TextView) rootView.findViewById(AppResources.Id.location_desc);
        timing = (TextView) rootView.findViewById(AppResources.Id.timing);
        phoneNumber = (TextView) rootView.findViewById(AppResources.Id.phone_number);
        storeName = (TextView) rootView.findViewById(AppResources.Id.tvStoreName);
        phoneLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLPhone);
        emailLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLEmail);
        ImageView storeImage = (ImageView) rootView.findViewById(AppResources.Id.ivPhoto);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        // GONE also removes the button's space from the layout, unlike INVISIBLE.
        if (hideSelectButton) {
            selectButton.setVisibility(View.GONE);
        }
        // Default name, overwritten by each branch below; for an id outside 8 to 12 only this name
        // is set and every other text view keeps what the layout holds.
        storeName.setText("Sample Currency Desk");
        // Store details depend on the configured store
        if (AppConfig.selectedStore == 8) {
            addressView.setText("1 Example Road, #01-01, Sample City 000001.");
            locationDesc.setText("Alight at Marina South Pier MRT Station and take Exit A.");
            timing.setText("Only open on selected days (dependant on the cruise schedule timings). Please call before coming.");
            phoneNumber.setText("+65 5550 0001");
            storeName.setText("Alpha Traders");
        } else if (AppConfig.selectedStore == 9) {
            addressView.setText("2 Example Road, #01-02, Sample City 000002");
            locationDesc.setText("Alight at HarbourFront MRT, take Exit B and walk to Harbourfront Centre.");
            timing.setText("Mon-Fri – 7AM-9PM");
            phoneNumber.setText("+65 55500002");
            // The text is stored as given, including the trailing newline, and the select button
            // later reads it back unchanged.
            storeName.setText("Beta Traders\n");
        } else if (AppConfig.selectedStore == 10) {
            addressView.setText("3 Example Road, #01-03, Sample City 000003");
            locationDesc.setText("Alight at HarbourFront MRT, take Exit B and walk to Harbourfront Centre.");
            timing.setText("Mon - Sun – 7AM - 10PM");
            phoneNumber.setText("+65 55500003");
            storeName.setText("Gamma Traders");
        } else if (AppConfig.selectedStore == 11) {
            addressView.setText("4 Example Road, #01-04, Sample City 000004");
            locationDesc.setText("opposite NTUC");
            timing.setText("Mon-Fri – 9:30 AM - 9:30 PM, Sat- Sun - 11am - 6pm");
            phoneNumber.setText("+65 55500004");
            storeName.setText("Delta Traders ");
        } else if (AppConfig.selectedStore == 12) {
            addressView.setText("5 Example Road, #01-05, Sample City 000005");
            locationDesc.setText("Alight at HarbourFront MRT, take Exit B and walk to Harbourfront Centre");
            timing.setText("Mon-Fri – 10AM-9PM Sat & Sun -- 10AM-8PM");
            phoneNumber.setText("+65 55500005");
            storeName.setText("Epsilon Traders");
        }
    }

    private void setListeners() {
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values come from the text views rather than from constants, so the listener gets
                // exactly what is on screen, e.g. "Gamma Traders" for id 10; the back press then
                // closes this screen.
                collectionListener.setCollection(addressView.getText().toString(), storeName.getText().toString());
                o().onBackPressed();
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Numbers repeat those set in initViews, so changing a store's number means
                // editing both places; unlike initViews, an unknown id here still falls through to
                // a general number.
                if (AppConfig.selectedStore == 8) {
                    AppUtils.callPhone((Context) o(), "+65 5550 0001");
                } else if (AppConfig.selectedStore == 9) {
                    AppUtils.callPhone((Context) o(), "+65 55500002");
                } else if (AppConfig.selectedStore == 10) {
                    AppUtils.callPhone((Context) o(), "+65 55500003");
                } else if (AppConfig.selectedStore == 11) {
                    AppUtils.callPhone((Context) o(), "+65 55500004");
                } else if (AppConfig.selectedStore == 12) {
                    AppUtils.callPhone((Context) o(), "+65 55500005");
                } else {
                    AppUtils.callPhone((Context) o(), "+65 5550 0000");
                }
            }
        });
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starting value, kept for any id outside 8 to 12.
                    String emailId = "help@mail.example";
                    if (AppConfig.selectedStore == 8) {
                        emailId = "store1@mail.example";
                    } else if (AppConfig.selectedStore == 9) {
                        emailId = "store2@mail.example";
                    } else if (AppConfig.selectedStore == 10) {
                        emailId = "store3@mail.example";
                    } else if (AppConfig.selectedStore == 11) {
                        emailId = "store4@mail.example";
                    } else if (AppConfig.selectedStore == 12) {
                        emailId = "store5@mail.example";
                    }

                    // ACTION_SENDTO with a mailto URI limits matches to apps that handle mail;
                    // fromParts puts the address in the scheme-specific part, with no fragment.
                    final Intent emailIntent = new Intent( Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", emailId, null));
                    // Subject and body are sent empty so the mail app opens with blank fields.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    // Shows a chooser instead of a default app; any exception thrown while
                    // building or starting the intent is caught and dropped, leaving the screen
                    // unchanged with no message.
                    a(Intent.createChooser(emailIntent, "Send email..."));
                } catch(Exception ignored) {

                }
            }
        });
    }
}
