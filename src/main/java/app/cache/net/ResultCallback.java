/*
 * Receives one result as an Object, so receivers must check its runtime type.
 */
package app.cache.net;

public interface ResultCallback {
    void onResult(Object o);
}
