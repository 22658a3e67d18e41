/*
 * Base fragment that keeps the results of eight API calls. These are provinces, cities, countries,
 * country currencies, attributes, menu access, payment modes and remittance attributes.
 * checkDataExpiry decides whether to reload. fetchData(114) runs in two phases. First it reads
 * each task's saved cache on loadExecutor. It then zips the eight requests into one
 * CombinedAPIResultForHome and copies its strings into the package-private fields. Finally it
 * writes the results back to the caches on resultExecutor. f() registers two broadcast receivers
 * and g() unregisters the instances it created, so the two are meant to alternate; the
 * loading-view helpers update loadingView for retry and error states.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.StringCache;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AttributesTask;
import com.obnomex.slide.userapp.helper.CityTask;
import com.obnomex.slide.userapp.helper.CountryCurrencyTask;
import com.obnomex.slide.userapp.helper.CountryListTask;
import com.obnomex.slide.userapp.helper.MenuAccessTask;
import com.obnomex.slide.userapp.helper.PaymentModeTask;
import com.obnomex.slide.userapp.helper.ProvinceTask;
import com.obnomex.slide.userapp.helper.RemittanceAttributesTask;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.CombinedAPIResultForHome;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.CacheModel;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func8;

/**
 * Abstract: subclasses implement setHomeTab, which HomeTabFragment calls with itself, and may
 * override the empty onEwalletTriggered hook.
 */
public abstract class HomeDataFragment extends AuthFragment{
    protected View rootView;
    /**
     * Each instance has its own single-thread executor here, so cache loads from successive
     * fetchData calls run one after another, never side by side.
     */
    private ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Cache saves run on this separate thread, so a save waits only behind earlier saves and not
     * behind a newer cache load.
     */
    private ExecutorService resultExecutor = Executors.newSingleThreadExecutor();
    /**
     * Never assigned in this class; hideLoading and the UI-thread posts below use it without a
     * null check.
     */
    protected LoadingCompound loadingView;
    /**
     * Replaced on each fetchData; the load callback reads its context through this field rather
     * than a local variable.
     */
    private AppUtils.LoadTask loadRunner;
    /**
     * Replaced for each combined result; its callback only writes caches and leaves the pre and
     * post steps empty.
     */
    private AppUtils.LoadTask combinedRunner;
    /**
     * Never assigned in this class; scrollToTop checks it for null before scrolling.
     */
    protected ScrollView scrollView;

    // Reloads the home data when the last sync is more than a month old or cannot be read.
    protected void checkDataExpiry(){
        Date date;
        try {
            // A null stamp or text not matching yyyy-MM-dd HH:mm:ss makes parse throw, which sends
            // control to the catch and forces a reload. Parsing uses the default locale and time
            // zone, the same zone the current-time Calendar below uses.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SessionHelper.getInstance(o()).getLastUpdated());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Expiry is one calendar month after the stamp rather than a fixed number of days, so
            // its length follows the month arithmetic Calendar applies.
            c.add(Calendar.MONTH, 1);
            Date expiry = c.getTime();

            // Strictly later than expiry reloads; at or before expiry nothing happens and the
            // loading view is left as it is.
            if(Calendar.getInstance().getTimeInMillis() > expiry.getTime()){
                // hideLoading runs first so its retry listener is installed; a later retry repeats
                // this expiry check instead of calling fetchData directly.
                hideLoading();
                fetchData(114);
            }
        } catch (Exception e) {
            AppUtils.logException(o(), e);
            // Same order as the expired case: install the retry listener, then fetch.
            hideLoading();
            fetchData(114);
        }
    }

    @Override
    public void z() {
        super.z();
        handleAuthAction(102);
    }

    @Override
    public void f() {
        super.f();
        // Both registrations and the tracking call share one try, so an exception at any step
        // skips the steps after it and is only logged.
        try{
            // Fresh receiver objects each time; g() unregisters whichever instances these fields
            // hold when it runs.
            ewalletTriggeredReceiver = new EwalletTriggeredReceiver();
            // Registered without a Handler, so onReceive runs on the main thread; scrollToTop's
            // new Handler() depends on the calling thread having a Looper.
            o().registerReceiver(ewalletTriggeredReceiver, new IntentFilter("GET_EWALLET_TRIGGERED"));

            ewalletChangedReceiver = new EwalletChangedReceiver();
            o().registerReceiver(ewalletChangedReceiver, new IntentFilter("CHANGED_EWALLET"));

            // Tracks the runtime subclass name, so each concrete screen is reported under its own
            // class name.
            AppUtils.trackScreen(o(), getClass().getSimpleName());
        }catch (Exception e){
            AppUtils.logException(o(), e);
        }
    }

    /**
     * Forwards the GET_EWALLET_TRIGGERED broadcast to the overridable hook.
     */
    private final class EwalletTriggeredReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast already on its way when the screen stopped listening finds it gone.
            if (o() != null) onEwalletTriggered();
        }
    }

    /**
     * Any CHANGED_EWALLET broadcast scrolls to the top; the intent's extras are not read.
     */
    private final class EwalletChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            scrollToTop();
        }
    }

    @Override
    public void g() {
        super.g();
        try{
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // g() without a matching f() only logs.
            o().unregisterReceiver(ewalletTriggeredReceiver);
            o().unregisterReceiver(ewalletChangedReceiver);
        }catch (Exception e){
            AppUtils.logException(o(), e);
        }
    }

    /**
     * Empty by default; subclasses override it to react to the triggered broadcast, on the main
     * thread.
     */
    protected void onEwalletTriggered(){

    }

    /**
     * Resets loadingView and installs a start-loading listener that reruns checkDataExpiry. Unlike
     * the two helpers below, it does not post to the UI thread.
     */
    public void hideLoading() {
        loadingView.reset();
        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
            @Override
            public void onStartLoading() {
                // Each retry logs the cached retry text before rechecking expiry.
                AppUtils.log(o(), StringCache.loadingRetry);
                checkDataExpiry();
            }
        });
    }

    public void showLoadError(final String exception) {
        // Skipped entirely when o() returns null; otherwise the view work is posted to the UI
        // thread.
        if (o() != null) {
            o().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.hideLoading(true);
                    // Retry is enabled after hiding; the exception text goes in showError's second
                    // argument.
                    loadingView.setRetryEnabled(true);
                    loadingView.showError("", exception);
                }
            });
        }
    }

    public void hideLoading2() {
        // Same guard and UI-thread post as showLoadError, but it only hides, with no error and no
        // retry change.
        if (o() != null) {
            o().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.hideLoading(true);
                }
            });
        }
    }

    public void scrollToTop() {
        // new Handler() binds to the calling thread's Looper; the scroll runs 300 ms after the
        // call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(scrollView != null) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        }, 300L);
    }

    /**
     * HomeTabFragment calls this with itself each time it rebuilds its child stack.
     */
    public abstract void setHomeTab(HomeTabFragment fragment);

    public void fetchData(int type){
        // Only 114 starts any work; any other value returns without building a task.
        if(type == 114) {

            // Each task is given its URL, context, activity, this fragment, the GET method and a
            // loading listener before it is used.
            final ProvinceTask provinceTask = new ProvinceTask();
            provinceTask.setUrl(ApiClient.getInstance(o()).getProvinceListUrl(), getBaseActivity());
            provinceTask.setContext(o());
            // The last setCache argument is 604800 for five lists and 86400 for payment modes.
            provinceTask.setCache(o(), true, "getProvinceList", 604800);
            provinceTask.setHomeFragment(this);
            provinceTask.setActivity(o());
            provinceTask.setMethod("get");
            provinceTask.setLoadingListener(AppUtils.createLoadingListener(o()));

            final CityTask cityTask = new CityTask();
            cityTask.setUrl(ApiClient.getInstance(o()).getCityListUrl(), getBaseActivity());
            cityTask.setContext(o());
            cityTask.setCache(o(), true, "getCityList", 604800);
            cityTask.setHomeFragment(this);
            cityTask.setActivity(o());
            cityTask.setMethod("get");
            cityTask.setLoadingListener(AppUtils.createLoadingListener(o()));

            final CountryListTask countryListTask = new CountryListTask();
            countryListTask.setUrl(ApiClient.getInstance(o()).getCountryListUrl(), getBaseActivity());
            countryListTask.setMethod("get");
            countryListTask.setContext(o());
            countryListTask.setCache(o(), true, "getCountryList", 604800);
            countryListTask.setHomeFragment(this);
            countryListTask.setActivity(o());
            countryListTask.setLoadingListener(AppUtils.createLoadingListener(o()));
            // Country and payment-mode lists are the only two sent page and limit parameters.
            countryListTask.addParam("page", 1);
            countryListTask.addParam("limit", 100);

            final CountryCurrencyTask countryCurrencyTask = new CountryCurrencyTask();
            countryCurrencyTask.setUrl(ApiClient.getInstance(o()).getCountryCurrencyListUrl(), getBaseActivity());
            countryCurrencyTask.setMethod("get");
            countryCurrencyTask.setContext(o());
            countryCurrencyTask.setCache(o(), true, "getCountryCurrencyList", 604800);
            countryCurrencyTask.setHomeFragment(this);
            countryCurrencyTask.setActivity(o());
            countryCurrencyTask.setLoadingListener(AppUtils.createLoadingListener(o()));

            final AttributesTask attributesTask = new AttributesTask();
            attributesTask.setUrl(ApiClient.getInstance(o()).getAttributeAllUrl(), getBaseActivity());
            attributesTask.setContext(o());
            attributesTask.setCache(o(), true, "getAttributeAll", 604800);
            attributesTask.setHomeFragment(this);
            attributesTask.setActivity(o());
            attributesTask.setMethod("get");
            attributesTask.setLoadingListener(AppUtils.createLoadingListener(o()));

            // Menu access and remittance attributes get no setCache, so no cache model is loaded
            // for them and their saves pass a null model.
            final MenuAccessTask menuAccessTask = new MenuAccessTask();
            menuAccessTask.setUrl(ApiClient.getInstance(o()).getAccessControlMenuUrl(), getBaseActivity());
            menuAccessTask.setContext(o());
            menuAccessTask.setHomeFragment(this);
            menuAccessTask.setActivity(o());
            menuAccessTask.setMethod("get");
            menuAccessTask.setLoadingListener(AppUtils.createLoadingListener(o()));

            final PaymentModeTask paymentModeTask = new PaymentModeTask();
            paymentModeTask.setUrl(ApiClient.getInstance(o()).getPaymentModeListUrl(), getBaseActivity());
            paymentModeTask.setContext(o());
            paymentModeTask.setCache(o(), true, "getPaymentModeList", 86400);
            paymentModeTask.setHomeFragment(this);
            paymentModeTask.setActivity(o());
            paymentModeTask.setMethod("get");
            paymentModeTask.setLoadingListener(AppUtils.createLoadingListener(o()));
            paymentModeTask.addParam("page", 1);
            paymentModeTask.addParam("limit", 100);

            final RemittanceAttributesTask remittanceAttributesTask = new RemittanceAttributesTask();
            remittanceAttributesTask.setUrl(ApiClient.getInstance(o()).getRemittanceAttributeUrl(), getBaseActivity());
            remittanceAttributesTask.setContext(o());
            remittanceAttributesTask.setHomeFragment(this);
            remittanceAttributesTask.setActivity(o());
            remittanceAttributesTask.setMethod("get");
            remittanceAttributesTask.setLoadingListener(AppUtils.createLoadingListener(o()));

            // Phase one reads stored caches on loadExecutor; fetchData itself returns before any
            // of this runs.
            loadRunner = new AppUtils.LoadTask(o());
            loadRunner.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                // Filled in doInBackground and read again in handleResult, so the load and save
                // phases share these models. A failed load leaves its model null.
                CacheModel provinceCache, cityCache, countryCache, currencyCache, attributesCache, paymentModeCache;

                @Override
                public void onPreExecute() { }

                @Override
                public void doInBackground() {
                    // Each cache load has its own try, so one unreadable cache leaves only its
                    // model null while the others still load.
                    try {
                        // The model set on the task here is the same object passed to saveCache
                        // for that task later.
                        provinceCache = provinceTask.loadCache(loadRunner.getContext(), provinceTask.getCacheName());
                        provinceTask.setCacheModel(provinceCache);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        cityCache = cityTask.loadCache(loadRunner.getContext(), cityTask.getCacheName());
                        cityTask.setCacheModel(cityCache);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        countryCache = countryListTask.loadCache(loadRunner.getContext(), countryListTask.getCacheName());
                        countryListTask.setCacheModel(countryCache);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        currencyCache = countryCurrencyTask.loadCache(loadRunner.getContext(), countryCurrencyTask.getCacheName());
                        countryCurrencyTask.setCacheModel(currencyCache);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        attributesCache = attributesTask.loadCache(loadRunner.getContext(), attributesTask.getCacheName());
                        attributesTask.setCacheModel(attributesCache);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        paymentModeCache = paymentModeTask.loadCache(loadRunner.getContext(), paymentModeTask.getCacheName());
                        paymentModeTask.setCacheModel(paymentModeCache);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Builds the eight-way zip and subscribes to it once the cache loads are done.
                @Override
                public void onPostExecute() {

                    // A failed call is replaced by fallback, so one error does not stop zip from
                    // emitting. zip still emits nothing if any source completes without a value.
                    String fallback = "";

                    // Each source is wrapped so an error becomes a single fallback value. Func8
                    // receives one value from each source in this order: province, city, country,
                    // currency, attributes, menu access, payment mode, remittance attributes.
                    Observable.zip(provinceTask.asObservable().onErrorResumeNext(Observable.just(fallback)), cityTask.asObservable().onErrorResumeNext(Observable.just(fallback)), countryListTask.asObservable().onErrorResumeNext(Observable.just(fallback)), countryCurrencyTask.asObservable().onErrorResumeNext(Observable.just(fallback)), attributesTask.asObservable().onErrorResumeNext(Observable.just(fallback)), menuAccessTask.asObservable().onErrorResumeNext(Observable.just(fallback)), paymentModeTask.asObservable().onErrorResumeNext(Observable.just(fallback)), remittanceAttributesTask.asObservable().onErrorResumeNext(Observable.just(fallback)), new Func8<String, String, String, String, String, String, String, String, CombinedAPIResultForHome>() {
                        @Override
                        public CombinedAPIResultForHome call(String provinceResult, String cityResult, String countryResult, String countryCurrencyResult, String allAttributesResult, String accessControlResult, String paymentModeResult, String remittanceAttributesResult) {
                            return combine(provinceResult, cityResult, countryResult, countryCurrencyResult, allAttributesResult, accessControlResult, paymentModeResult, remittanceAttributesResult);
                        }

                        public CombinedAPIResultForHome combine(String provinceResult, String cityResult, String countryResult, String countryCurrencyResult, String allAttributesResult, String accessControlResult, String paymentModeResult, String remittanceAttributesResult){
                            // These fields hold the latest results. They are written here,
                            // before handleResult starts the save task.
                            province = provinceResult;
                            city = cityResult;
                            country = countryResult;
                            countryCurrency = countryCurrencyResult;
                            allAttributes = allAttributesResult;
                            accessControl = accessControlResult;
                            paymentMode = paymentModeResult;
                            remittanceAttributes = remittanceAttributesResult;
                            CombinedAPIResultForHome tempModel = new CombinedAPIResultForHome();

                            try {
                                tempModel.province = provinceResult;
                            } catch (Exception exception) {
                                AppUtils.logException(o(), exception);
                            }
                            try {
                                tempModel.city = cityResult;
                            } catch (Exception exception) {
                                AppUtils.logException(o(), exception);
                            }
                            try {
                                tempModel.country = countryResult;
                            } catch (Exception exception) {
                                AppUtils.logException(o(), exception);
                            }
                            try {
                                tempModel.countrycurrency = countryCurrencyResult;
                            } catch (Exception exception) {
                                AppUtils.logException(o(), exception);
                            }
                            try {
                                tempModel.allattributes = allAttributesResult;
                            } catch (Exception exception) {
                                AppUtils.logException(o(), exception);
                            }
                            try {
                                tempModel.accesscontrol = accessControlResult;
                            } catch (Exception exception) {
                                AppUtils.logException(o(), exception);
                            }
                            try {
                                tempModel.paymentmode = paymentModeResult;
                            } catch (Exception exception) {
                                AppUtils.logException(o(), exception);
                            }
                            try {
                                tempModel.remittanceattributes = remittanceAttributesResult;
                            } catch (Exception exception) {
                                AppUtils.logException(o(), exception);
                            }

                            try{
                                // A line shows FAIL when AppUtils.isNullOrBlank accepts that
                                // result. A null result makes toString throw, and the catch logs
                                // the exception instead of this summary.
                                AppUtils.log(loadRunner.getContext(), "8 Apis", "getAccessControlMenu => " + (AppUtils.isNullOrBlank(tempModel.accesscontrol.toString()) ? "FAIL": "OK") + "\n" +
                                        "getAttributeAll => " + (AppUtils.isNullOrBlank(tempModel.allattributes.toString()) ? "FAIL": "OK") + "\n" +
                                        "getCityList => " + (AppUtils.isNullOrBlank(tempModel.city.toString()) ? "FAIL": "OK") + "\n" +
                                        "getCountryList => " + (AppUtils.isNullOrBlank(tempModel.country.toString()) ? "FAIL": "OK") + "\n" +
                                        "getProvinceList => " + (AppUtils.isNullOrBlank(tempModel.province.toString()) ? "FAIL": "OK") + "\n" +
                                        "getCountryCurrencyList => " + (AppUtils.isNullOrBlank(tempModel.countrycurrency.toString()) ? "FAIL": "OK") + "\n" +
                                        "getPaymentModeList => " + (AppUtils.isNullOrBlank(tempModel.paymentmode.toString()) ? "FAIL": "OK") + "\n" +
                                        "getRemittanceAttribute => " + (AppUtils.isNullOrBlank(tempModel.remittanceattributes.toString()) ? "FAIL": "OK") + "\n");
                            }catch(Exception exception){
                                AppUtils.logException(loadRunner.getContext(), exception);
                            }

                            // Returned as built; nothing here rejects a model whose calls all
                            // failed.
                            return tempModel;
                        }
                    }).subscribe(new Action1<CombinedAPIResultForHome>() {
                        @Override
                        public void call(CombinedAPIResultForHome apiOutput) {
                            handleResult(apiOutput);
                        }

                        public void handleResult(final CombinedAPIResultForHome result){
                            // Writes the same eight fields combine already set, now from the
                            // model, so they match what is saved below.
                            HomeDataFragment.this.province = result.province;
                            HomeDataFragment.this.city = result.city;
                            HomeDataFragment.this.country = result.country;
                            HomeDataFragment.this.countryCurrency = result.countrycurrency;
                            HomeDataFragment.this.allAttributes = result.allattributes;
                            HomeDataFragment.this.accessControl = result.accesscontrol;
                            HomeDataFragment.this.paymentMode = result.paymentmode;
                            HomeDataFragment.this.remittanceAttributes = result.remittanceattributes;

                            // Phase two saves on resultExecutor, so handleResult returns without
                            // waiting for the writes.
                            combinedRunner = new AppUtils.LoadTask(o());
                            combinedRunner.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                                @Override
                                public void onPreExecute() {

                                }
                                @Override
                                public void doInBackground() {
                                    try {
                                        // All eight saves share one try, so they run in this order
                                        // and an exception in one skips the rest. Each save reuses
                                        // the model loaded in phase one, which is null when that
                                        // load failed.
                                        ApiTask.saveCache(provinceTask, result.province, provinceCache);
                                        ApiTask.saveCache(cityTask, result.city, cityCache);
                                        ApiTask.saveCache(countryListTask, result.country, countryCache);
                                        ApiTask.saveCache(countryCurrencyTask, result.countrycurrency, currencyCache);
                                        ApiTask.saveCache(attributesTask, result.allattributes, attributesCache);
                                        // Null model, because this task was never given a cache.
                                        ApiTask.saveCache(menuAccessTask, result.accesscontrol, null);
                                        ApiTask.saveCache(paymentModeTask, result.paymentmode, paymentModeCache);
                                        ApiTask.saveCache(remittanceAttributesTask, result.remittanceattributes, null);
                                    } catch (Exception e) {
                                        AppUtils.logException(o(), e);
                                    }
                                }

                                @Override
                                public void onPostExecute() {

                                }
                            });
                            AppUtils.executeTask(combinedRunner, resultExecutor);
                        }
                    });
                }
            });
            AppUtils.executeTask(loadRunner, loadExecutor);
        }
    }

    /**
     * Set in f() and read in g().
     */
    private EwalletTriggeredReceiver ewalletTriggeredReceiver;
    private EwalletChangedReceiver ewalletChangedReceiver;
    /**
     * Latest raw results of the eight calls. combine and handleResult write them.
     */
    String province, city, country, countryCurrency, allAttributes, accessControl, paymentMode, remittanceAttributes;
}
