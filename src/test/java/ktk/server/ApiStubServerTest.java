/*
 * Starts ApiStubServer once for the whole class on a free port and points ApiHost's setting at it.
 * Every request then goes through an OkHttp client whose ApiHost interceptor sends the app's own
 * host names to the stub, and the object-storage calls use BosClient against the rewritten storage
 * endpoint. The server, its stub state, the client and a copy of everything printed to System.out
 * are shared by all tests, so each test logs in with its own phone numbers. The helpers build a
 * request in this order: sign makes the Secinfo header, post adds it and the optional SQHKEY
 * header to a form, call checks the status and parses the JSON, and login chains the two
 * quicklogin steps, reading the SMS code from the printed output.
 */
package ktk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.net.ApiHost;

import com.baidubce.BceServiceException;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Starts the API stub server and sends it requests the way the app addresses them: to the app's
 * own hosts, through an OkHttp client with the ApiHost interceptor, with the setting ktk.api.base
 * pointing at the server. Each endpoint gets a good and a bad request.
 */
public class ApiStubServerTest {

    /**
     * Hashed at both ends of the string that sign builds its secKey from.
     */
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";
    private static final MediaType PNG = MediaType.parse("image/png");

    private static ApiStubServer server;
    private static OkHttpClient client;
    private static PrintStream originalOut;
    /**
     * Copy of every byte printed while the class runs. write fills it and codeFor reads it, both
     * while holding its monitor, so a read never sees a half-written buffer.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeClass
    public static void startServer() throws Exception {
        // Kept so that the tee below can still print to the real console and stopServer can put it
        // back.
        originalOut = System.out;
        // Keep printing, and keep a copy to read the SMS codes the server prints.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                originalOut.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true, "UTF-8"));
        // Port 0 lets the system choose a free port. baseUrl and port report the chosen port to
        // the tests.
        server = ApiStubServer.start(0);
        // ApiHost.rewrite maps app URLs onto this base, as settingRewritesHostKeepingPathAndQuery
        // checks. It is set before the client is built, so the first request is already rewritten.
        System.setProperty(ApiHost.PROPERTY, server.baseUrl());
        client = new OkHttpClient.Builder().addInterceptor(new ApiHost()).build();
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server and clears the setting, so code that runs later in the same JVM no
        // longer rewrites hosts to a closed port.
        ApiStubServer.stop();
        System.clearProperty(ApiHost.PROPERTY);
        System.setOut(originalOut);
    }

    // ------------------------------------------------------------------ helpers

    private static String sign(Map<String, String> params) throws Exception {
        // A fresh hex token from nanoTime for each call, and a timestamp in whole seconds.
        String token = Long.toHexString(System.nanoTime());
        String app = "android_com.app.ktk_1.0";
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        StringBuilder values = new StringBuilder();
        // Only the values enter the hash, joined in map order with no separator. For example,
        // username=13800000001 adds just "13800000001". This is why params returns a
        // LinkedHashMap, whose order is the order post writes the form fields in.
        for (String value : params.values()) {
            values.append(value);
        }
        // secKey is md5(SALT + token + app + timestamp + values + SALT). The header carries every
        // part except the salt, which lets the server rebuild the same hash.
        String secKey = md5(SALT + token + app + timestamp + values + SALT);
        JsonObject head = new JsonObject();
        head.addProperty("_app", app);
        head.addProperty("_secKey", secKey);
        head.addProperty("_timestamp", timestamp);
        head.addProperty("_token", token);
        // The header value is the Base64 of the JSON object with _app, _secKey, _timestamp and
        // _token.
        return Base64.getEncoder().encodeToString(head.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xff keeps negative bytes from turning into long hex strings. Each of the
        // 16 digest bytes becomes two lowercase digits, 32 characters in all.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Sends the params as a url-encoded form in insertion order, the same order sign hashed them
     * in. Every post must come back as HTTP 200, because the endpoints report failures in the JSON
     * body.
     */
    private static JsonObject post(String url, LinkedHashMap<String, String> params, boolean signed, String sqhKey) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            form.add(p.getKey(), p.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        // Leaving the header off is how loginWithSmsCode gets the unsigned error, ecode 2.
        if (signed) {
            request.header("Garmetro-Secinfo", sign(params));
        }
        // The account key header that chguserinfo checks. A null key sends no header.
        if (sqhKey != null) {
            request.header("Garmetro-Appinfo-SQHKEY", sqhKey);
        }
        return call(request.build(), 200);
    }

    private static JsonObject call(Request request, int expectedStatus) throws Exception {
        // try-with-resources closes the response, and with it the connection, after the body is
        // read.
        try (Response response = client.newCall(request).execute()) {
            // The URL is the assertion message, so a failure names the endpoint.
            assertEquals(request.url().toString(), expectedStatus, response.code());
            // The body is parsed even for the 405 and 400 calls, so those replies must be JSON
            // objects too, or the test fails here.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Reads alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException at
     * kv[i + 1]. A repeated key keeps its first position but takes the later value.
     */
    private static LinkedHashMap<String, String> params(String... kv) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String codeFor(String phone) {
        String text;
        synchronized (console) {
            // Decodes everything printed so far, not only the output since the last call.
            text = new String(console.toByteArray(), StandardCharsets.UTF_8);
        }
        // Expects a printed line of the form "SMS code for <phone>: <six digits>".
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(text);
        String code = null;
        // Keeps the last match, so after a second code request for the same phone the newest code
        // wins.
        while (m.find()) {
            code = m.group(1);
        }
        // Fails the test if the server printed no code for this phone.
        assertNotNull("no SMS code printed for " + phone, code);
        return code;
    }

    private static void assertSuccess(JsonObject reply) {
        // A success reply has result "success" and a datetime field.
        assertEquals(reply.toString(), "success", reply.get("result").getAsString());
        assertTrue(reply.has("datetime"));
    }

    private static void assertError(JsonObject reply, int ecode) {
        // An error reply has a result other than "success", the expected ecode and a non-empty
        // resume text.
        assertNotEquals(reply.toString(), "success", reply.get("result").getAsString());
        assertEquals(reply.toString(), ecode, reply.get("ecode").getAsInt());
        assertFalse(reply.get("resume").getAsString().isEmpty());
    }

    /** Requests a code for the phone and logs in with it: the whole user. */
    private static JsonObject login(String phone) throws Exception {
        // The first post, with only username, asks for a code, and the server prints it. The
        // second post sends that code back as verifyCode.
        assertSuccess(post("https://account.exam.example/api/quicklogin", params("username", phone), true, null));
        JsonObject reply = post("https://account.exam.example/api/quicklogin", params("username", phone, "verifyCode", codeFor(phone)), true, null);
        assertSuccess(reply);
        // The data object holds the account fields the tests use: SQH, SQHKEY, MobileTelKEY,
        // EditionDT, MobileTel and NickName.
        return reply.getAsJsonObject("data");
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void settingRewritesHostKeepingPathAndQuery() {
        // baseUrl ends with a slash: the path and query follow it directly.
        assertEquals(server.baseUrl() + "v1/kaotiku/live?act=list", ApiHost.rewrite("https://api.examapp.example/v1/kaotiku/live?act=list"));
        // A bare host maps to the server's address and port with no trailing slash.
        assertEquals("http://127.0.0.1:" + server.port(), ApiHost.rewrite("https://bj.bcebos.com"));
        // URLs with a scheme other than http or https pass through unchanged.
        assertEquals("file:///sdcard/a.png", ApiHost.rewrite("file:///sdcard/a.png"));
    }

    @Test
    public void appConfig() throws Exception {
        // Without an app-info header the config reports userLogoff "0".
        JsonObject reply = call(new Request.Builder().url("https://api.exam.example/getAppConfig.php").build(), 200);
        assertSuccess(reply);
        assertEquals("0", reply.getAsJsonObject("data").get("userLogoff").getAsString());
        assertTrue(reply.getAsJsonObject("data").has("userEditionDt"));
        // wrong method
        call(new Request.Builder().url("https://api.exam.example/getAppConfig.php").post(new FormBody.Builder().build()).build(), 405);

        // for the account of the app-info header: its last change time, and its SQH once cancelled
        JsonObject user = login("13800000010");
        // With the Garmetro-Appinfo-SQH header, userEditionDt becomes that account's EditionDT.
        String sqh = user.get("SQH").getAsString();
        Request mine = new Request.Builder().url("https://api.exam.example/getAppConfig.php").header("Garmetro-Appinfo-SQH", sqh).build();
        JsonObject data = call(mine, 200).getAsJsonObject("data");
        assertEquals("0", data.get("userLogoff").getAsString());
        assertEquals(user.get("EditionDT").getAsString(), data.get("userEditionDt").getAsString());
        // Cancels the account with its MobileTelKEY. After that, userLogoff for the same SQH
        // header is the SQH itself instead of "0".
        assertSuccess(post("https://auth.service.example/api/logoff", params("username", "13800000010", "usernamekey", user.get("MobileTelKEY").getAsString()), true, null));
        assertEquals(sqh, call(mine, 200).getAsJsonObject("data").get("userLogoff").getAsString());
    }

    @Test
    public void liveListIsRelativeToNow() throws Exception {
        JsonObject reply = call(new Request.Builder().url("https://api.examapp.example/v1/kaotiku/live?act=list").build(), 200);
        assertSuccess(reply);
        // The datetime and lesson times are parsed in the JVM's default zone. startTime and
        // endTime must equal those instants in epoch seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = format.parse(reply.get("datetime").getAsString());
        int live = 0, ended = 0, later = 0;
        for (JsonElement element : reply.getAsJsonArray("data")) {
            JsonObject lesson = element.getAsJsonObject();
            Date start = format.parse(lesson.get("startDt").getAsString());
            Date end = format.parse(lesson.get("endDt").getAsString());
            assertEquals(start.getTime() / 1000, Long.parseLong(lesson.get("startTime").getAsString()));
            assertEquals(end.getTime() / 1000, Long.parseLong(lesson.get("endTime").getAsString()));
            assertFalse(lesson.get("liveH5Url").getAsString().isEmpty());
            // A lesson has ended if its end is before now. It is live if its start is at or before
            // now, for example start 10:00, end 11:00 and now 10:30. Otherwise it is later.
            if (end.before(now)) ended++;
            else if (!start.after(now)) live++;
            else later++;
        }
        // Expects exactly five lessons around the server's now: one ended, one live and three
        // later.
        assertEquals(1, ended);
        assertEquals(1, live);
        assertEquals(3, later);
        // An unknown act still answers HTTP 200, with ecode 1.
        assertError(call(new Request.Builder().url("https://api.examapp.example/v1/kaotiku/live?act=other").build(), 200), 1);
        // a teacher picture from the lessons is served
        try (Response picture = client.newCall(new Request.Builder().url("https://img.exam.example/teacher/t1.png").build()).execute()) {
            assertEquals(200, picture.code());
            assertEquals("image/png", picture.header("Content-Type"));
        }
    }

    @Test
    public void loginWithSmsCode() throws Exception {
        String phone = "13800000001";
        // unsigned, empty phone, bad phone
        assertError(post("https://account.exam.example/api/quicklogin", params("username", phone), false, null), 2);
        assertError(post("https://account.exam.example/api/quicklogin", params("username", ""), true, null), 1);
        assertError(post("https://account.exam.example/api/quicklogin", params("username", "12345"), true, null), 1);

        assertSuccess(post("https://account.exam.example/api/quicklogin", params("username", phone), true, null));
        String code = codeFor(phone);
        // Picks a code that is sure to differ from the real one: 111111 only when the real one is
        // 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // A wrong code gets ecode 3. An empty verifyCode is rejected with ecode 1, not taken as a
        // new code request.
        assertError(post("https://account.exam.example/api/quicklogin", params("username", phone, "verifyCode", wrong), true, null), 3);
        assertError(post("https://account.exam.example/api/quicklogin", params("username", phone, "verifyCode", ""), true, null), 1);
        JsonObject reply = post("https://account.exam.example/api/quicklogin", params("username", phone, "verifyCode", code), true, null);
        assertSuccess(reply);
        JsonObject user = reply.getAsJsonObject("data");
        assertEquals(phone, user.get("MobileTel").getAsString());
        // The default nickname masks the middle four digits: 13800000001 becomes 138****0001.
        assertEquals("138****0001", user.get("NickName").getAsString());
        assertFalse(user.get("SQHKEY").getAsString().isEmpty());
        // the code is used up
        assertError(post("https://account.exam.example/api/quicklogin", params("username", phone, "verifyCode", code), true, null), 3);
        // a second login is the same account
        assertEquals(user.get("SQH").getAsString(), login(phone).get("SQH").getAsString());
    }

    @Test
    public void changeUserInfoAndCheckAccount() throws Exception {
        JsonObject user = login("13800000002");
        String sqh = user.get("SQH").getAsString();
        String key = user.get("SQHKEY").getAsString();
        String url = "https://auth.service.example/api/chguserinfo";

        // chguserinfo takes the SQH and the fields to change, and is signed with the SQHKEY
        // header. The reply carries the updated account.
        JsonObject reply = post(url, params("SQH", sqh, "NickName", "小明"), true, key);
        assertSuccess(reply);
        assertEquals("小明", reply.getAsJsonObject("data").get("NickName").getAsString());
        assertEquals(phoneOf(reply), "13800000002");
        assertSuccess(post(url, params("SQH", sqh, "BirthDay", "1990-05-01"), true, key));

        // An empty nickname, a nickname shaped like a masked phone, an impossible date and an
        // attempt to set SQHKEY all get ecode 1.
        assertError(post(url, params("SQH", sqh, "NickName", ""), true, key), 1);
        assertError(post(url, params("SQH", sqh, "NickName", "138****0002"), true, key), 1);
        assertError(post(url, params("SQH", sqh, "BirthDay", "1990-13-45"), true, key), 1);
        assertError(post(url, params("SQH", sqh, "SQHKEY", "x"), true, key), 1);
        // A wrong SQHKEY header gets ecode 4.
        assertError(post(url, params("SQH", sqh, "NickName", "x"), true, "wrong-key"), 4);

        // chkaccount takes the SQH as username and the SQHKEY as usernamekey. It returns the
        // stored account, which shows the earlier changes were kept.
        JsonObject checked = post("https://auth.exam.example/api/chkaccount", params("username", sqh, "usernamekey", key), true, null);
        assertSuccess(checked);
        assertEquals("小明", checked.getAsJsonObject("data").get("NickName").getAsString());
        assertEquals("1990-05-01", checked.getAsJsonObject("data").get("BirthDay").getAsString());
        assertError(post("https://auth.exam.example/api/chkaccount", params("username", sqh, "usernamekey", "nope"), true, null), 4);
    }

    private static String phoneOf(JsonObject reply) {
        return reply.getAsJsonObject("data").get("MobileTel").getAsString();
    }

    @Test
    public void changePhone() throws Exception {
        JsonObject user = login("13800000003");
        String sqh = user.get("SQH").getAsString();
        String key = user.get("SQHKEY").getAsString();
        String url = "https://auth.service.example/api/chguserinfo";
        // Makes the second number belong to another account.
        login("13800000004"); // another account holds this number

        // Asks for a code for the new number, as the app does before changing it.
        assertSuccess(post("https://account.exam.example/api/quicklogin", params("username", "13800000005"), true, null));
        // A value that is not the printed code gets ecode 3.
        assertError(post(url, params("SQH", sqh, "MobileTel", "13800000005", "MobileTelVerifyCode", "abc"), true, key), 3);
        // A number that another account holds gets ecode 6.
        assertError(post(url, params("SQH", sqh, "MobileTel", "13800000004", "MobileTelVerifyCode", "123456"), true, key), 6);
        JsonObject reply = post(url, params("SQH", sqh, "MobileTel", "13800000005", "MobileTelVerifyCode", codeFor("13800000005")), true, key);
        assertSuccess(reply);
        assertEquals("13800000005", phoneOf(reply));
        // the new number logs in to the same account
        assertEquals(sqh, login("13800000005").get("SQH").getAsString());
    }

    @Test
    public void cancelledAccountReregisters() throws Exception {
        String phone = "13800000006";
        JsonObject user = login(phone);
        String phoneKey = user.get("MobileTelKEY").getAsString();
        String logoff = "https://auth.service.example/api/logoff";
        // Re-registering an account that is still active gets ecode 1.
        assertError(post(logoff + "?act=reregister", params("username", phone, "usernamekey", phoneKey), true, null), 1);
        assertSuccess(post(logoff, params("username", phone, "usernamekey", phoneKey), true, null));

        // After logoff, a correct code login returns result "logoff" with ecode 5. Its data holds
        // the MobileTel and MobileTelKEY needed to re-register.
        assertSuccess(post("https://account.exam.example/api/quicklogin", params("username", phone), true, null));
        JsonObject reply = post("https://account.exam.example/api/quicklogin", params("username", phone, "verifyCode", codeFor(phone)), true, null);
        assertError(reply, 5);
        assertEquals("logoff", reply.get("result").getAsString());
        JsonObject verify = reply.getAsJsonObject("data");
        assertEquals(phone, verify.get("MobileTel").getAsString());

        // A wrong usernamekey for re-registration gets ecode 4.
        assertError(post(logoff + "?act=reregister", params("username", phone, "usernamekey", "wrong"), true, null), 4);
        JsonObject again = post(logoff + "?act=reregister", params("username", verify.get("MobileTel").getAsString(), "usernamekey", verify.get("MobileTelKEY").getAsString()), true, null);
        assertSuccess(again);
        // Re-registration keeps the SQH but issues a new SQHKEY.
        assertEquals(user.get("SQH").getAsString(), again.getAsJsonObject("data").get("SQH").getAsString());
        assertNotEquals(user.get("SQHKEY").getAsString(), again.getAsJsonObject("data").get("SQHKEY").getAsString());
    }

    @Test
    public void h5LoginCookies() throws Exception {
        JsonObject user = login("13800000007");
        String sqh = user.get("SQH").getAsString();
        // The H5 login takes the SQH as userId and must be given the account's own mobile number.
        JsonObject reply = post("https://api.example/v1/app/login", params("userId", sqh, "mobile", "13800000007", "userName", "", "sortId", "7"), true, null);
        assertSuccess(reply);
        JsonObject data = reply.getAsJsonObject("data");
        assertEquals("/", data.get("path").getAsString());
        // The cookies expire in the future, and the first cookie's value is the SQH.
        assertTrue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data.get("expireTime").getAsString()).after(new Date()));
        JsonArray cookies = data.getAsJsonArray("cookies");
        assertEquals(sqh, cookies.get(0).getAsJsonObject().get("val").getAsString());
        // A mobile number that does not match the account gets ecode 4.
        assertError(post("https://api.example/v1/app/login", params("userId", sqh, "mobile", "13900000000", "userName", "", "sortId", "7"), true, null), 4);
    }

    @Test
    public void avatarUploadIsServedBack() throws Exception {
        JsonObject user = login("13800000008");
        String sqh = user.get("SQH").getAsString();
        // Uploads a real PNG file from the server's data directory, so the served copy can be
        // compared by length.
        byte[] png = Files.readAllBytes(new File(ApiStubServer.dataDir(), "www/teacher/t2.png").toPath());
        // Only the SQH part goes into the signature, because the file is not a string field.
        LinkedHashMap<String, String> signed = params("SQH", sqh);
        // The headers are set by hand because post builds only url-encoded forms.
        Request request = new Request.Builder().url("https://auth.app.example/api/upavatar")
                .header("Garmetro-Secinfo", sign(signed))
                .header("Garmetro-Appinfo-SQHKEY", user.get("SQHKEY").getAsString())
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("SQH", sqh)
                        .addFormDataPart("file", "avatar.png", RequestBody.create(png, PNG)).build())
                .build();
        JsonObject reply = call(request, 200);
        assertSuccess(reply);
        String photo = reply.getAsJsonObject("data").get("Photo").getAsString();
        // The returned Photo URL is a fixed photo prefix, then the SQH and a slash.
        assertTrue(photo, photo.startsWith("https://hpic.mnks.cn/photo/" + sqh + "/"));
        // Adding a size suffix such as 120 to the Photo URL still serves the uploaded bytes.
        try (Response image = client.newCall(new Request.Builder().url(photo + "120").build()).execute()) {
            assertEquals(200, image.code());
            assertEquals(png.length, image.body().bytes().length);
        }
        Request notImage = new Request.Builder().url("https://auth.app.example/api/upavatar")
                .header("Garmetro-Secinfo", sign(signed))
                .header("Garmetro-Appinfo-SQHKEY", user.get("SQHKEY").getAsString())
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("SQH", sqh)
                        .addFormDataPart("file", "a.png", RequestBody.create("text".getBytes(), PNG)).build())
                .build();
        // Non-image bytes sent with a PNG type get ecode 1, so the server checks the content and
        // not only the declared type.
        assertError(call(notImage, 200), 1);
    }

    @Test
    public void feedbackWithImagesInObjectStorage() throws Exception {
        File file = new File(ApiStubServer.dataDir(), "www/teacher/t3.png");
        BosClientConfiguration configuration = new BosClientConfiguration();
        // The stub storage accepts these keys. The same key id with another secret is refused with
        // 403 further down.
        configuration.setCredentials(new DefaultBceCredentials("YOUR_ACCESS_KEY_ID", "YOUR_SECRET_ACCESS_KEY"));
        configuration.setEndpoint(ApiHost.rewrite("https://bj.bcebos.com"));
        BosClient bos = new BosClient(configuration);
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentType("image/png");
        String name = "fb/2026/0123456789abcdef.png";
        // Uploads under the tmp/ prefix of the bucket. The feedback below then names the image
        // without that prefix.
        bos.putObject("cysq", "tmp/" + name, file, meta);

        JsonObject reply = call(new Request.Builder().url("https://ac.app.example/feedback.php").post(new FormBody.Builder()
                .add("contact", "13800000009").add("content", "第3题答案有误").add("type", "5")
                .add("imgs", "https://img.exam.example/" + name).add("extra", "baseId:123").build()).build(), 200);
        assertSuccess(reply);
        // The feedback is read back from the server's state. The last entry keeps extra, and the
        // one image.
        StubState.Feedback stored = server.state().feedbacks().get(server.state().feedbacks().size() - 1);
        assertEquals("baseId:123", stored.extra);
        assertEquals(1, stored.images.size());
        // Empty content is answered with HTTP 400 rather than a JSON error with status 200.
        call(new Request.Builder().url("https://ac.app.example/feedback.php").post(new FormBody.Builder()
                .add("contact", "13800000009").add("content", "").add("type", "1").add("imgs", "").add("extra", "").build()).build(), 400);

        // after an accepted feedback the app copies tmp/<n> to <n> and deletes tmp/<n>
        bos.copyObject("cysq", "tmp/" + name, "cysq", name);
        bos.deleteObject("cysq", "tmp/" + name);
        try (Response image = client.newCall(new Request.Builder().url("https://img.exam.example/" + name).build()).execute()) {
            assertEquals(200, image.code());
            assertEquals(file.length(), image.body().bytes().length);
        }
        try {
            // The tmp/ object is already gone, so a second delete must throw BceServiceException
            // with 404 and NoSuchKey.
            bos.deleteObject("cysq", "tmp/" + name);
            fail("deleting a missing object must fail");
        } catch (BceServiceException e) {
            assertEquals(404, e.getStatusCode());
            assertEquals("NoSuchKey", e.getErrorCode());
        }
        BosClientConfiguration wrongKey = new BosClientConfiguration();
        // A wrong secret changes the signature, and the upload is refused with 403.
        wrongKey.setCredentials(new DefaultBceCredentials("YOUR_ACCESS_KEY_ID", "not-the-secret"));
        wrongKey.setEndpoint(ApiHost.rewrite("https://bj.bcebos.com"));
        try {
            new BosClient(wrongKey).putObject("cysq", "tmp/x.png", file, meta);
            fail("a wrongly signed upload must fail");
        } catch (BceServiceException e) {
            assertEquals(403, e.getStatusCode());
        }
    }
}
