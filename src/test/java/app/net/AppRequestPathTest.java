/*
 * Before all tests ApiHost.PROPERTY is pointed at the local test server's base URL, so the app's
 * requests reach it, and after all tests the server stops and the property is cleared. post sends
 * a form through AppUtils.requestApi and pumps the main looper until the callback answers. The
 * tests cover the Retrofit config call, a login accepted only when signed and non-empty, and the
 * field lists of the app info header.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.app.ktk.config.AppConfigBean;
import com.app.ktk.http.bean.HttpResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ktk.server.ApiStubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppUtils;

/**
 * The app's own request path against the stub server: the Retrofit service GarmetroApplication
 * builds (AppInfoInterceptor + ApiHost), and AppUtils.requestApi with and without the
 * Garmetro-Secinfo signature.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRequestPathTest {

    /**
     * The server's log line is matched on this URL's path.
     */
    private static final String QUICK_LOGIN = "https://account.exam.example/api/quicklogin";

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(ApiHost.PROPERTY, ApiStubServer.start(0).baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        ApiStubServer.stop();
        // Cleared so later test classes are not sent to a server that has stopped.
        System.clearProperty(ApiHost.PROPERTY);
    }

    private static JsonObject decode(String base64) {
        return JsonParser.parseString(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Posts through AppUtils.requestApi and waits for the reply on the main thread. */
    private static JsonObject post(boolean signed, LinkedHashMap<String, String> form) throws Exception {
        // A one-element array lets the anonymous callback hand back either the JsonObject or the
        // Throwable.
        final Object[] out = new Object[1];
        AppUtils.requestApi(QUICK_LOGIN, form, signed, new ResultObserver() {
            @Override
            public void onSuccess(JsonObject result) {
                out[0] = result;
            }

            @Override
            public void onFailure(Throwable e) {
                out[0] = e;
            }
        });
        // At most 100 rounds of 50ms, about 5 seconds; each round runs what has been posted to the
        // main looper, where the callback is delivered.
        for (int i = 0; i < 100 && out[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A Throwable, or null after a timeout, fails here with the reply in the message.
        assertTrue("reply: " + out[0], out[0] instanceof JsonObject);
        return (JsonObject) out[0];
    }

    @Test
    public void retrofitServiceReachesServerThroughTheSetting() {
        HttpResponse<AppConfigBean.DataBean> reply = ApiClient.getInstance().api.fetchAppConfig().blockingFirst();
        assertEquals("success", reply.result);
        assertNotNull(reply.data);
        assertEquals(24, reply.data.verchkTipCycle);
    }

    @Test
    public void signedRequestIsAcceptedUnsignedOrEmptyIsRefused() throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // The request log line is printed to System.out, so output is captured to read the header
        // it records.
        System.setOut(new PrintStream(console, true, "UTF-8"));
        JsonObject good;
        try {
            LinkedHashMap<String, String> form = new LinkedHashMap<>();
            form.put("username", "13800001111");
            good = post(true, form);
        } finally {
            // Restored in finally so a failing post does not leave output captured for later
            // tests.
            System.setOut(original);
        }
        assertTrue(good.toString(), AppUtils.isSuccessResponse(good));
        String log = console.toString("UTF-8");
        // Captures the whole secinfo value up to the next space; appinfo is matched only by its
        // length.
        Matcher m = Pattern.compile("POST /api/quicklogin secinfo=(\\S+) appinfo-sqh=0 appinfo=\\d+chars").matcher(log);
        assertTrue(log, m.find());
        // The captured secinfo value is Base64 JSON, read with the decode helper.
        JsonObject head = decode(m.group(1));
        assertEquals("android_com.app.ktk_1.0", head.get("_app").getAsString());
        assertEquals(32, head.get("_secKey").getAsString().length());

        LinkedHashMap<String, String> same = new LinkedHashMap<>();
        same.put("username", "13800001111");
        // The same form unsigned is refused, so the refusal comes from the missing signature, not
        // the form.
        JsonObject unsigned = post(false, same);
        assertFalse(AppUtils.isSuccessResponse(unsigned));
        assertEquals("请求签名缺失", unsigned.get("resume").getAsString());

        LinkedHashMap<String, String> empty = new LinkedHashMap<>();
        empty.put("username", "");
        // A signed request with an empty username is refused too, so a signature alone does not
        // pass.
        JsonObject refused = post(true, empty);
        assertFalse(AppUtils.isSuccessResponse(refused));
        assertEquals("请输入手机号", refused.get("resume").getAsString());
    }

    /** Garmetro-Appinfo: Base64 JSON of the field list the URL's _ait asks for (adv by default). */
    @Test
    public void appInfoHeaderFieldLists() {
        // A URL without _ait gets the adv list.
        JsonObject adv = decode(AppInfoInterceptor.buildAppInfo("", "https://api.exam.example/getAppConfig.php"));
        assertEquals("com.app.ktk", adv.get("appCode").getAsString());
        assertEquals("android", adv.get("os").getAsString());
        assertTrue(adv.has("model"));
        assertFalse("logged out: no user fields", adv.has("userSQH"));
        assertEquals("adv", adv.get("type").getAsString());

        // _ait=easy picks the easy list, which has appVersion but not model.
        JsonObject easy = decode(AppInfoInterceptor.buildAppInfo("", "https://h5.exam.example/page?_ait=easy"));
        assertTrue(easy.has("appVersion"));
        assertFalse("easy list has no model", easy.has("model"));
    }
}
