/*
 * Shows the offline teller's name and, when the submit button is tapped, posts is_online=Y to the
 * teller-status URL through SetOnlineTask. The navigator and the teller detail are set before the
 * view is created. The detail may be null, in which case no name is shown and no teller_detail_id
 * is sent. While the request runs the loading view is shown. A status_code of 13014 marks the
 * teller online in the session and closes the screen, and any other code shows the answer's
 * message in a toast.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.nearbyteller.TellerInfoDetail;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Tells a teller that they are offline and lets them go online again.
 */
public class TellerOfflineFragment extends AuthFragment {

    private View rootView;
    private HomeTabFragment navigator;
    private TellerInfoDetail tellerDetail;
    /**
     * Shown by SetOnlineTask.onStart and hidden first thing in onResponse, so the spinner covers
     * exactly the request.
     */
    private LoadingCompound loading;

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * May be null or lack a result; onViewCreated and the click handler both check before reading
     * it.
     */
    public void setTellerDetail(TellerInfoDetail tellerDetail) {
        this.tellerDetail = tellerDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.teller_offline_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.setupToolbar(o(), (Toolbar) rootView.findViewById(AppResources.Id.toolbar), backClickListener, this, false);
        loading = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        // Without a detail the name view keeps whatever the layout gives it.
        if (tellerDetail != null && tellerDetail.getResult() != null) {
            ((TextView) rootView.findViewById(AppResources.Id.teller_name)).setText(tellerDetail.getResult().getName());
        }
        rootView.findViewById(AppResources.Id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built on each tap, with the URL, method, parameters and headers
                // set before start().
                SetOnlineTask task = new SetOnlineTask();
                task.setUrl(getApiManager().getTellerStatusUrl(), getBaseActivity());
                task.setMethod("post");
                task.setContext(o());
                task.addParam("is_online", "Y");
                // Without a detail the request carries is_online alone.
                if (tellerDetail != null && tellerDetail.getResult() != null) {
                    task.addParam("teller_detail_id", tellerDetail.getResult().getTeller_detail_id());
                }
                // The headers carry the session token, or the UserPrefs token when the session has
                // none, together with the app id, version and language.
                task.setHeaders(AppUtils.getHeaders((Context) o()));
                task.start();
            }
        });
    }

    private class SetOnlineTask extends ApiTask {
        @Override
        protected void onStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Hidden before any check, so the spinner goes away whatever the answer.
            loading.hideLoading();
            // When o() is null, or no answer or body came, the method stops here with nothing else
            // changed.
            if (response == null || response.body == null || o() == null) return;
            JsonObject ret = (JsonObject) new JsonParser().parse(response.body);
            // Code 13014 is the only one that sets the online flag and leaves the screen. Every
            // other code goes to the toast below.
            if (ret.get("status_code").getAsInt() == 13014) {
                // The flag is stored before the screen is left.
                SessionHelper.getInstance(o()).setTellerOnline(true);
                getBaseActivity().onBackPressed();
            } else {
                // The server's own message text is shown as it came.
                Toast.makeText(o(), ret.get("message").getAsString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
