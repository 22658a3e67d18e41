/*
 * Shows one loan's repayment details: the borrower's photo and name, the loan alias with an image
 * for its repayment type, the amounts repaid and outstanding, a display-only progress bar, and an
 * expandable list of repayment statements, plus a pay button that opens PaymentFragment. Callers
 * set the loan detail, status flags and home tab listener before the view is created, and
 * bindViews reads the flags once to hide the pay button. The user login and currency table are
 * read from the session on a background task, and only after it finishes does showLoanDetail fill
 * the views and setupListeners attach the handlers, in that order.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.LoanServicingAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MyExpandableListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myloan.BorrowerDetail;
import com.obnomex.slide.userapp.model.loan.myloan.LoanBean;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.List;

import pasca.common.lib.helper.ImageLoader2;

public class LoanDetailFragment extends AuthFragment {
    private ScrollView scrollView;
    private SeekBar seekBar;
    private MyExpandableListView expandableList;
    private AppCompatButton payButton;
    private LineChart chart;
    private TextView tvRepaid;
    private TextView tvOutstanding;
    private TextView tvLoanName;
    private TextView tvUserName;
    private ImageView ivType;
    private ImageView imgPhoto;
    private LoanDetail loanDetail;
    private CountryCurrency countryCurrency;
    private Result currencyResult;
    private int layoutId = AppResources.Layout.loan_fragment_repayment_schedule;
    private View rootView;
    private NewUserLogin newUserLogin;
    private LoanServicingAdapter statementAdapter;
    private List<LoanDetail.LoanDetailResultBean.LoanBorrower.LoanStatementsBean> statements;

    /**
     * Read once in bindViews, so they must be set before the view is created; changing them later
     * does not hide or show the pay button.
     */
    private boolean isOverdue;
    private boolean isSettled;
    private boolean isClosed;
    /**
     * Receives the payment screen through pushChildFragment, so it must be set before pay can be
     * tapped.
     */
    private HomeTabFragment listener;

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public void setOverdue(boolean overdue) {
        isOverdue = overdue;
    }

    public void setSettled(boolean settled) {
        isSettled = settled;
    }

    public void setListener(HomeTabFragment listener) {
        this.listener = listener;

    }

    public void setLoanDetail(LoanDetail loanDetail) {
        this.loanDetail = loanDetail;
    }

    private void bindViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        seekBar = (SeekBar) rootView.findViewById(AppResources.Id.seekbar);
        scrollView = (ScrollView) rootView.findViewById(AppResources.Id.scroll);
        expandableList = (MyExpandableListView) rootView.findViewById(AppResources.Id.expendlv);
        expandableList.setGroupIndicator(null);
        payButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnPay);
        chart = (LineChart) rootView.findViewById(AppResources.Id.chart);
        tvUserName = (TextView) rootView.findViewById(AppResources.Id.tv_user_name);
        tvLoanName = (TextView) rootView.findViewById(AppResources.Id.tv_loan_name);
        imgPhoto = (ImageView) rootView.findViewById(AppResources.Id.img_photo);
        ivType = (ImageView) rootView.findViewById(AppResources.Id.ivType);
        tvRepaid = (TextView) rootView.findViewById(AppResources.Id.tv_repaid);
        tvOutstanding = (TextView) rootView.findViewById(AppResources.Id.tv_outstanding);
        // Any one of the three states hides pay; GONE also frees the space it took.
        if (isClosed || isOverdue || isSettled) {
            payButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // doInBackground only reads the session; all view work waits for onPostExecute, which runs
        // on the main thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                newUserLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A fragment the user has left binds nothing; shown again, it loads anew.
                if (!isAdded()) return;
                // Keep this order. showLoanDetail assigns statements and statementAdapter, and
                // the expand and collapse listeners added next use them.
                showLoanDetail();
                setupListeners();
            }
        });
    }

    private void showLoanDetail() {
        if (loanDetail != null) {
            // Picks the first currency whose code matches the organiser's code, ignoring case;
            // with no match, currencyResult keeps its earlier value, which is null on first load.
            for (Result result : countryCurrency.getResult()) {
                if (result.getCode().equalsIgnoreCase(loanDetail.getResult().getLoan_organizer().getCountry_currency_code())) {
                    currencyResult = result;
                    break;
                }
            }
            // Only the first borrower entry is used here and for the statements below; an empty
            // borrower list throws.
            BorrowerDetail.BorrowerBean borrower = loanDetail.getResult().getLoan_borrower().get(0).getBorrower();
            if (borrower != null) {
                // A failed photo load is ignored, leaving imgPhoto as it was.
                try {
                    ImageLoader2.loadRoundedImage(getActivity(), borrower.getProfile_image_url().getUrl().getO(), imgPhoto, AppResources.DrawableRes.slide_image_avatar);
                } catch (Exception e) {

                }
                try {
                    tvUserName.setText(borrower.getUser().getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            LoanBean loan = loanDetail.getResult().getLoan();
            tvLoanName.setText(loan.getLoan_alias());
            String type = loan.getLoan_repayment_type();
            int typeRes;
            // "Fixed" is checked before "Only", so a type containing both words gets the fixed
            // image, and a type containing neither gets the upfront-principal image.
            if (type.contains("Fixed"))
                typeRes = AppResources.DrawableRes.fixed_repayment;
            else if (type.contains("Only"))
                typeRes = AppResources.DrawableRes.interest_only;
            else
                typeRes = AppResources.DrawableRes.interest_upfront_principal_last;
            // The drawable is scaled to the screen width less 80dp; on a 1080 px screen at density
            // 3 that is 1080 - 240 = 840 px.
            ivType.setImageBitmap(AppUtils.scaleToWidth(BitmapFactory.decodeResource(getResources(), typeRes), AppUtils.getScreenWidth((Context) getActivity()) - AppUtils.dpToPx((Context) getActivity(), 80)));
            // The loan's currency code needs a hyphen, or index 1 throws
            // ArrayIndexOutOfBoundsException.
            String currency = loan.getCountry_currency_code().split("-")[1];
            tvRepaid.setText(AppUtils.formatAmount(currencyResult, loan.getPaid_amount()));
            // Outstanding is repayment minus paid, so 1200 and 450 give 750.
            tvOutstanding.setText(AppUtils.formatAmount(currencyResult, Double.valueOf(loan.getRepayment_amount()) - Double.valueOf(loan.getPaid_amount())));
            double maxValue = Double.valueOf(loan.getRepayment_amount());
            double currentValue = Double.valueOf(loan.getPaid_amount());
            // SeekBar takes ints, so the casts drop fractions: a max of 1200.75 becomes 1200 and
            // progress of 450.9 becomes 450.
            seekBar.setMax((int) (maxValue));
            seekBar.setProgress((int) (currentValue));
            // The same list backs the adapter and the expand and collapse listeners, which flag
            // its entries by group position.
            statements = loanDetail.getResult().getLoan_borrower().get(0).getLoan_statements();
           // The first borrower's total paid and the matched currency go to the adapter together
           // with the statements.
           statementAdapter = new LoanServicingAdapter(getActivity(), statements, loanDetail.getResult().getLoan_borrower().get(0).getTotal_paid(), currencyResult);
            expandableList.setAdapter(statementAdapter);
        }

    }

    /**
     * Attaches the touch, expand, collapse and pay handlers. This relies on showLoanDetail
     * having run first.
     */
    private void setupListeners() {
        // Returning true consumes every touch, so the user cannot drag the progress.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume all touches so the progress bar is display-only
                return true;
            }
        });

        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // The group position is used directly as an index into statements, so the
                // adapter's groups must match that list one to one and in order.
                statements.get(groupPosition).setChoose(true);
                // Refreshing lets the adapter redraw the group with its new chosen flag.
                statementAdapter.notifyDataSetChanged();
            }
        });
        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                statements.get(groupPosition).setChoose(false);
                statementAdapter.notifyDataSetChanged();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PaymentFragment is made on every tap and given the same home tab listener.
                PaymentFragment fragment= new PaymentFragment();
                fragment.setHomeFragment(listener);
                listener.pushChildFragment(fragment);;
            }
        });
        // The scroll view is set up with null as the second argument.
        AppUtils.setupScrollView(scrollView, null);
    }

}
