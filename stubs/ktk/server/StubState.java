// Part of the stand-in for the app's API servers (account, config, live list, feedback, avatar and
// object storage hosts, which can't be had here): the state the stub server keeps in memory while it
// runs - accounts, SMS codes, H5 sessions, stored objects and images, feedback.
package ktk.server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubState {

    /** How long an SMS code can be used. */
    public static final long CODE_VALID_MILLIS = 5 * 60 * 1000L;

    /** Every field of the app's UserInfo bean, in its order; all are text except IntegralLevel. */
    public static final String[] USER_FIELDS = {"SQH", "SQHKEY", "SQHTOKEN", "UserName", "UserNameKEY", "UserNameCP",
            "NickName", "RealName", "Photo", "Sex", "BirthDay", "MobileTel", "MobileTelKEY", "MobileTelVerifyCode",
            "Email", "EmailKEY", "EmailVerifyCode", "QQ", "IDCard", "IDType", "IDVerify", "Address", "CreateDT",
            "LastLoginDT", "LastLoginIP", "DriveType", "Tel", "EditionDT", "JXCode", "JXName", "PCA", "PCAURL",
            "PCAName", "StudyStep", "UserCode", "IntegralAmount", "IntegralSum", "DataFrom", "VipClassExpire",
            "userAppLinks"};

    /** Fields a user may change through chguserinfo (MobileTel only together with a code sent to it). */
    public static final String[] EDITABLE_FIELDS = {"NickName", "RealName", "BirthDay", "Sex", "Email", "QQ",
            "Address", "IDCard", "DriveType", "Tel", "PCA", "PCAName", "StudyStep", "MobileTel"};

    public static class Account {
        public final JsonObject info = new JsonObject();
        public boolean cancelled;

        public String get(String field) {
            return info.has(field) && !info.get(field).isJsonNull() ? info.get(field).getAsString() : "";
        }

        public void set(String field, String value) {
            info.addProperty(field, value);
        }
    }

    public static class SmsCode {
        public final String code;
        public final long issuedAt;

        SmsCode(String code, long issuedAt) {
            this.code = code;
            this.issuedAt = issuedAt;
        }
    }

    public static class StoredObject {
        public final byte[] bytes;
        public final String contentType;
        public final String eTag;
        public final Date lastModified;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.eTag = hex(md5(bytes));
            this.lastModified = new Date();
        }
    }

    public static class Feedback {
        public final int id;
        public final String contact;
        public final String content;
        public final String type;
        public final List<String> images;
        public final String extra;
        public final String createdAt;

        Feedback(int id, String contact, String content, String type, List<String> images, String extra, String createdAt) {
            this.id = id;
            this.contact = contact;
            this.content = content;
            this.type = type;
            this.images = images;
            this.extra = extra;
            this.createdAt = createdAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accountsBySqh = new LinkedHashMap<>();
    private final Map<String, SmsCode> codes = new LinkedHashMap<>();
    /** H5 session token -> SQH. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** "bucket/key" -> object (BOS) */
    private final Map<String, StoredObject> objects = new LinkedHashMap<>();
    /** "sqh/id" -> avatar image */
    private final Map<String, StoredObject> avatars = new LinkedHashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private int nextSqh = 2000001;

    // ---- SMS codes ----

    public synchronized String issueCode(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, new SmsCode(code, System.currentTimeMillis()));
        return code;
    }

    /**
     * null when the code is right (it is then used up), else the message to show.
     */
    public synchronized String useCode(String phone, String code) {
        SmsCode sms = codes.get(phone);
        if (sms == null) {
            return "请先获取验证码";
        }
        if (System.currentTimeMillis() - sms.issuedAt > CODE_VALID_MILLIS) {
            codes.remove(phone);
            return "验证码已过期，请重新获取";
        }
        if (!sms.code.equals(code)) {
            return "验证码错误";
        }
        codes.remove(phone);
        return null;
    }

    /** The code last sent to the phone and not used yet (what the SMS would have shown), or null. */
    public synchronized String pendingCode(String phone) {
        SmsCode sms = codes.get(phone);
        return sms == null ? null : sms.code;
    }

    // ---- accounts ----

    public synchronized Account findByPhone(String phone) {
        for (Account account : accountsBySqh.values()) {
            if (phone.equals(account.get("MobileTel"))) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account findBySqh(String sqh) {
        return sqh == null ? null : accountsBySqh.get(sqh);
    }

    /**
     * The account one of whose name/key pairs (SQH/SQHKEY, UserName/UserNameKEY,
     * MobileTel/MobileTelKEY) matches, or null.
     */
    public synchronized Account findByNameAndKey(String name, String key) {
        if (name == null || name.isEmpty() || key == null || key.isEmpty()) {
            return null;
        }
        for (Account account : accountsBySqh.values()) {
            if ((name.equals(account.get("SQH")) && key.equals(account.get("SQHKEY")))
                    || (name.equals(account.get("UserName")) && key.equals(account.get("UserNameKEY")))
                    || (name.equals(account.get("MobileTel")) && key.equals(account.get("MobileTelKEY")))) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account createAccount(String phone, String ip) {
        Account account = new Account();
        String sqh = Integer.toString(nextSqh++);
        String now = now();
        for (String field : USER_FIELDS) {
            account.set(field, "");
        }
        account.info.addProperty("IntegralLevel", 1);
        account.set("SQH", sqh);
        account.set("UserName", phone);
        account.set("MobileTel", phone);
        fillNew(account, now);
        account.set("LastLoginDT", now);
        account.set("LastLoginIP", ip);
        accountsBySqh.put(sqh, account);
        return account;
    }

    /** Fresh keys and the profile of a new account; SQH, UserName and phone stay. */
    private void fillNew(Account account, String now) {
        String phone = account.get("MobileTel");
        for (String field : EDITABLE_FIELDS) {
            if (!field.equals("MobileTel")) {
                account.set(field, "");
            }
        }
        account.set("SQHKEY", token());
        account.set("SQHTOKEN", token());
        account.set("UserNameKEY", token());
        account.set("MobileTelKEY", token());
        account.set("NickName", maskPhone(phone));
        account.set("Photo", "");
        account.set("IntegralAmount", "0");
        account.set("IntegralSum", "0");
        account.set("DataFrom", "android");
        account.set("CreateDT", now);
        account.set("EditionDT", now);
    }

    public synchronized void login(Account account, String ip) {
        account.set("LastLoginDT", now());
        account.set("LastLoginIP", ip);
    }

    public synchronized void cancel(Account account) {
        account.cancelled = true;
        sessions.values().remove(account.get("SQH"));
    }

    /** A cancelled account starts again as a new one under its old number and phone. */
    public synchronized void reregister(Account account, String ip) {
        account.cancelled = false;
        String now = now();
        fillNew(account, now);
        account.set("LastLoginDT", now);
        account.set("LastLoginIP", ip);
    }

    public synchronized void update(Account account, Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            account.set(field.getKey(), field.getValue());
            if (field.getKey().equals("MobileTel")) {
                account.set("MobileTelKEY", token());
            }
        }
        account.set("EditionDT", now());
    }

    public synchronized JsonObject snapshot(Account account) {
        return account.info.deepCopy();
    }

    // ---- H5 sessions ----

    public synchronized String openSession(String sqh) {
        String token = token();
        sessions.put(token, sqh);
        return token;
    }

    public synchronized String sessionUser(String token) {
        return sessions.get(token);
    }

    // ---- stored objects and images ----

    public synchronized StoredObject putObject(String bucketAndKey, byte[] bytes, String contentType) {
        StoredObject object = new StoredObject(bytes, contentType);
        objects.put(bucketAndKey, object);
        return object;
    }

    public synchronized StoredObject getObject(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    public synchronized boolean deleteObject(String bucketAndKey) {
        return objects.remove(bucketAndKey) != null;
    }

    public synchronized String putAvatar(String sqh, byte[] bytes, String contentType) {
        String id = hex(md5((sqh + System.nanoTime() + random.nextLong()).getBytes())).substring(0, 16);
        avatars.put(sqh + "/" + id, new StoredObject(bytes, contentType));
        return id;
    }

    public synchronized StoredObject getAvatar(String sqh, String id) {
        return avatars.get(sqh + "/" + id);
    }

    // ---- feedback ----

    public synchronized Feedback addFeedback(String contact, String content, String type, List<String> images, String extra) {
        Feedback feedback = new Feedback(feedbacks.size() + 1, contact, content, type, images, extra, now());
        feedbacks.add(feedback);
        return feedback;
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    // ---- helpers ----

    public String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    public static String now() {
        return format(new Date());
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
