// Stand-in for the Baidu BOS SDK's com.baidubce.services.bos.BosClientConfiguration (not served by
// Maven Central): credentials, endpoint, timeouts and connection limit of a BosClient. Only the
// members the app calls are present.
package com.baidubce.services.bos;

import com.baidubce.auth.BceCredentials;

/**
 * Unlike the SDK's class, which extends BceClientConfiguration and so also carries its proxy,
 * retry, protocol and user-agent settings, this class extends nothing, so only the accessors
 * written here exist.
 */
public class BosClientConfiguration {

    private BceCredentials credentials;
    private String endpoint;
    private int connectionTimeoutInMillis = 50 * 1000;
    private int socketTimeoutInMillis = 50 * 1000;
    private int maxConnections = 50;

    public BceCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(BceCredentials credentials) {
        if (credentials == null) {
            throw new NullPointerException("credentials should not be null.");
        }
        this.credentials = credentials;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        if (endpoint == null) {
            throw new NullPointerException("endpoint should not be null.");
        }
        this.endpoint = endpoint;
    }

    public int getConnectionTimeoutInMillis() {
        return connectionTimeoutInMillis;
    }

    public void setConnectionTimeoutInMillis(int connectionTimeoutInMillis) {
        if (connectionTimeoutInMillis < 0) {
            throw new IllegalArgumentException("connectionTimeoutInMillis should not be negative.");
        }
        this.connectionTimeoutInMillis = connectionTimeoutInMillis;
    }

    public int getSocketTimeoutInMillis() {
        return socketTimeoutInMillis;
    }

    public void setSocketTimeoutInMillis(int socketTimeoutInMillis) {
        if (socketTimeoutInMillis < 0) {
            throw new IllegalArgumentException("socketTimeoutInMillis should not be negative.");
        }
        this.socketTimeoutInMillis = socketTimeoutInMillis;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        if (maxConnections < 0) {
            throw new IllegalArgumentException("maxConnections should not be negative.");
        }
        this.maxConnections = maxConnections;
    }
}
