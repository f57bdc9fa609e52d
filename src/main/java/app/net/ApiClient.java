/*
 * Keeps one shared ApiClient, created on first request with double-checked locking; the api field
 * is never assigned here.
 */
package app.net;

public class ApiClient {

    public ApiService api;

    public static volatile ApiClient instance;

    public static ApiClient getInstance(){
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }
}
