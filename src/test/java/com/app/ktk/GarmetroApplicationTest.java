/*
 * Checks the state that the Application's onCreate leaves once Robolectric has started it from the
 * manifest. This covers the static instance, the ApiClient proxy, the UserSession fields and the
 * version markers in the ktk preferences.
 */
package com.app.ktk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.ApiClient;
import app.user.session.UserSession;

/** The Application from the manifest, started as Robolectric starts it, runs onCreate to its end. */
@RunWith(RobolectricTestRunner.class)
public class GarmetroApplicationTest {

    @Test
    public void onCreateSetsUpSessionClientAndVersionMarkers() {
        GarmetroApplication app = (GarmetroApplication) RuntimeEnvironment.getApplication();
        assertSame(app, GarmetroApplication.instance);

        assertNotNull("ApiService proxy", ApiClient.getInstance().api);
        assertTrue(Proxy.isProxyClass(ApiClient.getInstance().api.getClass()));

        assertEquals("com.app.ktk", UserSession.packageName);
        // The cache path ends with a slash, so file names can be appended directly.
        assertEquals(app.getCacheDir() + "/", UserSession.cacheDir);
        assertEquals("1.0", UserSession.appVersion);
        assertEquals("1", UserSession.versionCode);

        SharedPreferences prefs = app.getSharedPreferences("ktk", 0);
        // -1 as the default tells a missing key apart from a stored version.
        assertEquals(1, prefs.getInt("DB_VERSION", -1));
        assertEquals(1, prefs.getInt("LAST_VERSION_CODE", -1));
    }
}
