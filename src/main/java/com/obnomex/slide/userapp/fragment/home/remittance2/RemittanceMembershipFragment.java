/*
 * Shows the remittance companies the user can join as a member, each marked with the user's
 * verification status. When the view is created, the fragment requests the user profile list
 * first. After that result is handled, it requests the company list. Both tasks store their parsed
 * results in fields of the fragment. A background step merges each company with its matching
 * profile entry by service provider id, removes companies by code and by name, and saves the list
 * to the session. Only then does the list view get its adapter. Tapping a row opens a dialog with
 * a web page built from that company's code.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany;
import com.obnomex.slide.userapp.model.userprofilelist.UserProfileList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class RemittanceMembershipFragment extends AuthFragment {

    private View rootView;
    private ListView listView;
    private LoadingCompound loadingView;
    /**
     * The two request codes select which task loadData starts; any other value starts nothing.
     */
    private final int companyRequestCode = 103;
    private final int profileRequestCode = 105;
    /**
     * Holds the parsed company list. It is filtered in place off the main thread and then shared
     * by the adapter and the row click handler.
     */
    private RemittanceCompany remittanceCompany;
    private RemittanceCompanyAdapter companyAdapter;
    /**
     * Set by the profile task and read by the background merge. It stays null if the profile
     * request never parsed, and the merge's per-company catch covers that case.
     */
    private UserProfileList userProfileList;

    /**
     * Must run after onCreateView, because it reads the views from rootView.
     */
    private void bindViews() {
        loadingView = rootView.findViewById(AppResources.Id.ld);
        listView = rootView.findViewById(AppResources.Id.lv);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.fragment_my_remittance_membership, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // The profile request goes first so that the profile list, if it loads, is already set
        // when the company merge reads it.
        loadData(profileRequestCode);
    }

    /**
     * The argument is compared with the two request codes. The company request sends only headers,
     * while the profile request also turns on the task's response cache under the key
     * "getUserProfileList".
     */
    public void loadData(int color) {
        if (color == companyRequestCode) {
            RemittanceCompanyTask companyTask = new RemittanceCompanyTask();
            companyTask.setUrl(ApiClient.getService(getBaseActivity()).getCompanyListUrl(),getBaseActivity());
            companyTask.setMethod("get");
            companyTask.setActivity(getBaseActivity());
            companyTask.setHeaders(AppUtils.getHeaders(getBaseActivity()));
            companyTask.execute();
        } else if (color == profileRequestCode) {
            UserProfileTask profileTask = new UserProfileTask();
            profileTask.setUrl(ApiClient.getService(getActivity()).getUserProfileUrl(),getBaseActivity());
            profileTask.setMethod("get");
            profileTask.setActivity(getActivity());
            profileTask.setCache(getActivity(), true, "getUserProfileList", 86400);
            profileTask.setUseCache(true);
            profileTask.setHeaders(AppUtils.getHeaders(getActivity()));
            profileTask.execute();
        }
    }

    /**
     * Builds a dialog with a WebView for one company and shows it right away.
     */
    @SuppressLint("JavascriptInterface")
    private void showWebDialog(String merchantId) {
        final Dialog dialog = new Dialog(getActivity(), AppResources.StyleIds.RemcoDialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AppResources.Layout.payatstore_dialog, null, false);
        final LoadingCompound dialogLoading = layout.findViewById(AppResources.Id.ld);
        dialogLoading.showLoading();
        final Button closeButton = layout.findViewById(AppResources.Id.btn);
        final WebView webView = layout.findViewById(AppResources.Id.wvStore);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // JavaScript is needed for the script call in onPageFinished. DOM storage and database
        // support are turned on alongside it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each opening of the dialog load the page again instead of from the
        // WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        try {
            // The company code is appended to a fixed base URL. Any exception from loadUrl is
            // dropped.
            webView.loadUrl("https://remit.example/" + merchantId);
        } catch (Exception e) {

        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dialogLoading.hideLoading();
                // Once the page has loaded, the loading indicator hides and the page's body height
                // is passed to resizeTheProduct on the object registered as MyApp.
                webView.loadUrl("javascript:MyApp.resizeTheProduct(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }
        });
        try {
            // Registers this fragment under the name MyApp, the name the injected script calls.
            webView.addJavascriptInterface(this, "MyApp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeButton.setText(getString(AppResources.StringRes.request_detail_close_request_close));
        closeButton.setTextColor(getResources().getColor(AppResources.ColorRes.White));
        closeButton.setBackgroundResource(AppResources.ColorRes.PinkHot);

        dialog.setContentView(layout);

        // The window gets 10 px padding on each side, is centered, and wraps its content, so the
        // dialog takes the size of the inflated layout.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(10, 10, 10, 10);

        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(AppResources.StyleIds.dialogWindowAnim);

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wlp);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the user's profile list into userProfileList and then chains to the company request.
     */
    private class UserProfileTask extends ApiTask {

        private Activity activity;
        public void setActivity(Activity a) {
            activity = a;
        }

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();
            try {
                // If validation fails through its callback, the app restarts; that callback casts
                // the activity, so it must be a SuperMainActivity. When isResponseValid returns
                // false, no company request follows.
                if (AppUtils.isResponseValid(response, activity, new ForceUpdateCallback() {
                    @Override
                    public void onNoUpdate() {}
                    @Override
                    public void onUpdateResult(ForceUpdate forceUpdate) {}
                    @Override
                    public void onFailure() {
                        AppUtils.restartApp((SuperMainActivity) activity);
                    }
                })) {
                    final Gson gson = new GsonBuilder().create();
                    userProfileList = gson.fromJson(response.body, UserProfileList.class);
                    // Any status code other than 4154 is turned into an exception, so the catch
                    // below handles it like a parse failure.
                    if (!(userProfileList.getStatusCode() == 4154)) {
                        throw new Exception(activity.getString(AppResources.StringRes.show_error));
                    }
                    // The company request starts only here, after the profile result has been
                    // stored, so the merge sees it.
                    loadData(companyRequestCode);
                }
            } catch (Exception e) {
                // The company list is loaded even when the profile list fails
                loadData(companyRequestCode);
            }
        }

    }



    /**
     * Loads the company list, merges profile status into it, filters it, and fills the list view.
     */
    private class RemittanceCompanyTask extends ApiTask {

        private Activity activity;
        public void setActivity(Activity a) {
            activity = a;
        }

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            try {
                try {
                    if (AppUtils.isResponseValid(response, activity, new ForceUpdateCallback() {
                        @Override
                        public void onNoUpdate() {}
                        @Override
                        public void onUpdateResult(ForceUpdate forceUpdate) {}
                        @Override
                        public void onFailure() {
                            AppUtils.restartApp((SuperMainActivity) activity);
                        }
                    })) {
                        final Gson gson = new GsonBuilder().create();
                        remittanceCompany = gson.fromJson(response.body, RemittanceCompany.class);
                        // Any status code other than 4313 throws. The catch further down then
                        // shows the response's error message both on the loading view and as a
                        // message.
                        if (!(remittanceCompany.getStatusCode() == 4313)) {
                            throw new Exception(activity.getString(AppResources.StringRes.show_error));
                        }
                        // Merging and filtering run in doInBackground. The adapter is built in
                        // onPostExecute, on the UI thread, only after the list is final.
                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                loadingView.hideLoading();
                                // The adapter receives the same remittanceCompany object that the
                                // click handler below indexes into.
                                companyAdapter = new RemittanceCompanyAdapter(getActivity(), remittanceCompany);
                                companyAdapter.setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Each row's tag holds its position as text, which is
                                            // parsed and used as an index into the filtered list.
                                            // For example, tag "2" selects the third remaining
                                            // company. A bad tag or index is caught and printed.
                                            String companyCode = remittanceCompany.getResult().get(Integer.parseInt(view.getTag().toString())).getCompanyCode();
                                            showWebDialog(companyCode);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                listView.setAdapter(companyAdapter);
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Attach the user's profile status to each company and drop excluded company codes
                                for (int i = 0; i < remittanceCompany.getResult().size(); i++) {
                                    // The try sits inside the loop, so a failure such as a null
                                    // userProfileList marks only the current company unverified
                                    // and the loop goes on.
                                    try {
                                        for (com.obnomex.slide.userapp.model.userprofilelist.Result result: userProfileList.getResult()) {
                                            // Matching is by service provider id, ignoring case.
                                            // If several profile entries match one company, the
                                            // last one decides its status.
                                            if (remittanceCompany.getResult().get(i).getServiceProviderId().equalsIgnoreCase(result.getRemittanceCompany().getServiceProviderId())) {
                                                remittanceCompany.getResult().get(i).setUserStatus(result);
                                                // A company counts as verified only when the status
                                                // text equals "verified", ignoring case.
                                                if (result.getUserStatus().equalsIgnoreCase("verified")) {
                                                    remittanceCompany.getResult().get(i).setVerified(true);
                                                } else {
                                                    remittanceCompany.getResult().get(i).setVerified(false);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        remittanceCompany.getResult().get(i).setVerified(false);
                                    }
                                    // Companies with either excluded code are removed. The i--
                                    // makes the next pass look at the element that shifted into
                                    // slot i. For example, with three companies and a match at
                                    // index 1, i drops to 0 and is then increased back to 1, which
                                    // now holds the former third company.
                                    if (remittanceCompany.getResult().get(i).getCompanyCode().equalsIgnoreCase("BNI")
                                    || remittanceCompany.getResult().get(i).getCompanyCode().equalsIgnoreCase("GPL")) {
                                        remittanceCompany.getResult().remove(i);
                                        i--;
                                    }
                                }
                                // Remove companies whose name mentions an excluded company, one per pass
                                int j = remittanceCompany.getResult().size();
                                for (int i = 0; i < j; i++) {
                                    for (int a = 0 ; a < remittanceCompany.getResult().size();a++) {
                                        // These name checks use contains, which is case-sensitive,
                                        // unlike the code checks above.
                                        if (remittanceCompany.getResult().get(a).getName().contains("BNI")) {
                                            remittanceCompany.getResult().remove(a);
                                            break;
                                        } else if (remittanceCompany.getResult().get(a).getName().contains("GPL")) {
                                            remittanceCompany.getResult().remove(a);
                                            break;
                                        } else if (remittanceCompany.getResult().get(a).getName().contains("SIR")) {
                                            remittanceCompany.getResult().remove(a);
                                            break;
                                        } else if (remittanceCompany.getResult().get(a).getName().contains("Haratan")) {
                                            remittanceCompany.getResult().remove(a);
                                            break;
                                        }
                                    }
                                }
                                // The list is saved after the merge and both removals, so the
                                // session holds the same list the adapter shows.
                                SessionHelper.getInstance(activity).saveRemittanceCompany(remittanceCompany);
                                return null;
                            }
                        });
                    }
                } catch (Exception e) {
                    loadingView.showMessage("", AppUtils.getErrorMessage(getActivity(), response));
                    AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), response));
                }
            } catch (Exception e) {
                // This outer catch covers exceptions thrown while the error message itself is
                // being shown.
                e.printStackTrace();
            }
        }
    }
}
