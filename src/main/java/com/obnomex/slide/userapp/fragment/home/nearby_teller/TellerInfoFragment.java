/*
 * Teller dashboard. It fires two independent posts for the teller profile and the outstanding
 * requests, and all tasks share one loading indicator. A profile reply with status 13002 fills the
 * header, rating and avatar, and appends the teller's services to the service list. It also
 * reveals the online checkbox, set from is_online. The checkbox undoes its own tap, asks for
 * confirmation, then posts the opposite status. Only a reply of 13014 flips the box and records
 * the new state in SessionHelper. A requests reply of 13034 installs a new adapter on the request
 * list.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter.OutstandingRequestAdapter;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter.ServiceAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.nearbyteller.OutstandingRequestList;
import com.obnomex.slide.userapp.model.nearbyteller.TellerInfoDetail;
import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class TellerInfoFragment extends AuthFragment {
    private View rootView;
    private HomeTabFragment navigator;
    private TextView tellerNameView, tellerIdView, serviceNumView,
            editView, emptyView;
    private RatingBar ratingBar;
    private ImageView userPhoto;
    private List<com.obnomex.slide.userapp.model.nearbyteller.Service> services;
    private List<OutstandingRequestList.Request> requests;
    private ServiceAdapter serviceAdapter;
    private OutstandingRequestAdapter requestAdapter;
    private ExpandedListView serviceList, requestList;
    private Toolbar toolbar;
    private WebView noteView;
    private CheckBox onlineCheck;
    private TellerInfoDetail tellerInfo;
    private LoadingCompound loading;
    private int layoutId = AppResources.Layout.mobile_teller_info_fragment;
    /**
     * runAction dispatches on these four distinct values; any other value does nothing.
     */
    private int codeLoadInfo = 100, codeGoOnline = 101, codeGoOffline = 102, codeLoadRequests = 103;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * initViews binds the views that both following calls use. loadTellerInfo
     * creates the service list and adapter that the info load later appends to.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Find Agent");
        initViews();
        loadTellerInfo();
        setListeners();
    }

    /**
     * A null info is ignored, but a non-null one must carry a result, since every field is read
     * from it.
     */
    private void bindTellerInfo(TellerInfoDetail info) {
        if (info != null) {
            TellerInfoDetail.ResultBean teller = info.getResult();
            tellerNameView.setText(teller.getName());
            tellerIdView.setText(teller.getAccountID());
            serviceNumView.setText(teller.getNumber_of_service());
            ratingBar.setStar(Integer.valueOf(teller.getRate()).intValue());
            ProfileImageUrl img = teller.getProfile_image_url();
            // Any exception while loading the avatar is swallowed, for example a null
            // profile_image_url. The rest of the binding still runs, and the placeholder drawable
            // is passed as the fallback.
            try {
                ImageLoader2.loadRoundedImage(getActivity(), img.getUrl().getO(),
                        userPhoto, AppResources.DrawableRes.slide_image_avatar);
            } catch (Exception x) {

            }
            if (teller.getTeller_service_list() != null) {
                // Appends to the list that loadTellerInfo created empty, then has the adapter
                // redraw. A null service list leaves the list empty.
                services.addAll(teller.getTeller_service_list());
                serviceAdapter.notifyDataSetChanged();
            }
            // The checkbox is hidden by initViews and shown only here. The status toggle can
            // therefore be reached only after a profile with status 13002 has been bound.
            onlineCheck.setVisibility(View.VISIBLE);
            onlineCheck.setChecked("Y".equalsIgnoreCase(info.getResult().getIs_online()));
        }
    }

    /**
     * The list and its adapter must exist before the info task returns, because bindTellerInfo
     * appends to services and notifies serviceAdapter.
     */
    private void loadTellerInfo() {
        services = new ArrayList<>();
        serviceAdapter = new ServiceAdapter(getActivity(), services);
        serviceList.setAdapter(serviceAdapter);

        // The two posts are not ordered, and either may finish first.
        runAction(codeLoadInfo);
        runAction(codeLoadRequests);
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * online is the state before the tap. When currently online, the prompt offers going offline,
     * and the reverse.
     */
    private void toggleOnline(final boolean online) {
        // If the fragment is detached, no prompt is shown and nothing is posted.
        if (getActivity() != null) {
            //change status
            String message = online ? getResources().getString(AppResources.StringRes.be_offline) :
                    getResources().getString(AppResources.StringRes.be_online);
            CommonHelper.showConfirmMessage(getActivity(), message, new CommonHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    // Runs only after the user confirms. Cancelling posts nothing, and the
                    // checkbox keeps the pre-tap state that the click handler restored.
                    if (online) {
                        runAction(codeGoOffline);
                    } else {
                        runAction(codeGoOnline);
                    }
                }
            });

        }
    }

    /**
     * Both status posts send is_online as "Y" or "N". teller_detail_id is added only once a
     * profile reply has been stored in tellerInfo. Only the two load tasks set a timeout of 120.
     */
    private void runAction(int action) {
        if (action == codeLoadInfo) {
            LoadTellerInfoTask task = new LoadTellerInfoTask();
            task.setUrl(getApiManager().getTellerInfoUrl(), getBaseActivity());
            task.setMethod("post");
            task.setContext(getActivity());
            task.setTimeout(120);
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.execute();
        } else if (action == codeGoOnline) {
            SetOnlineTask task = new SetOnlineTask();
            task.setUrl(getApiManager().getTellerStatusUrl(), getBaseActivity());
            task.setMethod("post");
            task.setContext(getActivity());
            task.addParam("is_online", "Y");
            if (tellerInfo != null) {
                task.addParam("teller_detail_id", tellerInfo.getResult().getTeller_detail_id());
            }
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.execute();
        } else if (action == codeGoOffline) {
            SetOfflineTask task = new SetOfflineTask();
            task.setUrl(getApiManager().getTellerStatusUrl(), getBaseActivity());
            task.setMethod("post");
            task.setContext(getActivity());
            task.addParam("is_online", "N");
            if (tellerInfo != null) {
                task.addParam("teller_detail_id", tellerInfo.getResult().getTeller_detail_id());
            }
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.execute();
        } else if (action == codeLoadRequests) {
            LoadRequestsTask task = new LoadRequestsTask();
            task.setUrl(getApiManager().getOutstandingRequestsUrl(), getBaseActivity());
            task.setMethod("post");
            task.setContext(getActivity());
            task.setTimeout(120);
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.execute();
        }
    }

    private void setListeners() {
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit dismisses this screen first and then pushes the service editor onto the
                // navigator.
                AddServiceFragment nextFragment = new AddServiceFragment();
                nextFragment.setHomeNavigator(navigator);
                getBaseActivity().onBackPressed();
                navigator.pushChildFragment(nextFragment);
            }
        });
        onlineCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so this line restores
                // the pre-tap state. For example, a checked box tapped becomes unchecked, is set
                // back to checked here, and toggleOnline(true) then asks about going offline.
                onlineCheck.setChecked(!onlineCheck.isChecked());
                toggleOnline(onlineCheck.isChecked());
            }
        });
    }

    private void initViews() {
        userPhoto = (ImageView) rootView.findViewById(AppResources.Id.user_photo);
        noteView = (WebView) rootView.findViewById(AppResources.Id.webview_note);
        // The HTML note comes from a string resource. The asset base URL lets relative references
        // in it resolve against the app's assets.
        noteView.loadDataWithBaseURL("file:///android_asset/", getString(AppResources.StringRes.note_mobile_teller),
                "text/html", "utf-8", null);

        emptyView = (TextView) rootView.findViewById(AppResources.Id.tv_empty);
        loading = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        tellerNameView = (TextView) rootView.findViewById(AppResources.Id.teller_name);
        tellerIdView = (TextView) rootView.findViewById(AppResources.Id.teller_id);
        serviceNumView = (TextView) rootView.findViewById(AppResources.Id.service_num);
        editView = (TextView) rootView.findViewById(AppResources.Id.tv_edit);
        ratingBar = (RatingBar) rootView.findViewById(AppResources.Id.ratingbar);
        // The rating starts at zero and keeps that value until a profile is bound.
        ratingBar.setStar(0.0F);

        serviceList = (ExpandedListView) rootView.findViewById(AppResources.Id.lv_teller_details);
        requestList = (ExpandedListView) rootView.findViewById(AppResources.Id.lv_outstanding_requests);
        // The empty text shows while the request list has no adapter or the adapter holds no rows.
        requestList.setEmptyView(emptyView);
        (onlineCheck = (CheckBox) rootView.findViewById(AppResources.Id.check)).setVisibility(View.GONE);

        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(AppResources.DrawableRes.slide_backbtn));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
    }

    /**
     * Reverses the effect of going online. It runs only after the user confirmed going offline.
     */
    private class SetOfflineTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loading.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loading.hideLoading();
            if (response != null && response.body != null) {
                JsonParser parser = new JsonParser();
                JsonObject ret = (JsonObject) parser.parse(response.body);
                int status = ret.get("status_code").getAsInt();
                if (status == 13014) {
                    SessionHelper.getInstance(getActivity()).setTellerOnline(false);
                    // The box still shows the pre-tap state, so flipping it yields the new state.
                    // Checked (online) becomes unchecked once the server accepts.
                    onlineCheck.setChecked(!onlineCheck.isChecked());
                } else {
                    // On any other status the box keeps its old state and the server's message is
                    // shown.
                    Toast.makeText(getActivity(), ret.get("message").getAsString(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Mirror of SetOfflineTask for going online. It runs only after the user confirmed going
     * online.
     */
    private class SetOnlineTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loading.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loading.hideLoading();
            if (response != null && response.body != null) {
                JsonParser parser = new JsonParser();
                JsonObject ret = (JsonObject) parser.parse(response.body);
                int status = ret.get("status_code").getAsInt();
                if (status == 13014) {
                    SessionHelper.getInstance(getActivity()).setTellerOnline(true);
                    // Flipping the restored pre-tap state turns an unchecked box into a checked
                    // one once the server accepts.
                    onlineCheck.setChecked(!onlineCheck.isChecked());
                } else {
                    Toast.makeText(getActivity(), ret.get("message").getAsString(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * On status 13034 the request rows are replaced with a fresh adapter, which is given the
     * navigator.
     */
    private class LoadRequestsTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loading.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loading.hideLoading();
            if (response != null && response.body != null) {
                AppUtils.log(getActivity(), "GetOutstandingListTask: " + response.body);
                Gson gson = new GsonBuilder().create();
                OutstandingRequestList data = gson.fromJson(response.body, OutstandingRequestList.class);
                // Any other status leaves the list as it was, so the empty view stays visible on
                // first load.
                if (data.getStatus_code() == 13034) {
                    requests = data.getResult();
                    requestAdapter = new OutstandingRequestAdapter(getActivity(), requests, navigator);
                    requestList.setAdapter(requestAdapter);
                }
            }
        }
    }

    /**
     * Loads the teller profile, stores it in tellerInfo, and binds it when the status allows.
     */
    private class LoadTellerInfoTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loading.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loading.hideLoading();
            if (response != null && response.body != null) {
                Gson gson = new GsonBuilder().create();
                AppUtils.log(getActivity(), "GetTellerInfoTask : " + response.body);
                // The parsed profile is stored before its status is checked. The status posts can
                // then send teller_detail_id even when this reply is not 13002, though the
                // checkbox only appears after a 13002 bind.
                tellerInfo = gson.fromJson(response.body, TellerInfoDetail.class);
                if (tellerInfo.getStatus_code() == 13002) {
                    bindTellerInfo(tellerInfo);
                }
            }
        }
    }
}
