/*
 * Checks ApiTask's response cache against a local HttpServer whose bodies count the hits. A first
 * request gives only the server's answer, and a second one within the cache lifetime gives the
 * cached copy followed by a fresh answer. Once the 1100 ms wait outlasts the lifetime of 1 given
 * to setCache, only the server's answer comes back. send configures the task the same way each
 * time and pumps the main looper until a non-cached answer arrives.
 */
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pasca.common.lib.objects.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class ApiTaskCacheTest {

    /** The answers in the order given: a cached one first, if any, then the server's. */
    private List<ApiResponse> send(Context context, String url) throws InterruptedException {
        final List<ApiResponse> got = new ArrayList<>();
        ApiTask task = new ApiTask() {
            @Override
            protected void onResponse(ApiResponse response) {
                got.add(response);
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
        // The loop ends once the last answer collected is not a cached one, or after 500 rounds of
        // 10 ms, about 5 s. Idling the main looper on each round runs whatever the task posted to
        // it.
        for (int i = 0; i < 500 && (got.isEmpty() || ApiTask.isCachedResponse(null, got.get(got.size() - 1))); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void givesTheCachedAnswerFirstWithinItsLifetimeThenTheServers() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 picks a free port. Each request increments hits, so a body carries hit 1, 2 or 3
        // and shows which call served it.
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

            List<ApiResponse> first = send(context, url);
            assertEquals(1, first.size());
            assertFalse(ApiTask.isCachedResponse(null, first.get(0)));

            List<ApiResponse> second = send(context, url);
            assertEquals(2, second.size());
            assertTrue(ApiTask.isCachedResponse(null, second.get(0)));
            // The cached body must be the first answer's, the one carrying hit 1.
            assertEquals(first.get(0).body, second.get(0).body);
            assertFalse(ApiTask.isCachedResponse(null, second.get(1)));
            assertTrue(second.get(1).body.contains("\"hit\":2"));

            // The wait outlasts the lifetime of 1 that send passes to setCache, so the third call
            // gets no cached answer.
            Thread.sleep(1100);
            List<ApiResponse> third = send(context, url);
            assertEquals(1, third.size());
            assertTrue(third.get(0).body.contains("\"hit\":3"));
        } finally {
            // The server is stopped in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
