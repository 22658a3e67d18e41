/*
 * Builds one HTTP request with OkHttp, sends it and hands the answer back on the main thread.
 * Setters fill in the URL, method, params, headers, file, cache and UI options. start() then runs
 * onPreExecute (prepare, progress dialog, loading listener, onStart), does the network work on a
 * pool thread, and runs onPostExecute (dismiss, onFinish, onResponse) on the main thread. The
 * background step can stop early for skipRequest or a missing Authorization header, and it can
 * publish a valid cached answer before the server's. The client comes from the given provider,
 * else from a context that is an OkHttpProvider, else from one client shared by all tasks.
 */
package pasca.common.lib.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pasca.common.lib.objects.ApiResponse;
import pasca.common.lib.objects.CacheModel;
import retrofit.RequestInterceptor;
import retrofit.mime.TypedFile;
import rx.Observable;

/**
 * One HTTP request to the app's server: configured, then started; prepare() and onStart() run on the
 * main thread before it, onFinish() and onResponse(ApiResponse) on the main thread after it.
 * GET sends the params as the query string, POST/PUT as a form (multipart when a file is set).
 * With setCache on, an answer stored within its lifetime is given first, then the server's.
 */
public class ApiTask extends AsyncTask<Object, ApiResponse, ApiResponse> {
    /**
     * Created lazily under the class lock the first time no provider yields a client, then reused
     * by every ApiTask.
     */
    private static OkHttpClient sharedClient;

    protected Context context;
    private String url;
    private OkHttpProvider provider;
    /**
     * Kept lower case because buildRequest compares it with "get" and "delete", and upper-cases it
     * again for the other methods.
     */
    private String method = "get";
    /**
     * Insertion-ordered, so query and form fields go out in the order they were added; a repeated
     * key replaces the earlier value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private Map<String, String> headers;
    private TypedFile file;
    private boolean multipart;
    private int timeout;
    private boolean cacheOn;
    private String cacheName;
    private long cacheSeconds;
    private CacheModel cacheModel;
    private boolean showProgress;
    private boolean cancelable = true;
    private ProgressDialog progress;
    private LoadingCompound.LoadingListener loadingListener;
    private RequestInterceptor interceptor;
    private boolean compress;
    private boolean skipRequest;
    private boolean authRequired;
    private boolean refresh;
    private boolean bottomLoading;

    public void setUrl(String url, OkHttpProvider provider) {
        this.url = url;
        this.provider = provider;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setMethod(String method) {
        // Lower-cased so that "GET" and "get" pick the same branch in buildRequest; a null method
        // throws here.
        this.method = method.toLowerCase();
    }

    public void addParam(String key, Object value) {
        // A null value is sent as an empty string; any other value goes through String.valueOf, so
        // 5 is sent as "5".
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public void addPostParam(String key, Object value) {
        addParam(key, value);
    }

    public void setParams(Map<String, ?> values) {
        // Each entry goes through addParam, so nulls become empty strings and keys that are
        // already present are overwritten.
        for (Map.Entry<String, ?> e : values.entrySet()) addParam(e.getKey(), e.getValue());
    }

    public Map<String, String> getParams() {
        // Returns the live map itself, so the caller's changes reach the next request.
        return params;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** Asked for headers and query parameters as each request is built. */
    public void setRequestInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setFile(TypedFile file) {
        this.file = file;
    }

    /** Shrinks the image file to at most 720x720 and 1 MB before it is sent. */
    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    /** Runs the hooks without asking the server; the answer has no body. */
    public void setSkipRequest(boolean skipRequest) {
        this.skipRequest = skipRequest;
    }

    /** When on, the request is not sent without an Authorization header; the answer is a 401 error. */
    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }

    /** When on, a cached answer is not used, but the server's answer is still cached. */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /** Marks a request for a further page: onBottomLoading() is called as it starts. */
    public void setBottomLoading(boolean bottomLoading) {
        this.bottomLoading = bottomLoading;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /** In seconds; 0 keeps the client's own. */
    public void setTimeout(int seconds) {
        this.timeout = seconds;
    }

    /**
     * Also sets the context that is used to load and save the cache; seconds is the lifetime added
     * to the current time when a body is stored.
     */
    public void setCache(Context context, boolean on, String key, long seconds) {
        this.context = context;
        this.cacheOn = on;
        this.cacheName = key;
        this.cacheSeconds = seconds;
    }

    public void setUseCache(boolean on) {
        this.cacheOn = on;
    }

    public String getCacheName() {
        return cacheName;
    }

    public CacheModel loadCache(Context context, String name) {
        return CacheModel.load(context, name);
    }

    public void setCacheModel(CacheModel cacheModel) {
        this.cacheModel = cacheModel;
    }

    /** Shows a progress dialog over the context's activity while the request runs. */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Told when the request starts. */
    public void setLoadingListener(LoadingCompound.LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /** Started again once it has run (e.g. from its own onResult), it sends the same request anew. */
    public void start() {
        // An AsyncTask can execute only once. A PENDING task goes through the executor; a task
        // that has already run calls the pre-execute hooks on the calling thread and sends through
        // send().
        if (getStatus() == Status.PENDING) executeOnExecutor(THREAD_POOL_EXECUTOR);
        else { onPreExecute(); send(); }
    }

    /** Sends the same request again; the answer comes to onResponse as before. */
    public void retry() {
        // Unlike start(), this skips onPreExecute, so there is no progress dialog, loading
        // listener call or onStart; only onRetry runs first.
        onRetry();
        send();
    }

    private void send() {
        // Mirrors AsyncTask by hand: the request runs on the pool, and onPostExecute is posted to
        // the main looper.
        THREAD_POOL_EXECUTOR.execute(() -> {
            final ApiResponse r = doInBackground();
            new Handler(Looper.getMainLooper()).post(() -> onPostExecute(r));
        });
    }

    /** The same request, sent when subscribed; emits the body or fails with the error, and onResponse hears it on the main thread. */
    public Observable<String> asObservable() {
        // fromCallable puts off the request until subscription, and each subscription sends it
        // again. onResponse is posted before the error check, so it also hears failures; the
        // Observable then fails with an IOException whose message is r.error, which is null when
        // only the body is missing.
        return Observable.fromCallable(() -> {
            ApiResponse r = doInBackground();
            new Handler(Looper.getMainLooper()).post(() -> onResponse(r));
            if (hasError(this, r)) throw new IOException(r.error);
            return r.body;
        });
    }

    protected void onStart() {
    }

    protected void onRetry() {
    }

    protected void onFinish() {
    }

    /** On the main thread, when a request marked with setBottomLoading starts. */
    protected void onBottomLoading() {
    }

    /** Runs before onStart(), e.g. to shrink a file before it is sent. */
    public void prepare() {
    }

    protected void onResponse(ApiResponse response) {
        // The default route to onResult. An override sees both the cached and the final answers
        // and must call super for onResult to run.
        onResult(response);
    }

    protected void onResult(ApiResponse response) {
    }

    @Override
    protected void onPreExecute() {
        prepare();
        // ProgressDialog is given an Activity context only; with any other context the request
        // runs without a dialog even when showProgress is set.
        if (showProgress && context instanceof Activity) {
            progress = new ProgressDialog(context);
            progress.setCancelable(cancelable);
            progress.show();
        }
        if (loadingListener != null) loadingListener.onStartLoading();
        onStart();
    }

    @Override
    protected void onProgressUpdate(ApiResponse... cached) {
        // Only one cached answer is published per run, so only the first element is read.
        onResponse(cached[0]);
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        // Dismissed first, so onFinish and onResponse already see the dialog gone.
        if (progress != null && progress.isShowing()) progress.dismiss();
        onFinish();
        onResponse(response);
    }

    @Override
    protected ApiResponse doInBackground(Object... ignored) {
        // Posted rather than called because this runs off the main thread; the hook may run after
        // the request has already begun.
        if (bottomLoading) new Handler(Looper.getMainLooper()).post(this::onBottomLoading);
        // The answer has code 200 and a null body, which hasError still counts as an error.
        if (skipRequest) return answer(null, 200, null);
        // Hands the file's path to ImageLoader2 with limits of 720 by 720 and 1,000,000 before
        // buildRequest attaches the file.
        if (compress && file != null) ImageLoader2.saveSmallerImage(file.file().getPath(), 720, 720, 1000000, 100);
        // Checks only the headers map; a header added by the interceptor does not count, so such a
        // task answers 401 without any network call.
        if (authRequired && (headers == null || headers.get("Authorization") == null))
            return answer(null, 401, "Not signed in");
        // refresh skips reading the cache but not writing it. A cacheModel preset through
        // setCacheModel is used instead of loading by name.
        if (cacheOn && !refresh && context != null && cacheName != null) {
            CacheModel cached = cacheModel != null ? cacheModel : CacheModel.load(context, cacheName);
            if (cached != null && cached.isValid()) {
                ApiResponse r = answer(cached.body, 200, null);
                r.fromCache = true;
                // Reaches onResponse through onProgressUpdate before the network call, with
                // fromCache set for isCachedResponse; the server's answer still follows.
                publishProgress(r);
            }
        }
        try {
            Response res = client().newCall(buildRequest()).execute();
            // A non-2xx status keeps its body and sets error to the status message; for example, a
            // 404 with "Not Found" gives code 404 and error "Not Found", which hasError reports.
            ApiResponse r = answer(res.body().string(), res.code(), res.isSuccessful() ? null : res.message());
            // When API logging is switched on in the preferences, copies of the headers and params
            // are logged with the body and the code as strings.
            if (context != null && com.fenroren.util.log.helper.LogPreferences.getInstance(context).isEnabled())
                com.fenroren.util.log.helper.LogWriter.logApiRequest(context, new com.fenroren.util.log.model.BeanLogAPI(url, method,
                    headers == null ? null : new LinkedHashMap<>(headers), new LinkedHashMap<>(params), String.valueOf(r.body), String.valueOf(r.code)), String.valueOf(r.code));
            // Only answers without an error are cached; saveCache also ignores a null body.
            if (cacheOn && r.error == null) saveCache(this, r.body, null);
            return r;
        } catch (Exception e) {
            // Any exception, from connecting to reading the body, becomes code 0 with the
            // exception's message as the error, or the text "null" when there is no message.
            return answer(null, 0, String.valueOf(e.getMessage()));
        }
    }

    private ApiResponse answer(String body, int code, String error) {
        ApiResponse r = new ApiResponse(body, code, error);
        // Links the answer back to its task, so code that holds only the ApiResponse can reach the
        // task.
        r.setTask(this);
        return r;
    }

    private OkHttpClient client() {
        OkHttpClient client = null;
        // Order of choice: the explicit provider, then a context that implements OkHttpProvider,
        // then the shared client.
        if (provider != null) client = provider.getOkHttpClient();
        else if (context instanceof OkHttpProvider) client = ((OkHttpProvider) context).getOkHttpClient();
        if (client == null) {
            synchronized (ApiTask.class) {
                if (sharedClient == null) sharedClient = new OkHttpClient();
                client = sharedClient;
            }
        }
        // A timeout is applied to a clone, so the provider's or shared client keeps its own
        // settings; connect, read and write all get the value, so 30 gives 30 seconds each.
        if (timeout > 0) {
            client = client.clone();
            client.setConnectTimeout(timeout, TimeUnit.SECONDS);
            client.setReadTimeout(timeout, TimeUnit.SECONDS);
            client.setWriteTimeout(timeout, TimeUnit.SECONDS);
        }
        return client;
    }

    private Request buildRequest() {
        final Request.Builder requestBuilder = new Request.Builder();
        // The interceptor runs first, so its query parameters come before GET params. Entries in
        // headers replace its headers of the same name, because header() replaces while addHeader
        // appends.
        final HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        if (interceptor != null) interceptor.intercept(new RequestInterceptor.RequestFacade() {
            public void addHeader(String name, String value) { requestBuilder.addHeader(name, value); }
            // Path params have no place here, because the URL is used as it is given.
            public void addPathParam(String name, String value) { }
            public void addEncodedPathParam(String name, String value) { }
            public void addQueryParam(String name, String value) { urlBuilder.addQueryParameter(name, value); }
            public void addEncodedQueryParam(String name, String value) { urlBuilder.addEncodedQueryParameter(name, value); }
        });
        if (headers != null)
            for (Map.Entry<String, String> header : headers.entrySet())
                if (header.getValue() != null) requestBuilder.header(header.getKey(), header.getValue());
        // GET and DELETE carry the params in the query string and have no body; every other method
        // gets a form or multipart body.
        if (method.equals("get") || method.equals("delete")) {
            for (Map.Entry<String, String> param : params.entrySet()) urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            requestBuilder.url(urlBuilder.build());
            return method.equals("get") ? requestBuilder.get().build() : requestBuilder.delete().build();
        }
        RequestBody body;
        // Multipart is used when a file is set or multipart is forced. The file goes after the
        // text fields, in a part named "file" with its own name and MIME type.
        if (file != null || multipart) {
            MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) multipartBuilder.addFormDataPart(param.getKey(), param.getValue());
            if (file != null)
                multipartBuilder.addFormDataPart("file", file.fileName(), RequestBody.create(MediaType.parse(file.mimeType()), file.file()));
            body = multipartBuilder.build();
        } else {
            FormEncodingBuilder formBuilder = new FormEncodingBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) formBuilder.add(param.getKey(), param.getValue());
            body = formBuilder.build();
        }
        // Upper-cased for OkHttp, so "put" becomes "PUT".
        return requestBuilder.url(urlBuilder.build()).method(method.toUpperCase(), body).build();
    }

    /** Stores body as the task's cached answer for its lifetime. */
    public static void saveCache(ApiTask task, String body, CacheModel old) {
        // Nothing is stored without a context, a cache name and a body.
        if (task.context == null || task.cacheName == null || body == null) return;
        // The expiry is now plus the lifetime in milliseconds; for example, 60 seconds stores an
        // expiry 60000 ms ahead.
        new CacheModel(task.cacheName, body, System.currentTimeMillis() + task.cacheSeconds * 1000).save(task.context);
    }

    public static boolean isCachedResponse(ApiTask task, ApiResponse response) {
        return response != null && response.fromCache;
    }

    public static boolean hasError(ApiTask task, ApiResponse response) {
        // A null body counts as an error even without any error text, as with the answer of a
        // skipped request.
        return response == null || response.error != null || response.body == null;
    }

    public static boolean isSuccessful(ApiTask task, ApiResponse response) {
        return !hasError(task, response);
    }

    public static void handleError(ApiTask task, ApiResponse response) {
        // Shows the answer's error text, or "Request failed" when the answer or its error is null.
        if (task.context != null && hasError(task, response))
            Toast.makeText(task.context, response == null || response.error == null ? "Request failed" : response.error, Toast.LENGTH_SHORT).show();
    }
}
