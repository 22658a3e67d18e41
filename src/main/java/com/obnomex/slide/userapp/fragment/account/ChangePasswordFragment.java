/*
 * Changes the password: the old, new and confirm fields must pass validation, and the new and
 * confirm values must each satisfy AppUtils.isValidPassword and be equal. The old and new
 * passwords are then trimmed, RSA-encrypted through UserPrefs and posted. Status 3719 shows the
 * server message and goes back, and other statuses show the message and stay. If encryption
 * throws, the stack trace is printed and no request starts.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.forgotpassword.ForgotPassword;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/*
This Page displays the functionality for changing the password
 */
public class ChangePasswordFragment extends AuthFragment {
    /**
     * Chooses the only branch in sendRequest.
     */
    private final int requestCode = 101;
    private final int layoutResId = AppResources.Layout.changepasswordfragment_layout;
    /**
     * The confirm field is compared with the new password on this screen and is never sent.
     */
    private ClearableEditText oldPasswordField, newPasswordField, confirmPasswordField;
    /**
     * Inflated in onCreateView; initViews reads every child view from it.
     */
    private View rootView;
    private MeTabFragment navigator;
    private LoadingCompound loadingView;
    private AppCompatButton submitButton;

    public void setListener(MeTabFragment changePasswordListener)
    {
        navigator = changePasswordListener;
    }

    /*
    This method is for setting the toolbar, rootLayout, password fields and submit button
     */
    public void initViews()
    {
        Toolbar toolbar = (Toolbar)rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        RelativeLayout rootLayout = (RelativeLayout)rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(o(),rootLayout);
        loadingView = (LoadingCompound)rootView.findViewById(AppResources.Id.ld);
        oldPasswordField = (ClearableEditText)rootView.findViewById(AppResources.Id.etOldPassword);
        newPasswordField = (ClearableEditText)rootView.findViewById(AppResources.Id.etNewPassword);
        confirmPasswordField = (ClearableEditText)rootView.findViewById(AppResources.Id.etConfirmNewPassword);
        submitButton = (AppCompatButton)rootView.findViewById(AppResources.Id.btnSubmit);

    }

    //This method is for setting the view for the page
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

/*
        This method is for checking the criterias when the submit button is clicked
        */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(o(),"Screen: Change Password");
        initViews();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                e oldPassword = new e(oldPasswordField);
                oldPassword.a(new b_2(o()));

                e newPassword = new e(newPasswordField);
                newPassword.a(new b_2(o()));

                e confirmPassword = new e(confirmPasswordField);
                confirmPassword.a(new b_2(o()));

                c_2 validators = new c_2();
                validators.a(oldPassword);
                validators.a(newPassword);
                validators.a(confirmPassword);
                // After validators.a() passes, checks stop at the first failure; each check that
                // passes clears that field's error before the next one runs.
                if (validators.a()) {
                    if (!AppUtils.isValidPassword(newPasswordField.getText().toString()))
                        newPasswordField.setError(AppUtils.getInvalidPasswordMessage(o()));
                    else
                    {
                        newPasswordField.setError(null);
                        if (!AppUtils.isValidPassword(confirmPasswordField.getText().toString())) {
                            confirmPasswordField.setError(AppUtils.getInvalidPasswordMessage(o()));
                        }
                        else
                        {
                            confirmPasswordField.setError(null);
                            // A mismatch is shown as a message, not as a field error, and no
                            // request is sent.
                            if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString()))
                                CommonHelper.showMessage(o(), getResources().getString(AppResources.StringRes.passwordnotmatch));
                            else
                            {
                                sendRequest(requestCode);
                                AppUtils.trackEvent(o(),"Users","Change Password","");
                            }
                        }
                    }
                }
            }
        });
    }
    public void sendRequest(int requestType)
    {
        if (requestType == requestCode) {
            UpdatePasswordTask updatePasswordTask = new UpdatePasswordTask();
            updatePasswordTask.setUrl(this.getApiManager().getChangePasswordUrl(), this.getBaseActivity());
            updatePasswordTask.setContext(o());
            updatePasswordTask.setMethod("post");
            updatePasswordTask.setHeaders(AppUtils.getHeaders(o()));
            try {
                // Both passwords are trimmed before encryption, while validation ran on the
                // untrimmed text.
                updatePasswordTask.addPostParam("old_password", UserPrefs.getInstance(o()).rsaEncrypt(o(), oldPasswordField.getText().toString().trim()));
                updatePasswordTask.addPostParam("new_password", UserPrefs.getInstance(o()).rsaEncrypt(o(), newPasswordField.getText().toString().trim()));
                // Starts only after both encryptions succeed; any listed exception skips start, so
                // the loading view never appears and the user sees no error.
                updatePasswordTask.start();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
        }
    }

    private class UpdatePasswordTask extends ApiTask
    {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            // The loading view is hidden before any result check, so it clears on every response
            // path.
            loadingView.hideLoading(true);
            if (AppUtils.isResponseValid(response, o(), ChangePasswordFragment.this)) {
                // Read before parsing so a parse failure can still show the server's error text.
                final String errorMessage = AppUtils.getErrorMessage(o(), response);
                try {
                    Gson build= new GsonBuilder().create();
                    ForgotPassword passwordResult = build.fromJson(response.body, ForgotPassword.class);
                    // Only status 3719 closes the screen; every other status leaves the fields
                    // filled so the user can try again.
                    if (passwordResult.getStatusCode() == 3719)
                    {
                        CommonHelper.showMessage(o(), passwordResult.getMessage());
                        getBaseActivity().onBackPressed();
                    }
                    else
                        CommonHelper.showMessage(o(), passwordResult.getMessage());
                } catch (Exception e) {
                    // Shows the server error text if there is any, else an error view with blank
                    // text.
                    if (!CommonHelper.isNullOrBlank(errorMessage))
                        loadingView.showError("", errorMessage);
                    else
                        loadingView.showError("", "");
                }

            }


        }
    }
}
