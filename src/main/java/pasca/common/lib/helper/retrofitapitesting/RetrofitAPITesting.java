/*
 * Rebuilds a logged API call as an editable form and resends it. onCreate reads the logged call
 * from the intent extras and builds an ordered list of fragments: a URL label and field, a header
 * label with one key/value fragment per logged header, a method label and switch, and a parameter
 * label with one key/value fragment per logged parameter. It then adds each fragment to the root
 * layout. On submit, sendRequest reads the edited values back out of that same list to configure a
 * SubmitCallback. When the response arrives, the screen sets the log refresh flag and closes.
 */
package pasca.common.lib.helper.retrofitapitesting;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;

import com.fenroren.util.log.activity.ActivityPascaLog;
import com.fenroren.util.log.model.BeanLogAPI;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import pasca.common.lib.ResourceIds;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

import retrofit.RequestInterceptor;

public class RetrofitAPITesting extends android.support.v7.app.c_2 {
    /**
     * Handed to each request through an OkHttpProvider. It stays null unless assigned from outside
     * this class before a submit.
     */
    public static OkHttpClient client = null;
    private AppCompatButton submitButton;
    private LinearLayout rootLayout;
    private LoadingCompound loading;
    /**
     * Keeps the fragments in display order. sendRequest scans this list by type, so only the first
     * UrlFragment and the first MethodFragment are used.
     */
    private FragmentHolder fragmentList;
    private BeanLogAPI logBean;
    private SubmitCallback request;
    /**
     * Set by sendRequest from the method switch, then used in the same call to choose between
     * addPostParam and addParam.
     */
    private boolean postRequest = false;

    public class FragmentHolder {
        private ArrayList<Fragment> fragments;
    }

    public void bindViews() {
        submitButton = findViewById(ResourceIds.ViewIds.btnSubmit);
        rootLayout = findViewById(ResourceIds.ViewIds.LLRoot);
        loading = findViewById(ResourceIds.ViewIds.ld);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(ResourceIds.LayoutIds.retrofitapitesting_layout);
        bindViews();

        // The logged call must arrive as a Serializable extra under this key. With no extras at
        // all, getExtras returns null and this line throws.
        logBean = ((BeanLogAPI) getIntent().getExtras().getSerializable("RetrofitAPITesting"));

        if (fragmentList == null) {
            fragmentList = new FragmentHolder();
            fragmentList.fragments = new ArrayList<>();
        }
        // The fragments are added against this id, so the root layout must carry it before the
        // loop at the end.
        rootLayout.setId(ResourceIds.ViewIds.dynamicIdRetrofitApiTesting);

        {
            HeaderFragment headerFragment = new HeaderFragment();
            headerFragment.setValue("URL");
            fragmentList.fragments.add(headerFragment);
        }

        {
            UrlFragment urlFragment = new UrlFragment();
            // Any failure here leaves the URL fragment without an item. It is still added, so
            // sendRequest can find it.
            try {
                UrlFragment.UrlItem urlItem = new UrlFragment.UrlItem();
                urlItem.setUrl(logBean.getUrl());
                urlFragment.setItem(urlItem);
            } catch (Exception e) {
            }
            fragmentList.fragments.add(urlFragment);
        }

        {
            HeaderFragment headerFragment = new HeaderFragment();
            headerFragment.setValue("Header");
            fragmentList.fragments.add(headerFragment);
        }

        try {
            Map<String, String> hm = logBean.getmHeaderParams();
            // Each entry is removed from the logged map after its fragment is made, so the map
            // ends up empty. A null key or value throws inside the inner try; that fragment is
            // still added, but without an item. A null map, or a map that rejects remove, is
            // caught by the outer try, which ends the loop.
            for (Iterator<Map.Entry<String, String>> it = hm.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();

                try {
                    KeyValueFragment keyValueFragment = new KeyValueFragment();
                    try {
                        KeyValueFragment.KeyValueItem headerItem = new KeyValueFragment.KeyValueItem();
                        headerItem.setKey(entry.getKey().toString());
                        headerItem.setValue(entry.getValue().toString());
                        keyValueFragment.setItem(headerItem);
                    } catch (Exception e) {
                    }
                    fragmentList.fragments.add(keyValueFragment);
                } catch (Exception e) {

                }
                it.remove();
            }
        } catch (Exception e) {
        }

        {
            HeaderFragment headerFragment = new HeaderFragment();
            headerFragment.setValue("Method");
            fragmentList.fragments.add(headerFragment);
        }

        // Matching is case-sensitive and by substring. A method of "post" turns the switch on,
        // while "POST" leaves it off.
        if (logBean.getMethod().contains("post")) {
            MethodFragment methodFragment = new MethodFragment();
            {
                MethodFragment.MethodItem methodItem = new MethodFragment.MethodItem();
                methodItem.setPost(true);
                methodFragment.setItem(methodItem);
            }
            fragmentList.fragments.add(methodFragment);
        } else {
            MethodFragment methodFragment = new MethodFragment();
            {
                MethodFragment.MethodItem methodItem = new MethodFragment.MethodItem();
                methodItem.setPost(false);
                methodFragment.setItem(methodItem);
            }
            fragmentList.fragments.add(methodFragment);
        }

        {
            HeaderFragment headerFragment = new HeaderFragment();
            headerFragment.setValue("Parameter");
            fragmentList.fragments.add(headerFragment);
        }

        try {
            Map<String, String> hm = logBean.getParameters();
            for (Iterator<Map.Entry<String, String>> it = hm.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();

                try {
                    KeyValueFragment keyValueFragment = new KeyValueFragment();
                    try {
                        KeyValueFragment.KeyValueItem headerItem = new KeyValueFragment.KeyValueItem();
                        // Type 2 marks these as parameters. Header items keep the default type 1,
                        // which is how sendRequest tells the two apart.
                        headerItem.setType(2);
                        headerItem.setKey(entry.getKey().toString());
                        headerItem.setValue(entry.getValue().toString());
                        keyValueFragment.setItem(headerItem);
                    } catch (Exception e) {
                    }
                    fragmentList.fragments.add(keyValueFragment);
                } catch (Exception e) {
                }

                it.remove();
            }
        } catch (Exception e) {

        }

        // The counter suffixes the string passed with each fragment, giving RetrofitAPITesting0,
        // RetrofitAPITesting1 and so on, in list order.
        int i = 0;
        for (android.support.v4.app.Fragment item : fragmentList.fragments) {
            f().a()
                    .a(rootLayout.getId(), item, "RetrofitAPITesting" + i)
                    .c();
            i++;
        }
    }

    /**
     * Creates a new SubmitCallback for each submit. The URL and client are set first, then the
     * method, which must come before the parameters because postRequest decides how they are
     * added. Headers go in through an interceptor, and start runs last.
     */
    public void sendRequest() {
        request = new SubmitCallback();
        request.setContext(RetrofitAPITesting.this);

        {
            for (Object item : fragmentList.fragments) {
                if (item instanceof UrlFragment) {
                    try {
                        // The static client is read each time the provider is asked for it, not
                        // when the provider is created.
                        request.setUrl(((UrlFragment) item).getItem().getUrl(), new OkHttpProvider() {
                            @Override
                            public OkHttpClient getOkHttpClient() {
                                return client;
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }
        {
            for (Object item : fragmentList.fragments) {
                if (item instanceof MethodFragment) {
                    if (((MethodFragment) item).isPost()) {
                        request.setMethod("post");
                        postRequest = true;
                    } else {
                        request.setMethod("get");
                        postRequest = false;
                    }
                    break;
                }
            }
        }
        // Only type 2 items are sent here. A fragment whose getItem returns null throws on
        // getType, and the catch skips it.
        for (Object item : fragmentList.fragments) {
            if (item instanceof KeyValueFragment) {
                try {
                    if (((KeyValueFragment) item).getItem().getType() == 2) {
                        if (postRequest) {
                            request.addPostParam(((KeyValueFragment) item).getItem().getKey(), ((KeyValueFragment) item).getItem().getValue());
                        } else {
                            request.addParam(((KeyValueFragment) item).getItem().getKey(), ((KeyValueFragment) item).getItem().getValue());
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        // Headers are read through getItem each time the interceptor runs, not now, so they match
        // the field text at that moment.
        RequestInterceptor mrequestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                for (Object item : fragmentList.fragments) {
                    try {
                        if (item instanceof KeyValueFragment) {
                            if (((KeyValueFragment) item).getItem().getType() == 1) {
                                request.addHeader(((KeyValueFragment) item).getItem().getKey(), ((KeyValueFragment) item).getItem().getValue());
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        };
        request.setRequestInterceptor(mrequestInterceptor);

        request.start();
    }

    private class SubmitCallback extends ApiTask {

        @Override
        protected void onStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse bean) {
            // Waits 1250 ms, whatever the response holds, then hides the loader if it exists, sets
            // the refresh flag and closes the screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(loading!=null) {
                        loading.hideLoading();
                    }
                    ActivityPascaLog.needsRefresh = true;
                    RetrofitAPITesting.this.finish();
                }
            }, 1250);
        }
    }
}
