/*
 * Shows a form for first and last name and, when the create button is tapped, validates both
 * fields and posts them with the session's access token through an ApiTask. The task's response
 * callback hides the loading view and lets AppUtils reject invalid responses. It then parses the
 * body as an AbyUrlResult: status code 4514 opens the returned URL in a WebPageFragment pushed
 * onto the navigator, and any other code shows the server's message. The navigator must be set
 * through setNavigator before a 4514 response arrives, because the callback both pushes onto it
 * and makes it the page's detail listener.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.abyUrl.AbyUrlResult;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class AccountCreateFragment extends AuthFragment {

  /**
   * Passed to setupToolbar as the back handler; sends the base activity to its home fragment.
   */
  View.OnClickListener backListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      getBaseActivity().showHomeFragment();
    }
  };
  private View rootView;
  private Toolbar toolbar;
  private LoadingCompound loadingView;
  private Button createButton;
  private EditText firstNameField;
  private EditText lastNameField;
  /**
   * Parent tab fragment that receives the web page on success; stays null until setNavigator is
   * called.
   */
  private HomeTabFragment navigator;

  public void setNavigator(HomeTabFragment navigator) {
    this.navigator = navigator;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Kept in a field because initViews looks up every child through rootView, so onCreateView
    // must have run before initViews.
    rootView = inflater.inflate(AppResources.Layout.abyaccount_create_layout, container, false);
    return rootView;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initViews();
  }

  /**
   * Called from onViewCreated; it binds loadingView, which the task's onStart and onResponse use,
   * so it must run before any create request starts.
   */
  public void initViews() {
    loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
    toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
    firstNameField = (EditText) rootView.findViewById(AppResources.Id.etFirstName);
    lastNameField = (EditText) rootView.findViewById(AppResources.Id.etlastName);
    createButton = (Button) rootView.findViewById(AppResources.Id.create_account);

    // setup toolbar
    AppUtils.setupToolbar(getActivity(), toolbar, backListener, this, false);

    createButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        createAccount();
      }
    });
  }

  /**
   * Nothing is sent unless the Form passes every Validate added to it; each name field gets its
   * own b_2 validator built from the activity.
   */
  public void createAccount() {

    Validate fnCaptchaValidation = new Validate(firstNameField);
    fnCaptchaValidation.addValidator(new b_2(getActivity()));
    Validate lnCaptchaValidation = new Validate(lastNameField);
    lnCaptchaValidation.addValidator(new b_2(getActivity()));

    Form docValidator = new Form();
    docValidator.addValidates(fnCaptchaValidation);
    docValidator.addValidates(lnCaptchaValidation);
    if (docValidator.validate()) {
      CreateAccountTask task = new CreateAccountTask();
      task.setUrl(getApiManager().getAbyAccountUrl(), getBaseActivity());
      task.setContext(getActivity());
      // The body carries a fixed code plus both names exactly as typed, with no trimming.
      task.addParam("code", "ABY");
      task.addParam("first_name", firstNameField.getText().toString());
      task.addParam("last_name", lastNameField.getText().toString());
      task.setMethod("post");
      // Headers come from AppUtils and use whatever access token the session holds at the moment
      // of the tap.
      task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
      task.start();
    }
  }

  /**
   * Inner task that reads this fragment's loadingView, activity and navigator from its callbacks.
   */
  private class CreateAccountTask extends ApiTask {

    @Override protected void onStart() {
      loadingView.showLoading();
    }

    @Override protected void onResponse(ApiResponse response) {
      loadingView.hideLoading();
      try {
        // A rejected response ends here; AppUtils receives this fragment as well as the activity.
        if (!AppUtils.isResponseValid(response, getActivity(), AccountCreateFragment.this)) {
          return;
        }
        Gson gson = new GsonBuilder().create();
        AbyUrlResult result = gson.fromJson(response.body, AbyUrlResult.class);
        // Only status 4514 leads to the web page; every other code falls through to the message
        // branch.
        if (result.getStatus_code() == 4514) {
          WebPageFragment fragment = new WebPageFragment();
          fragment.setTitle2(getString(AppResources.StringRes.shop));
          fragment.setLoadMode(2);
          fragment.setUrl(result.getResult().getUrl());
          fragment.setForceLoad(false);
          fragment.setInDetailMode(true);
          // The navigator serves as both the page's detail listener and the stack it is pushed
          // onto.
          fragment.setDetailListener(navigator);
          navigator.pushChildFragment(fragment);
        } else {
          AppUtils.showMessage(getActivity(), result.getMessage());
        }
      } catch (Exception e) {
        // Any failure while parsing or building the page, such as a body that does not match
        // AbyUrlResult or a missing result object, is logged and leaves the screen unchanged.
        loadingView.hideLoading();
        e.printStackTrace();
      }
    }
  }
}
