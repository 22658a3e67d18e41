/*
 * Builds and drives the settings screen under the account tab. On view creation, a background task
 * reads the cached country list, user login and language code from the session. From these it
 * derives the language choices for the user's country and the current language and country, then
 * builds the menu rows. After that, the list is bound to the rows and one click listener
 * dispatches on each row's pos code. Rows open web pages, the language picker, a share chooser, a
 * data-protection dialog or a log-out flow through the MeTabFragment navigator. A promo-code
 * request runs alongside the menu load, and log-out fires a user request and a status check before
 * clearing preferences and switching to the login screen.
 */
package com.obnomex.slide.userapp.fragment.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.IntCallback;
import com.obnomex.slide.userapp.chat.ChatSender;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.ContactPermissionDialog;
import com.obnomex.slide.userapp.fragment.LoginFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.intro.WelcomeFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.Setting;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Language;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.promotion.PromoCode;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

/**
 * The load task fills the fields below on a background thread, and the list's click listener reads
 * them on the main thread once onPostExecute has bound the adapter.
 */
public class SettingFragment extends AuthFragment  {

    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LoadingCompound loadingView;
    private ListView listView;

    /**
     * Assigned only by PromoCodeTask when the response's status code is 3670; otherwise it stays
     * null.
     */
    private String promoCode = null;

    /**
     * The toolbar back button and the row taps use this, so setNavigator must be called before
     * either is tapped, or those handlers throw NullPointerException.
     */
    private MeTabFragment navigator;
    private CountryList countryList;
    private NewUserLogin userLogin;
    /**
     * Both this and country are assigned together from the same language row in the load task. A
     * non-null country therefore comes with its language, and both stay null when the session
     * language code matches no row.
     */
    private Language language;
    private Result country;
    /**
     * Menu rows in display order. The tapped list index selects the row, and that row's pos code
     * selects the action.
     */
    ArrayList<Setting> settings;
    /**
     * Language options for the user's country. They are handed to LanguageFragment when the
     * language row is tapped.
     */
    ArrayList<Setting> languages;

    /**
     * Pos codes are identifiers stored on each row, not list indexes: the fingerprint row may be
     * absent, which shifts later indexes. These must stay final fields with literal values so they
     * remain constants usable as case labels in the click switch.
     */
    private final int posLanguage = 1;
    private final int posTerms = 2;
    private final int posFaq = 3;
    private final int posShare = 4;
    private final int posLogout = 5;
    private final int posContact = 6;
    private final int posFingerprint = 7;
    private final int posDataProtection = 9;

    // url
    private String termsUrl = "https://portal.example/terms";
    /**
     * The terms, FAQ and contact defaults below apply to project ids with no mapping. initViews
     * remaps contact and terms, and the FAQ, terms and project-7 contact URLs are remapped again
     * when their rows are tapped.
     */
    private String faqUrl = "https://portal.example/faq";
    private String contactUrl = "https://portal.example/#contact";

    /**
     * Takes the host that owns the fragment stack; this screen pushes pages onto it and resets it.
     */
    public void setNavigator(MeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Needs rootView from onCreateView, and onViewCreated calls it before anything that shows the
     * loading view.
     */
    public void initViews() {
        toolbar = rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back resets the whole navigator stack rather than popping a single fragment.
                navigator.resetStack();
            }
        });

        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        listView = (ListView) rootView.findViewById(AppResources.Id.lv);
        loadingView = rootView.findViewById(AppResources.Id.ld);

        // Only contact and terms are remapped here, for projects 3, 6 and 8 to 12. Project 7 gets
        // its contact URL at tap time, and the FAQ URL is chosen only when its row is tapped.
        if (AppConfig.projectId == 3) {
            contactUrl = "https://portal.example/partner3";
            termsUrl = "https://portal.example/partner3terms";
        }else if (AppConfig.projectId == 6) {
            contactUrl = "https://portal.example/partner6";
            termsUrl = "https://portal.example/partner6terms";
        } else if (AppConfig.projectId == 8) {
            contactUrl = "https://portal.example/partner8contact";
            termsUrl = "https://portal.example/partner8terms";
        }else if (AppConfig.projectId == 9) {
            contactUrl = "https://portal.example/partner9contact";
            termsUrl = "https://portal.example/partner9terms";
        }else if (AppConfig.projectId == 10) {
            contactUrl = "https://portal.example/partner10contact";
            termsUrl = "https://portal.example/partner10terms";
        }else if (AppConfig.projectId == 11) {
            contactUrl = "https://portal.example/partner11contact";
            termsUrl = "https://portal.example/partner11terms";
        }else if (AppConfig.projectId == 12) {
            contactUrl = "https://portal.example/partner12contact";
            termsUrl = "https://portal.example/partner12terms";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(AppResources.Layout.setting_layout,container,false);
        return rootView;
    }

    /**
     * Order matters: initViews must run first so that loadingView exists before PromoCodeTask's
     * onStart and the load task's onPreExecute call show on it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(),"Screen: Setting");
        initViews();
        loadPromoCode();

        // The session is read and the rows are built off the main thread. Binding to the list
        // happens in onPostExecute on the main thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The return value is ignored; loadSettings works only through the fragment
                // fields.
                loadSettings();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onLoaded(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before doInBackground, so the spinner is visible while
                // the rows are built.
                loadingView.show();
            }

            // Two separate try blocks keep a failure in deriving the languages from stopping the
            // menu rows from being built. For example, a null country list throws in the first
            // block, leaving languages empty and language and country null, while the second block
            // still builds every row.
            protected  Void loadSettings(Void... params) {
                try{
                        settings = new ArrayList<Setting>();
                        languages = new ArrayList<Setting>();
                        countryList = SessionHelper.getInstance(getActivity()).getCountryList();
                        userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                        // Finds the country whose code equals the user's host-address country,
                        // ignoring case. For example, a user country "id" matches a result code
                        // "ID". The break stops after the first match, so only that country's
                        // languages are collected.
                        for (Result r : countryList.getResult()) {
                            if (userLogin.getResult().getUser().getHostAddress().getCountry().toString().compareToIgnoreCase(r.getCode()) == 0) {
                                for (Language lan : r.getLanguages()) {
                                    Setting set = new Setting();
                                    set.setName(lan.getName());
                                    set.setLangcode(lan.getCode());
                                    set.setLang(lan);
                                    set.setCountry(r);
                                    set.setImgRes(AppResources.DrawableRes.md_transparent);
                                    // contains is case-sensitive, so only names holding "Burmese"
                                    // exactly are left out of the options; they are still built
                                    // but never added.
                                    if (!lan.getName().contains("Burmese")) {
                                        languages.add(set);
                                    }
                                }
                                break;
                            }
                        }

                        // The language code last stored in the session picks which option counts
                        // as current.
                        String languageCode = SessionHelper.getInstance(getActivity()).getLanguageCode();

                        if (languages.size() > 0){
                            // There is no break, so if two options share a code ignoring case, the
                            // last one in list order supplies language and country.
                            for (Setting set : languages){
                                if (set.getLangcode().compareToIgnoreCase(languageCode)==0){
                                    language = set.getLang();
                                    country = set.getCountry();
                                }
                            }
                        }
                    }catch(Exception ex){ex.printStackTrace();}

                    // Rows are appended in display order: language, terms, data protection, FAQ,
                    // contact, share, fingerprint when available, then log-out.
                    try {
                    settings = new ArrayList<>();
                    Setting setting1 = new Setting();
                    String lang = getString(AppResources.StringRes.language);
                    // When unicode display is off, this label and the other labels handled the
                    // same way are passed through ViewHelper's encode before display.
                    if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                        lang = ViewHelper.getInstance(getActivity()).encode(lang);
                    }
                    setting1.setName(lang);
                    setting1.setPos(posLanguage);
                    setting1.setImgRes(AppResources.DrawableRes.slide_tab_settings_unselected);
                    settings.add(setting1);

                    Setting setting2 = new Setting();
                    String tnc = getString(AppResources.StringRes.terms_and_conditions);
                    if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                        tnc = ViewHelper.getInstance(getActivity()).encode(tnc);
                    }
                    setting2.setName(tnc);
                    setting2.setPos(posTerms);
                    setting2.setImgRes(AppResources.DrawableRes.slide_tab_settings_unselected);
                    settings.add(setting2);

                    Setting setting3 = new Setting();
                    setting3.setName(getActivity().getString(AppResources.StringRes.data_protection_conscent));
                    setting3.setPos(posDataProtection);
                    setting3.setImgRes(AppResources.DrawableRes.slide_tab_settings_unselected);
                    settings.add(setting3);

                    Setting setting4 = new Setting();
                    String faq = getString(AppResources.StringRes.faq);
                    if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                        faq = ViewHelper.getInstance(getActivity()).encode(faq);
                    }
                    setting4.setName(faq);
                    setting4.setPos(posFaq);
                    setting4.setImgRes(AppResources.DrawableRes.slide_tab_settings_unselected);
                    settings.add(setting4);

                    Setting setting6 = new Setting();
                    String contactus = getString(AppResources.StringRes.contactus);
                    if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                        contactus = ViewHelper.getInstance(getActivity()).encode(contactus);
                    }
                    setting6.setName(contactus);
                    setting6.setPos(posContact);
                    setting6.setImgRes(AppResources.DrawableRes.slide_tab_settings_unselected);
                    settings.add(setting6);

                    Setting setting5 = new Setting();
                    String share = getString(AppResources.StringRes.tell_a_friend);
                    if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                        share = ViewHelper.getInstance(getActivity()).encode(share);
                    }
                    setting5.setName(share);
                    setting5.setImgRes(AppResources.DrawableRes.slide_tab_settings_unselected);
                    setting5.setPos(posShare);
                    settings.add(setting5);



                     // The fingerprint row is added only when the device reports fingerprint
                     // support. It is the only row flagged with a switch.
                     if (AppUtils.isFingerprintAvailable(SettingFragment.this.getActivity())) {
                        Setting setting7 = new Setting();
                        setting7.setName(getString(AppResources.StringRes.enable_fingerprint_login));
                        setting7.setPos(posFingerprint);
                        setting7.setImgRes(AppResources.DrawableRes.ic_fingerprint);
                        setting7.setHaveSwitch(true);
                        settings.add(setting7);
                    }


                    Setting setting8 = new Setting();
                    String logout = getString(AppResources.StringRes.Logout);
                    if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                        logout = ViewHelper.getInstance(getActivity()).encode(logout);
                    }
                    setting8.setName(logout);
                    setting8.setPos(posLogout);
                    setting8.setImgRes(AppResources.DrawableRes.slide_tab_settings_unselected);
                    settings.add(setting8);
                    }catch(Exception ex){ex.printStackTrace();}




                return null;
            }

            // Called from onPostExecute on the main thread. The spinner is hidden before the
            // attachment check, and the method returns if the fragment is no longer attached,
            // because getString and getActivity-based calls below need a live activity.
            protected  void onLoaded(Void result) {
                super.onPostExecute(result);
                loadingView.hideLoading(true);
                if (getActivity() == null) return;

                try {
                    if (countryList!=null) {
                        LanguageAdapter adapter = new LanguageAdapter(SettingFragment.this.getActivity(), settings);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            }
                        });

                    }

                }catch(Exception ex){}

                // Setting the adapter and listener here replaces any pair set in the block above,
                // so this listener handles every tap.
                LanguageAdapter adapter = new LanguageAdapter(SettingFragment.this.getActivity(), settings);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes settings, which must still be the list the adapter was
                        // built from. The row's pos code, not its index, picks the case.
                        switch (settings.get(position).getPos()) {

                            case posFingerprint:
                                // If fingerprint is enabled in the session, the switch in the
                                // tapped row is set to unchecked when a secret is stored and to
                                // checked otherwise. If fingerprint is not enabled, only a message
                                // is shown.
                                if (SessionHelper.getInstance(getActivity()).isFingerprintEnabled()){
                                    Switch fingerprintSwitch = (Switch) view.findViewById(AppResources.Id.mSwitch);
                                    if (fingerprintSwitch!=null) {
                                        if (UserPrefs.getInstance(getActivity()).hasSecret()) {
                                            fingerprintSwitch.setChecked(false);
                                        } else {
                                            fingerprintSwitch.setChecked(true);
                                        }
                                    }
                                } else {
                                    AppUtils.showMessage(getActivity(), getString(AppResources.StringRes.no_fingerprint_setup_msg));
                                }
                                break;
                            case posContact:
                                // The contact, FAQ and terms rows share this shape: with no
                                // network, a message is shown; otherwise the URL for the project
                                // is picked and a web page is pushed.
                                if (!AppUtils.isNetworkAvailable(SettingFragment.this.getActivity())) {
                                    CommonHelper.showMessageRes(getActivity(), AppResources.StringRes.no_connection);
                                }else {
                                    // This assignment persists in the field, so project 7 keeps
                                    // this contact URL for later taps too.
                                    if (AppConfig.projectId == 7) {
                                            contactUrl = "https://portal.example/partner7";
                                    }

                                    // When no session language matched, country is null and the
                                    // tap does nothing.
                                    if (country != null) {
                                    WebPageFragment intro2 = new WebPageFragment();
                                    intro2.setTitle2(getString(AppResources.StringRes.contactus));
                                    intro2.setLoadMode(2);
                                    // String.format receives the country code and then the
                                    // language code. A URL with %s specifiers gets them filled in
                                    // order, and a URL without specifiers comes back unchanged
                                    // because Java ignores extra format arguments.
                                    intro2.setUrl(String.format(contactUrl, country.getCode(), language.getCode()));
                                    navigator.pushFragment(intro2);
                                        AppUtils.trackEvent(getActivity(),"Users","Contactu App Help Desk","");
                                    }

                                }
                                break;
                            case posLanguage:
                                // The picker receives the full country list, the filtered options
                                // for the user's country and the navigator as its host.
                                LanguageFragment languageFragment = new LanguageFragment();
                                languageFragment.setCountryList(countryList);
                                languageFragment.setSettings(languages);
                                languageFragment.setHost(navigator);
                                navigator.pushFragment(languageFragment);
                                break;
                            case posFaq:
                                if (!AppUtils.isNetworkAvailable(SettingFragment.this.getActivity())) {
                                    CommonHelper.showMessageRes(getActivity(), AppResources.StringRes.no_connection);
                                }else {

                                    // FAQ URLs are mapped only at tap time. Projects not listed
                                    // here, including 6, keep the default.
                                    if (AppConfig.projectId == 3) {
                                        faqUrl = "https://portal.example/partner3faq";
                                    } else if (AppConfig.projectId == 7) {
                                        faqUrl = "https://portal.example/partner7faq";
                                    } else if (AppConfig.projectId == 8) {
                                        faqUrl = "https://portal.example/partner8faq";
                                    }else if (AppConfig.projectId == 9) {
                                        faqUrl = "https://portal.example/partner9faq";
                                    }else if (AppConfig.projectId == 10) {
                                        faqUrl = "https://portal.example/partner10faq";
                                    }else if (AppConfig.projectId == 11) {
                                        faqUrl = "https://portal.example/partner11faq";
                                    }else if (AppConfig.projectId == 12) {
                                        faqUrl = "https://portal.example/partner12faq";
                                    }

                                    if (country != null) {
                                        WebPageFragment faqFragment = new WebPageFragment();
                                        faqFragment.setTitle2(getString(AppResources.StringRes.faq));
                                        faqFragment.setLoadMode(2);
                                        faqFragment.setUrl(String.format(faqUrl, country.getCode(), language.getCode()));
                                        navigator.pushFragment(faqFragment);
                                        AppUtils.trackEvent(getActivity(),"Users","View FAQ","");
                                    }
                                }
                                break;
                            case posTerms:
                                if (!AppUtils.isNetworkAvailable(SettingFragment.this.getActivity())) {
                                    CommonHelper.showMessageRes(getActivity(), AppResources.StringRes.no_connection);
                                }else {

                                    // Repeats the initViews mapping for terms and adds project 7,
                                    // which initViews does not cover.
                                    if (AppConfig.projectId == 3) {
                                        termsUrl = "https://portal.example/partner3terms";
                                    } else if (AppConfig.projectId == 7) {
                                        termsUrl = "https://portal.example/partner7terms";
                                    }else if (AppConfig.projectId == 6) {
                                        termsUrl = "https://portal.example/partner6terms";
                                    }else if (AppConfig.projectId == 8) {
                                        termsUrl = "https://portal.example/partner8terms";
                                    }else if (AppConfig.projectId == 9) {
                                        termsUrl = "https://portal.example/partner9terms";
                                    }else if (AppConfig.projectId == 10) {
                                        termsUrl = "https://portal.example/partner10terms";
                                    }else if (AppConfig.projectId == 11) {
                                        termsUrl = "https://portal.example/partner11terms";
                                    }else if (AppConfig.projectId == 12) {
                                        termsUrl = "https://portal.example/partner12terms";
                                    }


                                    if (country != null) {
                                        WebPageFragment termsFragment = new WebPageFragment();
                                        termsFragment.setTitle2(getString(AppResources.StringRes.tnc));
                                        termsFragment.setLoadMode(2);
                                        termsFragment.setUrl(String.format(termsUrl, country.getCode(), language.getCode()));
                                        navigator.pushFragment(termsFragment);
                                        AppUtils.trackEvent(getActivity(),"Users","View Terms and Conditions","");
                                    }
                                }
                                break;
                            case posDataProtection:

                                // The dialog reports the user's choice as an int through the
                                // callback.
                                final ContactPermissionDialog dialog = new ContactPermissionDialog(SettingFragment.this.getActivity(), new IntCallback() {
                                    @Override
                                    public void onIntValue(int i) {
                                        // Only DECLINE triggers any action; every other value is
                                        // ignored.
                                        if (i == ContactPermissionDialog.DECLINE) {

                                            // -- delete user data
                                            SessionHelper.getInstance(getActivity()).setDataProtectionAccepted(true);
                                            clearAllData();

                                        }

                                    }
                                });

                                // Not cancelable, so the dialog closes only through one of its
                                // choices.
                                dialog.setCancelable(false);
                                dialog.show();

                                break;
                            case posShare:

                                // The initial value is overwritten in every branch below. Project
                                // 7, project 1 and project 3 get fixed strings, and every other
                                // project gets a template formatted with the app name.
                                String shareMessage = getString(AppResources.StringRes.share_download);
                                if ( AppConfig.projectId == 7) {
                                    shareMessage = getString(AppResources.StringRes.cashNow_share_download);
                                }else if (AppConfig.projectId == 1) {
                                    shareMessage = getString(AppResources.StringRes.share_download);
                                }else if (AppConfig.projectId == 3) {
                                    shareMessage = getString(AppResources.StringRes.bni_tell_a_friend);
                                }else {
                                    shareMessage = String.format(getString(AppResources.StringRes.moneyexchange_share_download),getString(AppResources.StringRes.app_name));
                                }

                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(AppResources.StringRes.app_name));
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                // createChooser makes the system always show the app picker,
                                // titled with the share_via string, instead of using a default
                                // handler.
                                startActivity(Intent.createChooser(sendIntent, getContext().getString(AppResources.StringRes.share_via)));

                                AppUtils.trackEvent(getActivity(),"Users","Refer App to Friend","");
                                break;
                            case posLogout:
                                // The confirmation text is encoded the same way as the row labels
                                // when unicode display is off.
                                String title = getString(AppResources.StringRes.logout_message);

                                if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                                    title = ViewHelper.getInstance(getActivity()).encode(title);
                                }

                                // The confirmation is shown only while the fragment is attached;
                                // otherwise a tap on log-out does nothing.
                                if (SettingFragment.this.getActivity() != null) {
                                    CommonHelper.showConfirmMessage(getActivity(), title, new CommonHelper.PositiveCallback() {
                                        @Override
                                        public void onPositive() {
                                            // Log-out work runs in its own task after the user
                                            // confirms. Its event is tracked right away, without
                                            // waiting for the task.
                                            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                                                @Override
                                                protected Void doInBackground(Void... params) {
                                                    clearUserData();
                                                    return null;
                                                }

                                                @Override
                                                protected void onPostExecute(Void result) {
                                                    onUserDataCleared(result);
                                                }

                                                @Override
                                                protected void onPreExecute() {
                                                    super.onPreExecute();
                                                    loadingView.show();
                                                    // Both requests start on the main thread before
                                                    // clearUserData runs, so they read the auth headers
                                                    // and the stored secret before log-out touches
                                                    // preferences.
                                                    requestUser();
                                                    sendStatusCheck();
                                                }

                                                protected Void clearUserData(Void... params) {
                                                    // UserPrefs log-out runs on the background thread.
                                                    UserPrefs.getInstance(getActivity()).logout(getActivity());
                                                    return null;
                                                }

                                                protected void onUserDataCleared(Void result) {
                                                    super.onPostExecute(result);
                                                    try {
                                                        loadingView.hide();
                                                        // The back stack is emptied first, so the login
                                                        // fragment with mode 102 becomes the only screen.
                                                        // Exceptions are swallowed so that a detached
                                                        // fragment at this point does not crash.
                                                        getBaseActivity().popAllFragments();
                                                        LoginFragment loginFragment = new LoginFragment();
                                                        loginFragment.setLoginMode(102);
                                                        getBaseActivity().replaceFragment(loginFragment);
                                                        // The chat disconnect is sent after the screen
                                                        // switch.
                                                        ChatSender.sendDisconnect(getActivity());
                                                    }catch(Exception ex){}
                                                }

                                            });

                                            AppUtils.trackEvent(getActivity(),"Users","Logout","");



                                        }
                                    });
                                }

                                break;

                        }

                    }
                });
            }
        });

    }

    /**
     * On API 19 and up, ActivityManager.clearApplicationUserData wipes the app's data and stops
     * the app. Older versions run the shell command pm clear for this package. Failures are only
     * printed, and the flag and navigation below run only if the process is still alive
     * afterwards.
     */
    private void clearAllData() {

        // -- clear all data
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
            } else {
                Runtime.getRuntime().exec("pm clear " + this.getActivity().getApplicationContext().getPackageName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        SessionHelper.getInstance(this.getActivity()).setDataProtectionAccepted(true);
        // -- go back to the welcome screen
        WelcomeFragment fragment = new WelcomeFragment();
        // The welcome screen gets a fresh HomeTabFragment as its navigator.
        fragment.setNavigator(new HomeTabFragment());
        this.getBaseActivity().replaceFragment(fragment);
    }

    /**
     * Sends a GET to the user URL with the app's auth headers. ApiResultHandler shows the loading
     * view when it starts.
     */
    public void requestUser() {
        ApiResultHandler resultHandler = new ApiResultHandler();
        resultHandler.setContext(this.getActivity());
        resultHandler.setUrl(getApiManager().getUserUrl(), this.getBaseActivity());
        resultHandler.setMethod("get");
        resultHandler.setHeaders(AppUtils.getHeaders(getActivity()));
        resultHandler.execute();
    }

    /**
     * Posts the fixed project_id "3" and the stored secret as user_id to the fingerprint status
     * URL, with no OkHttpProvider passed. Any exception is swallowed, so log-out continues even if
     * this request cannot be built.
     */
    public void sendStatusCheck() {
        try {
            StatusCheckHandler resultHandler = new StatusCheckHandler();
            resultHandler.setUrl(ApiClient.getInstance(this.getActivity()).getFingerprintStatusUrl(), (OkHttpProvider) null);
            resultHandler.setMethod("post");
            String sessionId = UserPrefs.getInstance(this.getActivity()).getSecret();
            resultHandler.addParam("project_id", "3");
            resultHandler.addParam("user_id", sessionId);
            resultHandler.execute();
        } catch (Exception e) {
        }

    }

    /**
     * Handles the user request made during log-out and shows the loading view when the request
     * starts.
     */
    public class ApiResultHandler extends ApiTask {
        public ApiResultHandler() {
        }

        protected void onStart() {
            SettingFragment.this.loadingView.show();
        }

        protected void onResponse(ApiResponse apiResponse) {
            // The loading view is hidden and the error shown only when handleResponse returns
            // true. Otherwise it stays visible. An answer after log-out has left the screen is dropped.
            if (getActivity() != null && AppUtils.isResponseValid(apiResponse, SettingFragment.this.getActivity(), SettingFragment.this)) {
                SettingFragment.this.loadingView.hide();
                handleError(this, apiResponse);
            }

        }
    }

    /**
     * Parses the body and reads status_code, but takes no action for 7005, 7003 or any other code.
     * Only a parse failure, or a missing status_code, which makes get return null, reaches the
     * catch and is logged under "setting".
     */
    public class StatusCheckHandler extends ApiTask {
        public StatusCheckHandler() {
        }

        protected void onStart() {
        }

        protected void onResponse(ApiResponse apiResponse) {
            if (apiResponse != null) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject json = (JsonObject)parser.parse(apiResponse.body);
                    if (json.get("status_code").getAsInt() == 7005) {
                        ;
                    } else if (json.get("status_code").getAsInt() != 7003) {
                        ;
                    }
                } catch (Exception e) {
                    AppUtils.logException(SettingFragment.this.getActivity(), "setting", e.toString());
                }
            }

        }
    }


    /**
     * Shows the loading view while the promo request runs and hides it on any response, including
     * null.
     */
    private class PromoCodeTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.show();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hide();
            if (response!=null) {
                try {
                    Gson gson = new GsonBuilder().create();
                    PromoCode promoCode = gson.fromJson(response.body, PromoCode.class);
                    // Only status 3670 stores the code. A body that fails to parse, or a missing
                    // promo info object, ends in the catch and leaves promoCode unchanged.
                    if (promoCode.getStatusCode() == 3670) {
                        SettingFragment.this.promoCode = promoCode.getPromoCodeInfo().getCode();
                    }
                }catch(Exception ex){ex.printStackTrace();}
            }
        }
    }

    /**
     * Posts to the promo-code URL with the app's auth headers. It is started from onViewCreated,
     * so it runs alongside the menu load task.
     */
    private void loadPromoCode(){
        PromoCodeTask promoCodeTask = new PromoCodeTask();
        promoCodeTask.setUrl(getApiManager().getPromoCodeUrl(),getBaseActivity());
        promoCodeTask.setMethod("post");
        promoCodeTask.setContext(getActivity());
        promoCodeTask.setHeaders(AppUtils.getHeaders(getActivity()));
        promoCodeTask.execute();
    }
}
