/*
 * Shows a group loan's rules page in a WebView loaded from the rule URL in the borrower detail.
 * Links the page follows load in the same WebView, with the loading view shown until the page
 * finishes. Downloads go to a VIEW intent. setBorrowerDetail must be called before the view is
 * created; if the detail or its rule is missing, handleException receives the error and no page
 * loads. The accept button starts disabled while the views are bound and is enabled after setup,
 * but its bottom container is then hidden.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.GroupLoanBorrowerDetail;

import pasca.common.lib.helper.LoadingCompound;

public class GroupLoanRulesFragment extends AuthFragment{

    private View rootView;
    private WebView webView;
    private LoadingCompound loadingView;
    private AppCompatButton acceptButton;
    private LinearLayout bottomContainer;
    private TextView reminderText;
    private GroupLoanBorrowerDetail borrowerDetail;
    private boolean pendingFlag=false;

    private int layoutId = AppResources.Layout.fragment_loan_group_rules_layout;
    private HomeTabFragment listener;


    /**
     * onViewCreated reads the rule URL from this, so it has to be set before the view is created.
     */
    public void setBorrowerDetail(GroupLoanBorrowerDetail borrowerDetail) {
        this.borrowerDetail = borrowerDetail;
    }

    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Looks up the views and leaves the accept button disabled and unclickable until onViewCreated
     * has run the WebView setup.
     */
    private void bindViews() {

        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        loadingView = rootView.findViewById(AppResources.Id.ld);
        webView = rootView.findViewById(AppResources.Id.wv);
        acceptButton = rootView.findViewById(AppResources.Id.btnAccept);
        bottomContainer = rootView.findViewById(AppResources.Id.LLBottomContainer);
        reminderText = rootView.findViewById(AppResources.Id.tvReminder);

        acceptButton.setClickable(false);
        acceptButton.setEnabled(false);

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);
        bindViews();

        // Every step that touches the WebView or borrowerDetail sits in one try, so a failure at
        // any step also skips loading the rules URL.
        try {

            webView.getSettings().setAppCacheEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.addJavascriptInterface(new HistoryBridge(), "history");
            webView.setBackgroundColor(Color.TRANSPARENT);

            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Loads the URL into this same WebView and returns true to mark it as handled
                    // here, so navigation does not leave the screen.
                    GroupLoanRulesFragment.this.webView.loadUrl(url);
                    GroupLoanRulesFragment.this.loadingView.showLoading();
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    // Runs for each page that finishes, ending the loading view started in
                    // shouldOverrideUrlLoading.
                    GroupLoanRulesFragment.this.loadingView.hideLoading(true);
                }
            });
            webView.setDownloadListener(new DownloadListener()
            {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
                {
                    // Downloads are handed to an external viewer
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });

            // Throws if the borrower detail, its result or its rule is null, and the catch block
            // below handles that.
            webView.loadUrl(borrowerDetail.getResult().getRule().getUrl());

        } catch(Exception e) {
            AppUtils.handleException(o(),e);
        }

        // Runs even when the setup above failed, so the button always ends up enabled, although
        // its container is hidden on the next line.
        acceptButton.setBackgroundResource(AppResources.DrawableRes.rounded_shape);
        acceptButton.setClickable(true);
        acceptButton.setEnabled(true);
        bottomContainer.setVisibility(View.GONE);
    }

    // Empty object exposed to page scripts under the name "history"
    private class HistoryBridge
    {
        HistoryBridge()
        {
        }
    }
}
