// Stand-in for the app's API servers, which can't be had here: the config host
// (api.exam.example/getAppConfig.php), the account hosts (quicklogin + SMS code, logoff/re-register,
// chguserinfo, chkaccount, upavatar), the live-lesson list, the H5 login, the feedback host, the image
// hosts and the Baidu BOS object storage (bucket "cysq"). A small HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver) that does each endpoint's work from the state it keeps (StubState) and the
// data files it reads (stubs/ktk/server/data). The app is pointed at it with -Dktk.api.base=<its address>.
package ktk.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiStubServer {

    public static final int DEFAULT_PORT = 8765;
    /** The object storage bucket the app writes to. */
    public static final String BUCKET = "cysq";
    /** Domain the H5 login cookies are set for (the H5 pages' hosts are under it). */
    public static final String COOKIE_DOMAIN = "exam.example";

    static final int OK = 0;
    static final int BAD_REQUEST = 1;
    static final int BAD_SIGNATURE = 2;
    static final int BAD_CODE = 3;
    static final int BAD_ACCOUNT = 4;
    static final int CANCELLED = 5;
    static final int PHONE_TAKEN = 6;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private static ApiStubServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final StubState state = new StubState();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Salt of the Garmetro-Secinfo signature, the same the app signs with. */
    private final String signSalt = System.getProperty("ktk.stub.signSalt", "SIGN_SALT_PLACEHOLDER");
    /** The object storage key pair the app is configured with. */
    private final String bosAccessKey = System.getProperty("ktk.stub.bosAccessKey", "YOUR_ACCESS_KEY_ID");
    private final String bosSecretKey = System.getProperty("ktk.stub.bosSecretKey", "YOUR_SECRET_ACCESS_KEY");

    public ApiStubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiStubServer server = start(port);
        System.out.println("[stub] API stub server on " + server.baseUrl() + " (data: " + dataDir() + ")");
        System.out.println("[stub] point the app at it with -D" + "ktk.api.base=" + server.baseUrl());
    }

    /**
     * Starts the server on 127.0.0.1:port (0 = any free port) unless one is running already, and
     * returns the running one.
     */
    public static synchronized ApiStubServer start(int port) throws IOException {
        if (running == null) {
            ApiStubServer server = new ApiStubServer(port);
            server.http.start();
            running = server;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static synchronized ApiStubServer running() {
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8765/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public StubState state() {
        return state;
    }

    // ------------------------------------------------------------------ plumbing

    static class Request {
        String method;
        String path;
        String rawPath;
        Map<String, String> query = new LinkedHashMap<>();
        /** Form fields (url-encoded body, or the text parts of a multipart body) in the order sent. */
        LinkedHashMap<String, String> form = new LinkedHashMap<>();
        /** Multipart parts that carry a file. */
        List<Part> files = new ArrayList<>();
        byte[] body;
        String ip;
        HttpExchange exchange;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String field(String name) {
            String value = form.get(name);
            return value == null ? "" : value.trim();
        }
    }

    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    static class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<>();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = read(exchange);
            log(request);
            reply = route(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, error(BAD_REQUEST, "服务器错误：" + e.getMessage()));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean noBody = reply.status == 204 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.exchange = exchange;
        r.method = exchange.getRequestMethod();
        r.rawPath = exchange.getRequestURI().getRawPath();
        r.path = exchange.getRequestURI().getPath();
        r.ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            parseForm(rawQuery, r.query);
        }
        r.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.form);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type, r);
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(String contentType, Request r) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the delimiter
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            if (part.fileName != null) {
                r.files.add(part);
            } else if (part.name != null) {
                r.form.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(name + "=")) {
                return piece.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void log(Request r) {
        StringBuilder sb = new StringBuilder("[stub] ").append(r.method).append(' ').append(r.exchange.getRequestURI());
        if (r.header("Garmetro-Secinfo") != null) {
            sb.append(" secinfo=").append(r.header("Garmetro-Secinfo"));
        }
        if (r.header("Garmetro-Appinfo-SQH") != null) {
            sb.append(" appinfo-sqh=").append(r.header("Garmetro-Appinfo-SQH"));
        }
        if (r.header("Garmetro-Appinfo") != null) {
            sb.append(" appinfo=").append(r.header("Garmetro-Appinfo").length()).append("chars");
        }
        System.out.println(sb);
    }

    // ------------------------------------------------------------------ routing

    private Reply route(Request r) throws IOException {
        String path = r.path;
        switch (path) {
            case "/getAppConfig.php":
                return get(r) ? appConfig(r) : notAllowed();
            case "/api/quicklogin":
                return post(r) ? signed(r, this::quickLogin) : notAllowed();
            case "/api/logoff":
                return post(r) ? signed(r, this::logoff) : notAllowed();
            case "/api/chguserinfo":
                return post(r) ? signed(r, this::changeUserInfo) : notAllowed();
            case "/api/chkaccount":
                return post(r) ? signed(r, this::checkAccount) : notAllowed();
            case "/api/upavatar":
                return post(r) ? signed(r, this::uploadAvatar) : notAllowed();
            case "/v1/kaotiku/live":
                return get(r) ? liveList(r) : notAllowed();
            case "/v1/app/login":
                return post(r) ? signed(r, this::h5Login) : notAllowed();
            case "/feedback.php":
                return post(r) ? feedback(r) : notAllowed();
            default:
                break;
        }
        if ("PUT".equals(r.method) || "DELETE".equals(r.method)) {
            return objectStorage(r);
        }
        if (get(r)) {
            return serve(r);
        }
        return notAllowed();
    }

    private static boolean get(Request r) {
        return "GET".equals(r.method) || "HEAD".equals(r.method);
    }

    private static boolean post(Request r) {
        return "POST".equals(r.method);
    }

    interface Handler {
        Reply handle(Request r) throws IOException;
    }

    /**
     * Checks the Garmetro-Secinfo header (Base64 of {_token,_app,_timestamp,_secKey}, _secKey =
     * md5(salt + _token + _app + _timestamp + the form values in order + salt)) before the handler runs.
     */
    private Reply signed(Request r, Handler handler) throws IOException {
        String secinfo = r.header("Garmetro-Secinfo");
        if (secinfo == null || secinfo.trim().isEmpty()) {
            return json(200, error(BAD_SIGNATURE, "请求签名缺失"));
        }
        try {
            JsonObject head = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(secinfo.trim()), StandardCharsets.UTF_8)).getAsJsonObject();
            String token = string(head, "_token");
            String app = string(head, "_app");
            String timestamp = string(head, "_timestamp");
            StringBuilder values = new StringBuilder();
            for (String value : r.form.values()) {
                values.append(value);
            }
            String expected = StubState.hex(StubState.md5((signSalt + token + app + timestamp + values + signSalt).getBytes(StandardCharsets.UTF_8)));
            if (!expected.equalsIgnoreCase(string(head, "_secKey"))) {
                return json(200, error(BAD_SIGNATURE, "请求签名校验失败"));
            }
        } catch (RuntimeException e) {
            return json(200, error(BAD_SIGNATURE, "请求签名格式错误"));
        }
        return handler.handle(r);
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * GET getAppConfig.php: the config data file as data, with userLogoff and userEditionDt told for
     * the account of the app-info header: its SQH once it is cancelled (else "0"), its last change time.
     */
    private Reply appConfig(Request r) throws IOException {
        JsonObject data = JsonParser.parseString(new String(readData("app_config.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        StubState.Account account = state.findBySqh(r.header("Garmetro-Appinfo-SQH"));
        data.addProperty("userLogoff", account != null && account.cancelled ? account.get("SQH") : "0");
        if (account != null && !account.get("EditionDT").isEmpty()) {
            data.addProperty("userEditionDt", account.get("EditionDT"));
        }
        JsonObject reply = success("");
        reply.add("data", data);
        return json(200, reply);
    }

    /** POST api/quicklogin: {username} sends an SMS code; {username, verifyCode} logs in. */
    private Reply quickLogin(Request r) {
        String phone = r.field("username");
        if (phone.isEmpty()) {
            return json(200, error(BAD_REQUEST, "请输入手机号"));
        }
        if (!PHONE.matcher(phone).matches()) {
            return json(200, error(BAD_REQUEST, "请输入正确的手机号"));
        }
        if (!r.form.containsKey("verifyCode")) {
            String code = state.issueCode(phone);
            System.out.println("[stub] SMS code for " + phone + ": " + code);
            return json(200, success("验证码已发送，请注意查收"));
        }
        String code = r.field("verifyCode");
        if (code.isEmpty()) {
            return json(200, error(BAD_REQUEST, "请输入您收到的验证码"));
        }
        String problem = state.useCode(phone, code);
        if (problem != null) {
            return json(200, error(BAD_CODE, problem));
        }
        StubState.Account account = state.findByPhone(phone);
        if (account != null && account.cancelled) {
            JsonObject reply = result("logoff", CANCELLED, "该账号已注销，是否重新注册？");
            JsonObject data = new JsonObject();
            data.addProperty("MobileTel", account.get("MobileTel"));
            data.addProperty("MobileTelKEY", account.get("MobileTelKEY"));
            reply.add("data", data);
            return json(200, reply);
        }
        if (account == null) {
            account = state.createAccount(phone, r.ip);
            System.out.println("[stub] new account " + account.get("SQH") + " for " + phone);
        } else {
            state.login(account, r.ip);
        }
        return user(account, "登录成功");
    }

    /** POST api/logoff: cancels the account of {username, usernamekey}; ?act=reregister revives it. */
    private Reply logoff(Request r) {
        String act = r.query.containsKey("act") ? r.query.get("act") : "";
        String name = r.field("username");
        String key = r.field("usernamekey");
        if (name.isEmpty() || key.isEmpty()) {
            return json(200, error(BAD_REQUEST, "账号信息不完整"));
        }
        StubState.Account account = state.findByNameAndKey(name, key);
        if (account == null) {
            return json(200, error(BAD_ACCOUNT, "账号信息有误"));
        }
        if ("reregister".equals(act)) {
            if (!account.cancelled) {
                return json(200, error(BAD_REQUEST, "该账号未注销，请直接登录"));
            }
            state.reregister(account, r.ip);
            return user(account, "重新注册成功");
        }
        if (act.isEmpty() || "logoff".equals(act)) {
            if (account.cancelled) {
                return json(200, error(CANCELLED, "该账号已注销"));
            }
            state.cancel(account);
            return json(200, success("账号已注销"));
        }
        return json(200, error(BAD_REQUEST, "不支持的操作：" + act));
    }

    /** POST api/chguserinfo: {SQH, field=value ...}; MobileTel needs MobileTelVerifyCode sent to it. */
    private Reply changeUserInfo(Request r) {
        StubState.Account account = loggedIn(r, r.field("SQH"));
        if (account == null) {
            return json(200, error(BAD_ACCOUNT, "登录已失效，请重新登录"));
        }
        LinkedHashMap<String, String> changes = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : r.form.entrySet()) {
            String name = field.getKey();
            if (name.equals("SQH") || name.equals("MobileTelVerifyCode")) {
                continue;
            }
            if (!Arrays.asList(StubState.EDITABLE_FIELDS).contains(name)) {
                return json(200, error(BAD_REQUEST, "不支持修改该项：" + name));
            }
            String value = field.getValue() == null ? "" : field.getValue().trim();
            String problem = checkField(name, value, account);
            if (problem != null) {
                return json(200, error(name.equals("MobileTel") && problem.contains("绑定") ? PHONE_TAKEN : BAD_REQUEST, problem));
            }
            changes.put(name, value);
        }
        if (changes.isEmpty()) {
            return json(200, error(BAD_REQUEST, "没有要修改的内容"));
        }
        if (changes.containsKey("MobileTel")) {
            String code = r.field("MobileTelVerifyCode");
            if (code.isEmpty()) {
                return json(200, error(BAD_REQUEST, "请输入您收到的验证码"));
            }
            String problem = state.useCode(changes.get("MobileTel"), code);
            if (problem != null) {
                return json(200, error(BAD_CODE, problem));
            }
        }
        state.update(account, changes);
        return user(account, changes.containsKey("MobileTel") ? "手机号更换成功" : "修改成功");
    }

    private String checkField(String name, String value, StubState.Account account) {
        if (value.isEmpty()) {
            return "内容不能为空";
        }
        switch (name) {
            case "NickName":
                if (value.length() > 15) {
                    return "昵称不能超过15个字";
                }
                if (value.length() == 11 && value.contains("****")) {
                    return "请设置一个新的昵称";
                }
                return null;
            case "RealName":
                return value.length() > 15 ? "姓名不能超过15个字" : null;
            case "BirthDay":
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    format.setLenient(false);
                    Date birthday = format.parse(value);
                    return birthday.after(new Date()) ? "生日不能晚于今天" : null;
                } catch (ParseException e) {
                    return "生日格式应为yyyy-MM-dd";
                }
            case "Sex":
                return "男".equals(value) || "女".equals(value) ? null : "性别只能是男或女";
            case "MobileTel":
                if (!PHONE.matcher(value).matches()) {
                    return "请输入正确的手机号";
                }
                if (value.equals(account.get("MobileTel"))) {
                    return "新手机号与原手机号相同";
                }
                StubState.Account other = state.findByPhone(value);
                return other != null ? "该手机号已绑定其他账号" : null;
            default:
                return value.length() > 100 ? "内容过长" : null;
        }
    }

    /** POST api/chkaccount: {username, usernamekey} -> the whole user. */
    private Reply checkAccount(Request r) {
        String name = r.field("username");
        String key = r.field("usernamekey");
        if (name.isEmpty() || key.isEmpty()) {
            return json(200, error(BAD_REQUEST, "账号信息不完整"));
        }
        StubState.Account account = state.findByNameAndKey(name, key);
        if (account == null) {
            return json(200, error(BAD_ACCOUNT, "账号信息有误"));
        }
        if (account.cancelled) {
            return json(200, error(CANCELLED, "该账号已注销"));
        }
        return user(account, "");
    }

    /** POST api/upavatar (multipart): part SQH + an image file; the user's Photo then points at it. */
    private Reply uploadAvatar(Request r) {
        StubState.Account account = loggedIn(r, r.field("SQH"));
        if (account == null) {
            return json(200, error(BAD_ACCOUNT, "登录已失效，请重新登录"));
        }
        if (r.files.isEmpty() || r.files.get(0).bytes.length == 0) {
            return json(200, error(BAD_REQUEST, "请选择头像图片"));
        }
        Part file = r.files.get(0);
        String type = imageType(file.bytes);
        if (type == null) {
            return json(200, error(BAD_REQUEST, "头像必须是图片"));
        }
        String sqh = account.get("SQH");
        String id = state.putAvatar(sqh, file.bytes, type);
        LinkedHashMap<String, String> change = new LinkedHashMap<>();
        // UserInfoDefault.getPhoto adds the size to an avatar-host URL that ends with "/".
        change.put("Photo", "https://hpic.mnks.cn/photo/" + sqh + "/" + id + "/");
        state.update(account, change);
        return user(account, "头像上传成功");
    }

    /** GET v1/kaotiku/live?act=list: the lessons of the data file, times made relative to now. */
    private Reply liveList(Request r) throws IOException {
        if (!"list".equals(r.query.get("act"))) {
            return json(200, error(BAD_REQUEST, "不支持的操作"));
        }
        JsonObject file = JsonParser.parseString(new String(readData("live.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Date now = new Date();
        JsonArray lessons = new JsonArray();
        for (JsonElement element : file.getAsJsonArray("lessons")) {
            JsonObject template = element.getAsJsonObject();
            JsonObject lesson = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : template.entrySet()) {
                String key = entry.getKey();
                if (!key.equals("startMinutes") && !key.equals("day") && !key.equals("at") && !key.equals("durationMinutes")) {
                    lesson.add(key, entry.getValue());
                }
            }
            Date start = lessonStart(template, now);
            Date end = new Date(start.getTime() + template.get("durationMinutes").getAsLong() * 60000L);
            lesson.addProperty("startTime", Long.toString(start.getTime() / 1000));
            lesson.addProperty("endTime", Long.toString(end.getTime() / 1000));
            lesson.addProperty("startDt", StubState.format(start));
            lesson.addProperty("endDt", StubState.format(end));
            lessons.add(lesson);
        }
        JsonObject reply = success("");
        reply.addProperty("datetime", StubState.format(now));
        reply.add("data", lessons);
        return json(200, reply);
    }

    /**
     * "startMinutes": minutes from now (negative = already started); or "day" (days from today) with
     * "at" ("HH:mm"); with "at" and no day the lesson is today, but never earlier than now.
     */
    private static Date lessonStart(JsonObject template, Date now) {
        if (template.has("startMinutes")) {
            return new Date(now.getTime() + template.get("startMinutes").getAsLong() * 60000L);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int day = template.has("day") ? template.get("day").getAsInt() : 0;
        calendar.add(Calendar.DAY_OF_MONTH, day);
        String[] at = template.get("at").getAsString().split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(at[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** POST v1/app/login {userId, mobile, userName, sortId}: cookies for the H5 pages. */
    private Reply h5Login(Request r) {
        String sqh = r.field("userId");
        String mobile = r.field("mobile");
        String sortId = r.field("sortId");
        if (sqh.isEmpty() || sortId.isEmpty()) {
            return json(200, error(BAD_REQUEST, "参数不完整"));
        }
        StubState.Account account = state.findBySqh(sqh);
        if (account == null || account.cancelled) {
            return json(200, error(BAD_ACCOUNT, "账号不存在或已注销"));
        }
        if (!mobile.equals(account.get("MobileTel"))) {
            return json(200, error(BAD_ACCOUNT, "账号信息有误"));
        }
        String token = state.openSession(sqh);
        Date expire = new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        JsonObject data = new JsonObject();
        data.addProperty("domain", COOKIE_DOMAIN);
        data.addProperty("path", "/");
        data.addProperty("expireTime", StubState.format(expire));
        JsonArray cookies = new JsonArray();
        cookies.add(cookie("ktk_uid", sqh));
        cookies.add(cookie("ktk_token", token));
        cookies.add(cookie("ktk_sort", sortId));
        data.add("cookies", cookies);
        JsonObject reply = success("");
        reply.add("data", data);
        return json(200, reply);
    }

    private static JsonObject cookie(String key, String val) {
        JsonObject cookie = new JsonObject();
        cookie.addProperty("key", key);
        cookie.addProperty("val", val);
        return cookie;
    }

    /**
     * POST feedback.php {contact, content, type, imgs, extra}. The app treats any answer as
     * accepted, so a refused feedback is answered with HTTP 400.
     */
    private Reply feedback(Request r) {
        String contact = r.field("contact");
        String content = r.field("content");
        if (content.isEmpty()) {
            return json(400, error(BAD_REQUEST, "请输入反馈内容"));
        }
        if (contact.isEmpty()) {
            return json(400, error(BAD_REQUEST, "请输入联系方式"));
        }
        List<String> images = new ArrayList<>();
        for (String url : r.field("imgs").split(",")) {
            if (!url.trim().isEmpty()) {
                images.add(url.trim());
            }
        }
        StubState.Feedback feedback = state.addFeedback(contact, content, r.field("type"), images, r.field("extra"));
        System.out.println("[stub] feedback #" + feedback.id + " type=" + feedback.type + " from " + contact + ": " + content + " images=" + images + " extra=" + feedback.extra);
        JsonObject reply = success("感谢您的反馈");
        JsonObject data = new JsonObject();
        data.addProperty("id", feedback.id);
        reply.add("data", data);
        return json(200, reply);
    }

    // ------------------------------------------------------------------ object storage (BOS)

    /** PUT /bucket/key (upload, or copy with x-bce-copy-source) and DELETE /bucket/key. */
    private Reply objectStorage(Request r) {
        String requestId = state.token();
        String path = r.path.replaceAll("/+", "/");
        int slash = path.indexOf('/', 1);
        // A path with no object key after the bucket, such as PUT /cysq/ or DELETE /cysq, is
        // refused here with 400. Real BOS treats PUT on a bare bucket path as creating the bucket
        // and DELETE as deleting it, and this server never does either.
        if (slash < 0 || slash == path.length() - 1) {
            return bosError(400, "InvalidObjectName", "object key is missing", requestId);
        }
        String bucket = path.substring(1, slash);
        String key = path.substring(slash + 1);
        // Only the one bucket named by BUCKET exists here. Real BOS answers for any bucket the key
        // pair may reach, and for other buckets it does not answer with NoSuchBucket the way this
        // check does.
        if (!BUCKET.equals(bucket)) {
            return bosError(404, "NoSuchBucket", "The specified bucket does not exist", requestId);
        }
        String denied = checkBosAuthorization(r);
        if (denied != null) {
            return bosError(403, "AccessDenied", denied, requestId);
        }
        Reply reply = new Reply();
        reply.headers.put("x-bce-request-id", requestId);
        if ("DELETE".equals(r.method)) {
            if (!state.deleteObject(bucket + "/" + key)) {
                return bosError(404, "NoSuchKey", "The specified key does not exist", requestId);
            }
            System.out.println("[stub] BOS deleted " + bucket + "/" + key);
            reply.status = 204;
            return reply;
        }
        String copySource = r.header("x-bce-copy-source");
        StubState.StoredObject stored;
        if (copySource != null) {
            String source = decode(copySource).replaceAll("/+", "/");
            if (source.startsWith("/")) {
                source = source.substring(1);
            }
            StubState.StoredObject original = state.getObject(source);
            if (original == null) {
                return bosError(404, "NoSuchKey", "The specified copy source does not exist", requestId);
            }
            stored = state.putObject(bucket + "/" + key, original.bytes, original.contentType);
            System.out.println("[stub] BOS copied " + source + " -> " + bucket + "/" + key);
            JsonObject body = new JsonObject();
            body.addProperty("eTag", stored.eTag);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            body.addProperty("lastModified", iso.format(stored.lastModified));
            reply.body = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        } else {
            String type = r.header("Content-Type");
            stored = state.putObject(bucket + "/" + key, r.body, type == null ? "application/octet-stream" : type);
            System.out.println("[stub] BOS stored " + bucket + "/" + key + " (" + r.body.length + " bytes, " + stored.contentType + ")");
        }
        reply.headers.put("ETag", stored.eTag);
        return reply;
    }

    /**
     * Checks "Authorization: bce-auth-v1/{ak}/{timestamp}/{expiration}/{signedHeaders}/{signature}"
     * against the configured key pair; null when it holds.
     */
    private String checkBosAuthorization(Request r) {
        String authorization = r.header("Authorization");
        if (authorization == null) {
            return "Authorization header is missing";
        }
        String[] parts = authorization.split("/");
        if (parts.length != 6 || !"bce-auth-v1".equals(parts[0])) {
            return "Authorization header is malformed";
        }
        if (!bosAccessKey.equals(parts[1])) {
            return "The access key id does not exist";
        }
        // The timestamp and expiration fields of the header (parts[2] and parts[3]) only go into
        // the signing key. BOS refuses a request whose signature has expired, but this server
        // never compares them with the clock, so an old signed request still passes.
        String prefix = parts[0] + "/" + parts[1] + "/" + parts[2] + "/" + parts[3];
        TreeMap<String, String> lines = new TreeMap<>();
        for (String name : parts[4].split(";")) {
            String value = r.header(name);
            if (value == null) {
                return "Signed header " + name + " is missing";
            }
            lines.put(uriEncode(name.toLowerCase(Locale.US), true) + ":" + uriEncode(value.trim(), true), name);
        }
        String canonicalHeaders = String.join("\n", lines.keySet());
        // The canonical query string is always empty here. BCE v1 signing places the request's
        // sorted, encoded query parameters between the path and the headers, so a request signed
        // with query parameters gets a different signature from the one computed here and is
        // refused.
        String canonicalRequest = r.method + "\n" + uriEncode(r.path, false) + "\n" + "" + "\n" + canonicalHeaders;
        String signature = hmacSha256Hex(hmacSha256Hex(bosSecretKey, prefix), canonicalRequest);
        return signature.equals(parts[5]) ? null : "The request signature does not match";
    }

    private Reply bosError(int status, String code, String message, String requestId) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.addProperty("requestId", requestId);
        Reply reply = json(status, body);
        reply.headers.put("x-bce-request-id", requestId);
        return reply;
    }

    private static String uriEncode(String value, boolean encodeSlash) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~' || (c == '/' && !encodeSlash)) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    private static String hmacSha256Hex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return StubState.hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ serving images and pages

    /**
     * GET: an avatar (/photo/{SQH}/{id}/{size}), an object of the bucket (/cysq/{key}, or /{key} as
     * the image host serves them), or a file under data/www (teacher pictures, H5 pages).
     */
    private Reply serve(Request r) throws IOException {
        String path = r.path.replaceAll("/+", "/");
        String[] segments = path.split("/");
        if (path.startsWith("/photo/") && segments.length >= 4) {
            StubState.StoredObject avatar = state.getAvatar(segments[2], segments[3]);
            if (avatar != null) {
                return bytes(avatar.bytes, avatar.contentType);
            }
        }
        String key = path.substring(1);
        StubState.StoredObject object = state.getObject(key);
        if (object == null) {
            object = state.getObject(BUCKET + "/" + key);
        }
        if (object != null) {
            return bytes(object.bytes, object.contentType);
        }
        if (!path.contains("..")) {
            File file = new File(new File(dataDir(), "www"), key);
            if (file.isFile()) {
                return bytes(Files.readAllBytes(file.toPath()), contentTypeOf(file.getName()));
            }
            InputStream resource = ApiStubServer.class.getResourceAsStream("data/www/" + key);
            if (resource != null) {
                return bytes(readAll(resource), contentTypeOf(key));
            }
        }
        return json(404, error(BAD_REQUEST, "not found: " + path));
    }

    private static String contentTypeOf(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        if (lower.endsWith(".html") || lower.endsWith(".htm") || lower.endsWith(".php")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return null;
    }

    // ------------------------------------------------------------------ replies

    /**
     * The account of the SQH if the request carries its key (header Garmetro-Appinfo-SQHKEY, which
     * the app adds to every request) and it is not cancelled.
     */
    private StubState.Account loggedIn(Request r, String sqh) {
        StubState.Account account = state.findBySqh(sqh);
        if (account == null || account.cancelled) {
            return null;
        }
        String key = r.header("Garmetro-Appinfo-SQHKEY");
        return key != null && key.equals(account.get("SQHKEY")) ? account : null;
    }

    private Reply user(StubState.Account account, String resume) {
        JsonObject reply = success(resume);
        reply.add("data", state.snapshot(account));
        return json(200, reply);
    }

    private static JsonObject result(String result, int ecode, String resume) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("ecode", ecode);
        o.addProperty("resume", resume);
        o.addProperty("datetime", StubState.now());
        return o;
    }

    private static JsonObject success(String resume) {
        return result("success", OK, resume);
    }

    private static JsonObject error(int ecode, String resume) {
        return result("error", ecode, resume);
    }

    private Reply json(int status, JsonObject body) {
        Reply reply = new Reply();
        reply.status = status;
        reply.body = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    private Reply notAllowed() {
        return json(405, error(BAD_REQUEST, "method not allowed"));
    }

    private static Reply bytes(byte[] body, String contentType) {
        Reply reply = new Reply();
        reply.body = body;
        reply.contentType = contentType;
        return reply;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    // ------------------------------------------------------------------ data files

    /**
     * Where the data files are: -Dktk.stub.data, else stubs/ktk/server/data under the working
     * directory (the project root).
     */
    public static File dataDir() {
        String configured = System.getProperty("ktk.stub.data");
        if (configured != null && !configured.isEmpty()) {
            return new File(configured);
        }
        return new File("stubs/ktk/server/data");
    }

    /** A data file from dataDir(), else from the classpath next to this class. */
    private static byte[] readData(String name) throws IOException {
        File file = new File(dataDir(), name);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        InputStream resource = ApiStubServer.class.getResourceAsStream("data/" + name);
        if (resource == null) {
            throw new IOException("data file " + name + " not found in " + dataDir().getAbsolutePath());
        }
        return readAll(resource);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
