/*
 * Saves a token and a secret through UserPrefs. It then checks that the token is stored encrypted
 * in the "slide_user_sec" preferences but still reads back in plain form, both through decrypt and
 * through the getters.
 */
package com.obnomex.slide.userapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest extends com.obnomex.slide.userapp.AppTestBase {

    @Test
    public void storesCredentialsEncryptedAndReadsThemBack() {
        Context context = RuntimeEnvironment.getApplication();
        // The app's package info is given a signature before the UserPrefs instance is built, so
        // any read of the package's signatures finds one.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("30820122300d06092a")};
        UserPrefs prefs = UserPrefs.getInstance(context);
        prefs.saveCredentials("token-123", "secret-456", null, null);

        // Reads the raw stored value under the key the token is kept at, bypassing UserPrefs.
        String stored = context.getSharedPreferences("slide_user_sec", 0).getString("HJ123", null);
        assertFalse(stored.contains("token-123"));
        // decrypt turns the stored text back into the saved token.
        assertEquals("token-123", prefs.decrypt(stored));
        assertEquals("token-123", prefs.getToken());
        assertEquals("secret-456", prefs.getSecret());
    }
}
