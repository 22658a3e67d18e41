package pasca.common.lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import pasca.common.lib.objects.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class ApiTaskCacheTest {

    private ApiResponse send(Context context, String url) throws InterruptedException {
        final ApiResponse[] got = new ApiResponse[1];
        ApiTask task = new ApiTask() {
            @Override
            protected void onResponse(ApiResponse response) {
                got[0] = response;
            }
        };
        // Configured as ForgotPasswordFragment loads the country list.
        task.setUrl(url, null);
        task.setContext(context);
        task.setCache(context, true, "getCountryList", 1);
        task.setMethod("get");
        task.addParam("page", 1);
        task.addParam("limit", 100);
        task.start();
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    public void answersFromCacheWithinLifetimeAndFromServerAfter() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = ("{\"status_code\":1002,\"hit\":" + hits.incrementAndGet() + "}").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/country/list";

            ApiResponse first = send(context, url);
            ApiResponse second = send(context, url);
            assertEquals(1, hits.get());
            assertFalse(ApiTask.isCachedResponse(null, first));
            assertTrue(ApiTask.isCachedResponse(null, second));
            assertEquals(first.body, second.body);

            Thread.sleep(1100);
            ApiResponse third = send(context, url);
            assertEquals(2, hits.get());
            assertFalse(ApiTask.isCachedResponse(null, third));
            assertTrue(third.body.contains("\"hit\":2"));
        } finally {
            server.stop(0);
        }
    }
}
