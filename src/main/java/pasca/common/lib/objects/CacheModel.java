/*
 * Keeps a response body and its expiry time in the "api_cache" preferences. The body is stored
 * under the key and the expiry under the key plus "#expires". isValid needs a body and a current
 * time before the expiry.
 */
package pasca.common.lib.objects;

import android.content.Context;
import android.content.SharedPreferences;

/** A cached answer body with the time it expires, kept in SharedPreferences under its key. */
public class CacheModel {
    private static final String PREFS = "api_cache";

    public final String key;
    public final String body;
    public final long expiresAt;

    public CacheModel(String key, String body, long expiresAt) {
        this.key = key;
        this.body = body;
        this.expiresAt = expiresAt;
    }

    public boolean isValid() {
        return body != null && System.currentTimeMillis() < expiresAt;
    }

    public static CacheModel load(Context context, String key) {
        SharedPreferences p = context.getSharedPreferences(PREFS, 0);
        String body = p.getString(key, null);
        // A missing expiry reads as 0, which makes the entry already expired.
        return body == null ? null : new CacheModel(key, body, p.getLong(key + "#expires", 0));
    }

    public void save(Context context) {
        context.getSharedPreferences(PREFS, 0).edit().putString(key, body).putLong(key + "#expires", expiresAt).commit();
    }
}
