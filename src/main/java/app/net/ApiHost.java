package app.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The one place that reads the setting "ktk.api.base" (a JVM system property, unset by default).
 * When it holds a base address such as http://127.0.0.1:8765/, every request of the app goes there
 * instead of to the host written in the code: scheme, host and port are taken from the setting, a
 * path of the setting is put in front, and the request's own path and query are kept. Unset, the
 * code's own URLs are used as written.
 */
public class ApiHost implements Interceptor {

    public static final String PROPERTY = "ktk.api.base";

    /**
     * The base address from the setting, or null when it is unset or not an http(s) address.
     */
    public static HttpUrl base() {
        // The property is read again on every call, so changing it affects the very next request.
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // HttpUrl.parse gives null for text that is not an http(s) URL, and that is then treated
        // the same as unset.
        return HttpUrl.parse(value.trim());
    }

    /**
     * The url as it is to be requested: unchanged while the setting is unset.
     */
    public static HttpUrl rewrite(HttpUrl url) {
        HttpUrl base = base();
        // A URL already on the base's scheme, host and port is left alone. This keeps a URL that
        // was already rewritten from getting the base path a second time.
        if (base == null || url == null
                || (url.host().equals(base.host()) && url.port() == base.port() && url.scheme().equals(base.scheme()))) {
            return url;
        }
        String prefix = base.encodedPath();
        if (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        return url.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(prefix + url.encodedPath())
                .build();
    }

    /**
     * Same for a URL given as text (URL connections, the object storage endpoint); anything that is
     * not an http(s) URL is returned as it is.
     */
    public static String rewrite(String url) {
        if (url == null || base() == null) {
            return url;
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        String rewritten = rewrite(parsed).toString();
        // HttpUrl always ends a bare host with "/"; keep an endpoint such as "https://host" without it.
        if (!url.endsWith("/") && "/".equals(parsed.encodedPath()) && parsed.encodedQuery() == null && rewritten.endsWith("/")) {
            rewritten = rewritten.substring(0, rewritten.length() - 1);
        }
        return rewritten;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = rewrite(request.url());
        // Identity comparison works because rewrite returns the very same object when nothing
        // changes, so the request is rebuilt only after a rewrite.
        if (url != request.url()) {
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
