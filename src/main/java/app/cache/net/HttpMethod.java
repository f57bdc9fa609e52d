/*
 * Names the two HTTP request methods, GET and POST.
 */
package app.cache.net;

public enum HttpMethod {
    YBNetCacheMethodGet,
    YBNetCacheMethodPost
}
