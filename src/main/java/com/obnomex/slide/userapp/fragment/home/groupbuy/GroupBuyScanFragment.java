/*
 * Scans a group-buy QR code and opens the matching campaign. Barcode callbacks store the scanned
 * text; loadCampaign reduces it to one path segment and sends it as campaign_code. The reply
 * either pushes a detail fragment through homeNavigator, reports that the deal has ended, or shows
 * an error toast. The isChecking flag is raised when a request starts and lowered when its reply
 * arrives, so further scans are dropped while one is pending.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.groupbuydetail.GroupBuyDetail;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;

import java.util.List;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.Repeater;

public class GroupBuyScanFragment extends AuthFragment implements c.a.a.b_2 {

    private View rootView;
    private Toolbar toolbar;

    private LoadingCompound loadingView;

    private LinearLayout contentLayout;

    private TextView titleView;

    private HomeTabFragment homeNavigator;

    private BarcodeCapture barcodeCapture;

    //request
    private final int requestCode = 101;

    private ProfileItem profileItem;

    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;

    //session helper
    private NewUserLogin newUserLogin;

    Repeater scanHelper = new Repeater();

    /**
     * Holds the raw scanned text until loadCampaign replaces it with the extracted code.
     */
    String campaignCode;

    private boolean isChecking = false;

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setProfile(ProfileItem profileItem) {
        this.profileItem = profileItem;
    }

    public void setCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void initViews() {
        //toolbar
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), contentLayout);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        titleView =  (TextView) rootView.findViewById(R.id.tvTitle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.groupbuyscanqrfragment_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils.trackScreen(getActivity(), "Screen: Group Buy");

        initViews();

        barcodeCapture = (BarcodeCapture) r().a(R.id.barcode);
        barcodeCapture.a((c.a.a.b_2)(this));
        barcodeCapture.b(true);
        barcodeCapture.o(true);
        barcodeCapture.c(false);
        barcodeCapture.n(true);
        barcodeCapture.a(false);
        barcodeCapture.b();

        // Reads the session login in the background with the loading view shown; the view is
        // hidden afterwards whether or not the read succeeded.
        AppUtils.executeTask(new AsyncTask() {
            boolean success = true;

            @Override
            protected Object doInBackground(Object[] params) {
                return loadData((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleResult((Void) o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            protected Void loadData(Void... params) {

                try {
                    //session helper
                    newUserLogin = SessionHelper.getInstance(getActivity()).getUserLogin();

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

                success = false;

                return null;
            }

            protected void handleResult(Void aVoid) {
                super.onPostExecute(aVoid);

                loadingView.hideLoading(true);

            }
        });

    }

    @Override
    public void z() {
        super.z();
        try {
            // The listener is set and scanHelper started here in z; B stops it, so the repeats run
            // only between those two calls.
            scanHelper.setOnRepeatListener(new Repeater.OnRepeatListener() {
                @Override
                public void onRepeat(long s, String s1) {
                    // Caught per event so an exception is not thrown back into Repeater.
                    try {
                        barcodeCapture.a(1.0F, 1.0F);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            scanHelper.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void B() {
        super.B();
        try {
            scanHelper.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCampaign(int requestCode) {
        // Needs request code 101. While a check is outstanding, further barcode callbacks return
        // here without sending a request.
        if(requestCode == this.requestCode && !isChecking) {
            try {
                CampaignCheckTask task = new CampaignCheckTask();
                task.setUrl(getApiManager().getGroupBuyCampaignUrl(), getBaseActivity());
                task.setContext(getActivity());
                task.setMethod("get");

                //extract code
                campaignCode = extractCampaignCode(campaignCode);

                task.addParam("campaign_code", campaignCode);
                task.setParams(AppUtils.getDefaultParams((Context) getActivity()));
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Keeps the segment after the last slash, cut at any "?": "shop/deal/ABC123?ref=qr" gives
     * "ABC123". Text with no slash does not match the pattern and comes back unchanged; a null
     * argument throws.
     */
    public static String extractCampaignCode(String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    @Override
    public void a(com.google.android.gms.c.a.a_2 barcode) {
        // Both barcode callbacks do the same thing: store the scanned text and start a campaign
        // check.
        campaignCode = barcode.c;
        loadCampaign(requestCode);

    }

    @Override
    public void a(com.google.android.gms.c.a.a_2 barcode, List<com.google.android.gms.samples.vision.barcodereader.a_2> list) {
        campaignCode = barcode.c;
        loadCampaign(requestCode);

    }

    @Override
    public void c(String s) {

    }


    public class CampaignCheckTask extends pasca.common.lib.helper.ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
            // Set when the request starts, so later scans are ignored until onResult runs.
            isChecking = true;
            titleView.setText(getString(R.string.checking));
        }

        @Override
        protected void onResult(pasca.common.lib.objects.ApiResponse __response) {

            try {
                titleView.setText(getString(R.string.scan_qr_code));
                loadingView.hideLoading(true);
                // Cleared before parsing, so every outcome, including the error path, lets the
                // next scan through.
                isChecking = false;

                // A response rejected by isResponseValid gets no further handling here beyond the
                // loading view and title reset above.
                if (AppUtils.isResponseValid(__response, getActivity(), GroupBuyScanFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    GroupBuyDetail groupBuyDetail = gson.fromJson(__response.body, GroupBuyDetail.class);
                    // Status 8026 leaves the scan screen and then pushes the campaign's detail
                    // fragment. Status 8034 shows the deal-ended dialog and goes back on confirm.
                    // Any other code throws so that the toast below is shown.
                    if(groupBuyDetail.getStatusCode() == 8026) {
                        isChecking = false;

                        //on back pressed
                        getBaseActivity().onBackPressed();

                        GroupBuyDetailFragment groupBuyDetailFragment = new GroupBuyDetailFragment();

                        groupBuyDetailFragment.setNavigator(homeNavigator);
                        groupBuyDetailFragment.setCampaignId(groupBuyDetail.getResult().getCampaign().getId());
                        groupBuyDetailFragment.setCurrencyResult(countryCurrency);

                        if (profileItem != null) {
                            groupBuyDetailFragment.setProfileItem(profileItem);
                        }

                        //push child fragment
                        homeNavigator.pushChildFragment(groupBuyDetailFragment);
                    } else if(groupBuyDetail.getStatusCode() == 8034) {
                        isChecking = false;
                        AppUtils.showConfirmDialog(getActivity(), getString(R.string.this_deal_ended), new CommonHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {

                                //on back pressed
                                getBaseActivity().onBackPressed();
                            }
                        });
                    } else {
                        // Thrown only to reach the catch, which shows the response's error message
                        // as a short toast.
                        throw new Exception(getString(R.string.show_error));
                    }
                }

            } catch (Exception e) {
                isChecking = false;

                try {
                    Toast.makeText(getActivity(), AppUtils.getErrorMessage(getActivity(), __response), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();

                }

            }
        }
    }
}
