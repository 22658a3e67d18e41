package pasca.common.lib.helper;

import android.support.v7.app.AppCompatActivity;

import com.squareup.okhttp.OkHttpClient;

/** An activity whose ApiTasks share one HTTP client. */
public class BaseActivity extends AppCompatActivity implements OkHttpProvider {
    private OkHttpClient client;

    @Override
    public OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }
}
