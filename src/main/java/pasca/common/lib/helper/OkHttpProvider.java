/*
 * Hands out an OkHttpClient to code that needs one.
 */
package pasca.common.lib.helper;

import com.squareup.okhttp.OkHttpClient;

public interface OkHttpProvider {
    OkHttpClient getOkHttpClient();
}
