/*
 * Lets the user pick a repayment type and a monthly percentage range, and hands the choice back to
 * a loan search screen. When the view is created, the slider is set to 0–100 with 5–50 selected,
 * and an attribute request fills the repayment-type list. Slider callbacks update selectedMin and
 * selectedMax. Row taps update selectedId. Tapping Save passes all three to searchFragment, if one
 * is held, and then goes back.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MaterialRangeSlider;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.LoanService;
import com.obnomex.slide.userapp.model.loan.attributes.Attributes;
import com.obnomex.slide.userapp.model.loan.attributes.Result;

import java.text.DecimalFormat;
import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class LoanFilterFragment extends AuthFragment implements MaterialRangeSlider.RangeSliderListener {

    private MaterialRangeSlider priceSlider;
    private View rootView;
    private TextView minText, maxText, interestRateText;
    private Handler handler = new Handler();
    private ListView listView;
    private LoadingCompound loadingView;
    private ArrayList<LoanService> services;
    private LoanServiceAdapter adapter;
    private String selectedId;
    /**
     * These start at the slider's initial 5–50 selection, so tapping Save without moving the
     * slider still passes 5 and 50.
     */
    private float selectedMin = 5f, selectedMax = 50f;
    private TextView rightTitle;
    private LoanSearchFragment searchFragment;
    private final int filterTitleRes = AppResources.StringRes.filter;

    private final int saveRes = AppResources.StringRes.save;
    private final int layoutId = AppResources.Layout.loan_filter;

    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        priceSlider = (MaterialRangeSlider) rootView.findViewById(AppResources.Id.price_slider);
        listView = (ListView) rootView.findViewById(AppResources.Id.lv);
        TextView titleText = (TextView) rootView.findViewById(AppResources.Id.tvTitle);
        rightTitle = (TextView) rootView.findViewById(AppResources.Id.tvRightTitle);
        minText = (TextView) rootView.findViewById(AppResources.Id.tvMin);
        maxText = (TextView) rootView.findViewById(AppResources.Id.tvMax);
        interestRateText = (TextView) rootView.findViewById(AppResources.Id.tvInterestRateTxt);

        // With the syariah flag on, the percentage is labelled as revenue sharing; otherwise it is
        // labelled as a monthly interest rate.
        if (AppConfig.syariahEnabled) {
            interestRateText.setText(a(AppResources.StringRes.revenue_sharing));
        } else {
            interestRateText.setText(a(AppResources.StringRes.interest_rate_per_month));
        }

        titleText.setText(a(filterTitleRes));
        rightTitle.setText(a(saveRes));
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        initViews();
        priceSlider.setMin(0);
        priceSlider.setMax(100);
        // Sets the range 0–100 first so that the 5–50 selection falls inside it.
        priceSlider.setSelectedRange(5f, 50f);
        // setLabel positions labels from the slider's getLeft and getRight, which are only filled
        // in once the view is laid out. Posting the first labels 100 ms later gives layout a
        // chance to run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLabel(minText, 5);
                setLabel(maxText, 50);
            }
        }, 100);
        loadAttributes();
        bindListeners();
    }

    private void bindListeners() {
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedId stays null until a row is tapped, so the filter can carry no
                // repayment type.
                if (searchFragment != null) {
                    searchFragment.setFilter(selectedMin, selectedMax, selectedId);
                }
                getBaseActivity().onBackPressed();
            }
        });

        priceSlider.setRangeSliderListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single selection by clearing every check before marking the tapped row.
                // The list has no header, so position indexes services directly.
                for (LoanService service : services) {
                    service.setChecked(false);
                }
                selectedId = services.get(position).getId();
                services.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMaxChanged(float value) {
        selectedMax = value;
        setLabel(maxText, value);
    }

    @Override
    public void onMinChanged(float value) {
        selectedMin = value;
        setLabel(minText, value);
    }

    // Shows the percentage and moves the label above the matching slider position
    private void setLabel(TextView label, float value) {
        label.setText(new DecimalFormat("0.00").format(value) + "%");
        // Maps the value onto the slider width with an 80 px inset on each side. With left 0,
        // right 1080 and max 100, a value of 50 gives (1080 - 160) * 50 / 100 + 0 + 80 = 540, the
        // midpoint. A value of 0 gives 80 and a value of 100 gives 1000.
        label.setX((priceSlider.getRight() - priceSlider.getLeft() - 160) * value / priceSlider.getMax() + priceSlider.getLeft() + 80);
    }

    /**
     * Sends an authenticated GET that asks only for the loan_repayment_type attribute. The result
     * is handled by AttributeTask.
     */
    private void loadAttributes() {
        AttributeTask task = new AttributeTask();
        task.setContext(o());
        task.setUrl(getApiManager().getLoanAttributesUrl(), getBaseActivity());
        task.setMethod("get");
        task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
        task.addParam("attribute", "loan_repayment_type");
        task.start();
    }

    class AttributeTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            try {
                // This early return also skips the hide call at the end, so the loading view is
                // hidden here only on the paths that get past this check.
                if (!AppUtils.isResponseValid(response, o(), LoanFilterFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                Attributes attributes = gson.fromJson(response.body, Attributes.class);
                // Only this status code rebuilds the list; any other code leaves services and the
                // adapter as they were.
                if (attributes.getStatusCode() == 16238) {
                    services = new ArrayList<>();
                    if (attributes.getResult().size() > 0) {
                        // Each result becomes an unchecked row whose name is the attribute value
                        // and whose id is the attribute value id. That id is what a tap stores in
                        // selectedId.
                        for (Result result : attributes.getResult()) {
                            LoanService service = new LoanService();
                            service.setName(result.getAttributeValue());
                            service.setChecked(false);
                            service.setId(result.getAttributeValueId());
                            services.add(service);
                        }
                    }
                    // A new adapter is built over the fresh list on every successful load instead
                    // of updating the old one.
                    adapter = new LoanServiceAdapter(o(), services, 1);
                    listView.setAdapter(adapter);
                }
            } catch (Exception e) {

            }
            loadingView.hide();
        }
    }
}
