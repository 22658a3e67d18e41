package pasca.common.lib.helper;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

import pasca.common.lib.objects.ApiResponse;

public class ApiTask extends AsyncTask<Object, Void, ApiResponse> {
    public void setUrl(String url, OkHttpProvider provider) {}
    public void setContext(Context context) {}
    public void setMethod(String method) {}
    public void addParam(String key, Object value) {}
    public void addPostParam(String key, Object value) {}
    public void setHeaders(Map<String, String> headers) {}
    public void setCache(Context context, boolean on, String key, long seconds) {}
    public void start() {}
    protected void onStart() {}
    protected void prepare() {}
    protected void onResponse(ApiResponse response) {}
    protected void onResult(ApiResponse response) {}
    protected ApiResponse doInBackground(Object... params) { return null; }
}
