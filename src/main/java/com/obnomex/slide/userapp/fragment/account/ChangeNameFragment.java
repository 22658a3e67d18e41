/*
 * Lets the user change their display name: the field must pass validation, be at least three
 * characters and satisfy AppUtils.isValidName, and then the trimmed name is posted. On status 3025
 * the new name is written into the cached login object, UserPrefs and the session on a background
 * thread, and the server message is then shown on the UI thread before going back. setUserLogin
 * must be called before a successful response arrives, because the background step updates that
 * object in place.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/*
This Page displays the functionality for changing the display name
 */
public class ChangeNameFragment extends AuthFragment {
    /**
     * Inflated in onCreateView and used by initViews to find the child views, so it must exist
     * before initViews runs.
     */
    private View rootView;
    private MeTabFragment navigator;
    private final int requestCode = 102;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private EditText nameField;
    private LoadingCompound loadingView;
    private AppCompatButton submitButton;
    private TextView termLabel, termsText;
    /**
     * Cached login object whose user name is replaced in place and saved again after a successful
     * update.
     */
    private NewUserLogin userLogin;

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setListener(MeTabFragment changeNameListener)
    {
        navigator = changeNameListener;
    }

    /*
    This method is for setting the toolbar, rootLayout, name field, labels and submit button
     */
    public void initViews()
    {
        toolbar = (Toolbar)rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        rootLayout = (RelativeLayout)rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(o(),rootLayout);
        nameField = (EditText)rootView.findViewById(AppResources.Id.etName);
        termLabel = (TextView)rootView.findViewById(AppResources.Id.tvTerm);
        // The label shows the name prompt, and the terms text is hidden on this screen.
        termLabel.setText(getResources().getString(AppResources.StringRes.pleaseinputname));
        termsText = (TextView)rootView.findViewById(AppResources.Id.tvTerms);
        termsText.setVisibility(View.GONE);
        submitButton = (AppCompatButton)rootView.findViewById(AppResources.Id.btnSubmit);
        loadingView = (LoadingCompound)rootView.findViewById(AppResources.Id.ld);
    }

    //This method is for setting the view for the page
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(AppResources.Layout.changenamefragment_layout, container, false);
        return rootView;
    }

    /*
        This method is for checking the criterias when the submit button is clicked
        */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(o(),"Screen: Change Name");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                e validator = new e(nameField);
                validator.a(new b_2(o()));
                c_2 validators = new c_2();
                validators.a(validator);
                // Checks run in order and stop at the first failure: fewer than 3 characters shows
                // the displayname error (e.g. "Al"), then isValidName, and only then the request;
                // the length counts untrimmed text, while the request sends trimmed text.
                if (validators.a())
                {
                    if (nameField.getText().length() < 3)
                        nameField.setError(getResources().getString(AppResources.StringRes.displayname));
                    else if (!AppUtils.isValidName(nameField.getText().toString())) {
                        // The old error is cleared before the invalid-name message is set.
                        nameField.setError(null);
                        nameField.setError(AppUtils.getInvalidNameMessage(o()));
                    } else {
                        nameField.setError(null);
                        sendRequest(requestCode);
                        AppUtils.trackEvent(o(),"Users","Update Name","");
                    }
                }
            }
        });
    }

    public void sendRequest(int requestType)
    {
        // Only requestCode sends the update; other values do nothing.
        if (requestType == requestCode) {
            UpdateNameTask updateNameTask = new UpdateNameTask();
            updateNameTask.setUrl(this.getApiManager().getChangeNameUrl(), this.getBaseActivity());
            updateNameTask.setContext(o());
            updateNameTask.setMethod("post");
            updateNameTask.setHeaders(AppUtils.getHeaders(o()));
            // The name is trimmed, so outer spaces are never sent.
            updateNameTask.addPostParam("display_name", nameField.getText().toString().trim());
            updateNameTask.start();
        }
    }
    public class UpdateNameTask extends ApiTask
    {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading(true);

            if (AppUtils.isResponseValid(response, o(), ChangeNameFragment.this)) {
                // Final so the AsyncTask below can reach it in its own catch.
                final String errorMessage = AppUtils.getErrorMessage(o(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    final ProfileItem profile = gson.fromJson(response.body, ProfileItem.class);
                    // Only status 3025 counts as success; any other status shows the server
                    // message and the screen stays open.
                    if (profile.getStatusCode().intValue() == 3025) {
                            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                                // Filled in onPreExecute on the UI thread, because doInBackground
                                // runs off that thread and must not read the EditText. The field
                                // text is stored trimmed, matching the value the request sent.
                                String name;

                                @Override
                                protected Void doInBackground(Void... params) {

                                    // name was read on the UI thread in onPreExecute; here it goes
                                    // into the login object, UserPrefs and the saved session, in
                                    // that order.
                                    userLogin.getResult().getUser().setName(name);
                                    UserPrefs.getInstance(o()).setDisplayName(name);
                                    SessionHelper.getInstance(o()).saveUserLogin(userLogin);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    // Runs on the UI thread after the save: shows the server
                                    // message and goes back, or shows the error view if that
                                    // throws.
                                    super.onPostExecute(aVoid);
                                    try {
                                        CommonHelper.showMessage(o(), profile.getMessage());
                                        getBaseActivity().onBackPressed();
                                    } catch (Exception e) {
                                        if (!CommonHelper.isNullOrBlank(errorMessage))
                                            loadingView.showError("", errorMessage);
                                        else
                                            loadingView.showError("", "");
                                    }
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    name = nameField.getText().toString().trim();
                                }
                            });
                    } else
                        CommonHelper.showMessage(o(), profile.getMessage());
                } catch (Exception e) {
                    if (!CommonHelper.isNullOrBlank(errorMessage))
                        loadingView.showError("", errorMessage);
                    else
                        loadingView.showError("", "");
                }
            }
        }
    }
}
