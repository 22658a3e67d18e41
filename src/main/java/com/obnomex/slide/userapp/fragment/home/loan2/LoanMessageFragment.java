/*
 * Fetches an HTML message for one loan and shows it in a WebView. setLoanId must be called before
 * the view is created, because loadMessage sends loanId as the loan_id query parameter. The
 * response's result string is loaded as HTML. The loading view stays up until the page reports
 * full progress, or it switches to an error state that can re-run the request.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.salary.employer.UploadPhoto;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class LoanMessageFragment extends AuthFragment {

    private View rootView;
    private LoadingCompound loadingView;
    private WebView webView;
    private UploadPhoto uploadPhoto;
    private String loanId;
    private HomeTabFragment homeTab;

    private int layoutId = AppResources.Layout.loan_fragment_message_details;

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public void setHomeTab(HomeTabFragment homeTab) {
        this.homeTab = homeTab;
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        webView = (WebView) rootView.findViewById(AppResources.Id.wv);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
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
        loadMessage();
    }

    private void loadMessage() {
        MessageTask task = new MessageTask();
        // Sends an authenticated GET. A null loanId goes into addParam unchanged.
        task.setUrl(getApiManager().getLoanMessageUrl(), getBaseActivity());
        task.setContext(o());
        task.setMethod("get");
        task.addParam("loan_id", loanId);
        task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
        task.start();
    }

    private class MessageTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            String err = null;
            try {
                // The error text is read before the validity check so the catch block below can
                // show it.
                err = AppUtils.getErrorMessage(o(), response);
                if (!AppUtils.isResponseValid(response, o(), LoanMessageFragment.this)) {
                    return;
                }

                Gson gson = new Gson();
                uploadPhoto = gson.fromJson(response.body, UploadPhoto.class);

                // Only this status code counts as success. Any other code is turned into an
                // exception carrying err, so it reaches the same error handling as a parse
                // failure.
                if (uploadPhoto.getStatusCode() == 16002) {
                    loadWebView();
                } else {
                    throw new Exception(err);
                }
            } catch (Exception e) {
                // Without o(), the view only hides the loader. With o(), the error view is shown
                // only when there is an error text, and otherwise the loader is simply hidden.
                if (o() == null) {
                    loadingView.hide();
                } else {
                    if (!AppUtils.isEmpty(err)) {
                        loadingView.showLoading();
                        // Registers loadMessage as the start-loading callback, so the next load
                        // started from this view re-runs the whole request.
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                loadMessage();
                            }
                        });
                        loadingView.showError("", err);
                    } else {
                        loadingView.hide();
                    }
                }
            }
        }
    }

    protected void loadWebView() {
        // The base URL is null, and the HTML comes straight from the parsed result string.
        webView.loadDataWithBaseURL(null, uploadPhoto.getResult(), "text/html", "UTF-8", null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The loader shown in onPreExecute is hidden only once the page reaches 100
                // percent.
                if (progress == 100) {
                    loadingView.hide();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL in the same view keeps tapped links inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        });

    }
}
