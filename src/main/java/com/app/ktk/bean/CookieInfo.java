package com.app.ktk.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The "data" of the H5 login reply: the cookies to set for domain/path, valid until expireTime
 * (yyyy-MM-dd HH:mm:ss). Stored as JSON in app_kv under cookie_jsonInfo_sqh_&lt;SQH&gt;.
 */
@Keep
public class CookieInfo {
    public String domain;
    public String path;
    /**
     * Kept as text in the same format as the class comment gives; it is not parsed here.
     */
    public String expireTime;
    /**
     * One name/value pair per cookie, all set for the domain and path above.
     */
    public List<Cookie> cookies;

    @Keep
    public static class Cookie {
        public String key;
        public String val;
    }
}
