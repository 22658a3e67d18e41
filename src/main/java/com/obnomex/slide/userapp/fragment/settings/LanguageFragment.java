/*
 * Shows a list of languages and, on a tap, applies the chosen one and saves it. setSettings,
 * setCountryList and setHost must be called before the view is created. The list is filled from
 * settings only when countryList is non-null, and host is needed to push the font picker. A tap
 * stores the full language code in the session. The app then either switches the activity to part
 * of that code or, for MY-MM, pushes FontCheckerFragment to finish the switch. In both cases
 * ChangeLanguageTask posts the code to the server, using this fragment's loading view for progress
 * and errors.
 */
package com.obnomex.slide.userapp.fragment.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources.Id;
import com.obnomex.slide.userapp.AppResources.Layout;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.Setting;
import com.obnomex.slide.userapp.model.countrylist.CountryList;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/* Class : LanguageFragment
 * Lets the user pick the app language
 * and saves the choice on the server.
 * */
public class LanguageFragment extends AuthFragment {

    /* UI Variables */
    private View rootView;
    private LoadingCompound loading;
    private ListView listView;

    private  MeTabFragment host;

    private ArrayList<Setting> settings;

    private CountryList countryList;

    //region Constructor
    public LanguageFragment() {
        // Required empty public constructor
    }
    //endregion

    //region Set Country List
    public void setCountryList(CountryList countryList){
        this.countryList = countryList;
    }
    //endregion

    //region Set Settings
    public void setSettings(ArrayList<Setting> settings){
        this.settings = settings;
    }
    //endregion

    //region Set Host Fragment
    public void setHost(MeTabFragment host){
        this.host = host;
    }
    //endregion

    //region Overrides
    public void initViews(){
        //Find UI
        Toolbar toolbar = (Toolbar)rootView.findViewById(Id.toolbar);
        AppUtils.setupToolbar(getActivity(),toolbar,backClickListener,this,false);

        LinearLayout rootLayout = (LinearLayout)rootView.findViewById(Id.LLRoot);
        AppUtils.setupRootLayout(getActivity(),rootLayout);

        listView = (ListView)rootView.findViewById(Id.lv);
        loading = (LoadingCompound)rootView.findViewById(Id.ld);

        TextView title = (TextView)rootView.findViewById(Id.tbTitle);

        ViewHelper.getInstance(getActivity()).applyStyle(new View[]{title});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(Layout.languagefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceViews) {
        super.onViewCreated(view, savedInstanceViews);

        initViews();

        // doInBackground does nothing, so the list is built in onPostExecute, on the main thread
        // after the task completes.
        AppUtils.executeTask(new AsyncTask<Void,Void,Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result){
                super.onPostExecute(result);

                try {
                    // countryList only gates the list; the rows come from settings.
                    if (countryList != null){
                        LanguageAdapter adapter = new LanguageAdapter(getActivity(),settings);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                                try {
                                    String langcode = settings.get(position).getLangcode();
                                    SessionHelper.getInstance(getActivity()).setLanguageCode(langcode);
                                    SessionHelper.getInstance(getActivity()).setLanguageCode(langcode);
                                    // Codes other than MY-MM (ignoring case) switch at once, using
                                    // characters 3 and 4 lowercased; for a code such as AB-CD that
                                    // gives cd. A code shorter than five characters throws, and
                                    // the catch below takes it.
                                    if (settings.get(position).getLangcode().compareToIgnoreCase("MY-MM") != 0) {
                                        String languageCode = settings.get(position).getLangcode().substring(3, 5).toLowerCase();
                                        SessionHelper.getInstance(getActivity()).setUnicodeEnabled(true);
                                        getBaseActivity().a(languageCode);
                                        SessionHelper.getInstance(getActivity()).setLanguage(languageCode);
                                    } else {
                                        // MY-MM gives my from its first two characters. The font
                                        // picker receives that code and applies it, so the switch
                                        // waits for the user's font choice.
                                        String languageCode = settings.get(position).getLangcode().substring(0, 2).toLowerCase();
                                        FontCheckerFragment fontChecker = new FontCheckerFragment();
                                        fontChecker.setHost(host);
                                        fontChecker.setLanguageCode(languageCode);
                                        host.pushFragment(fontChecker);
                                    }
                                    // Both branches send the full code, not the shortened one, to
                                    // the server.
                                    saveLanguage(langcode);
                                    SessionHelper.getInstance(getActivity()).setCacheTime(2);
                                    AppUtils.trackEvent(getActivity(), "Users", "Change Language", settings.get(position).getLang().getName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                             }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //endregion

    //region Save Language
    private void saveLanguage(String languageCode){
        // Each save builds a new task, and its callbacks drive this fragment's loading view.
        ChangeLanguageTask changeLangTask = new ChangeLanguageTask();
        changeLangTask.setContext(getActivity());
        changeLangTask.setUrl(getApiManager().getLanguageUpdateUrl(),getBaseActivity());
        changeLangTask.setMethod("post");
        changeLangTask.setUrl(AppUtils.buildLanguageUrl((Context) getActivity(), languageCode));
        // Sends the code under the language parameter, with the app's headers, as a POST.
        changeLangTask.addParam("language", languageCode);
        changeLangTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        changeLangTask.start();
    }

    //endregion

    //region Inner Classes
    private class ChangeLanguageTask extends ApiTask {

        /**
         * Being an inner class, the task reaches the fragment's loading view, which onStart shows
         * while the request runs.
         */
        @Override
        protected void onStart() {
            loading.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            // Loading is hidden first, so an error shown below takes its place.
            loading.hideLoading();
            String userMsg = null;
            // An error is shown only when one of these two calls throws. If getErrorMessage
            // finished before the throw, userMsg is shown; otherwise the error is blank.
            try {
                userMsg = AppUtils.getErrorMessage(LanguageFragment.this.getActivity(), response);
                AppUtils.isResponseValid(response,LanguageFragment.this.getActivity(),LanguageFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
                if (!CommonHelper.isNullOrBlank(userMsg)){
                    loading.showError("",userMsg);
                }else{
                    loading.showError("","");
                }
            }
        }
    }
    //endregion
}
