/*
 * Binds the views and then posts the loan id to the investor endpoint through an ApiTask subclass.
 * Before the request the task shows the loading view. Afterwards it parses the body with Gson and,
 * on the expected status, writes the counts and hands the investor list to a RecipientAdapter on
 * the grid. Any other status or any exception leaves the grid and counts unchanged, and the
 * loading view is hidden in every case.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.RecipientAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.LoanIvestor;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Lists a loan's investors in a grid, with investor and country counts. setLoanDetail must be
 * called before the view is created, because no request is made without a loan detail.
 */
public class LoanInvestorFragment extends AuthFragment
{
    private TextView investorCountText,countryCountText;
    private View rootView;
    private GridView investorGrid;
    private LoadingCompound loadingView;
    /**
     * Read by both bindViews and requestInvestors; setLoanDetail has to supply it before
     * onViewCreated runs.
     */
    private LoanDetail loanDetail;
    private HomeTabFragment listener;

    public LoanInvestorFragment() {

    }

    public void setLoanDetail(LoanDetail item) {
        this.loanDetail = item;
    }

    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.loan_fragment_inverstor, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);
        // Views are bound before the request so the task's callbacks find loadingView and the text
        // fields already assigned.
        bindViews();
        requestInvestors();
    }

    private void bindViews() {

        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);


        investorGrid= rootView.findViewById(AppResources.Id.gv);
        loadingView = rootView.findViewById(AppResources.Id.ld);
        investorCountText = rootView.findViewById(AppResources.Id.tvInvestors);
        countryCountText = rootView.findViewById(AppResources.Id.tvCountries);
        TextView tvName=(TextView) rootView.findViewById(AppResources.Id.tvLoanName);
        // Without a loanDetail, the name text keeps its value from the layout.
        if(loanDetail!=null){
            tvName.setText(loanDetail.getResult().getLoan().getLoan_alias());

        }


    }

    private void requestInvestors() {

        // Because no task is started here, the loading view is never shown or hidden.
        if (loanDetail == null) {
            return;
        }
        InvestorRequest request = new InvestorRequest();
        request.setContext(o());
        request.setUrl(ApiClient.getInstance(o()).getLoanInvestorUrl(), null);
        request.setMethod("post");
        // The loan id is the only parameter that is posted.
        request.addPostParam("loan_id",loanDetail.getResult().getLoan().getId());
        request.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
        request.start();
    }

    private class InvestorRequest extends ApiTask
    {
        @Override
        protected void onPreExecute()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response)
        {
            try
            {
                Gson gson = new Gson();
                LoanIvestor investors = gson.fromJson(response.body, LoanIvestor.class);
                // Any other status code skips the update without showing any message.
                if (investors.getStatus_code()==16047)
                {
                        // The investor count is the size of the returned list, while the country
                        // count is the server's own total.
                        investorCountText.setText(""+investors.getResult().getLoan_investor().size());
                        countryCountText.setText(""+investors.getResult().getTotal_country());

                    RecipientAdapter adapter = new RecipientAdapter(o(),investors.getResult().getLoan_investor(),null);
                    investorGrid.setAdapter(adapter);

                }
            }
            catch (Exception e)
            {

            }
            // Placed after the try, so the loading view is hidden even when parsing throws or the
            // status does not match.
            loadingView.hideLoading();
        }


    }

}
