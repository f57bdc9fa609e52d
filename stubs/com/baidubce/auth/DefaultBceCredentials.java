// Stand-in for the Baidu BOS SDK's com.baidubce.auth.DefaultBceCredentials (not served by Maven
// Central): an access key id and secret key held as given.
package com.baidubce.auth;

public class DefaultBceCredentials implements BceCredentials {

    private final String accessKeyId;
    private final String secretKey;

    public DefaultBceCredentials(String accessKeyId, String secretKey) {
        if (accessKeyId == null || accessKeyId.isEmpty()) {
            throw new IllegalArgumentException("accessKeyId should not be null or empty.");
        }
        if (secretKey == null || secretKey.isEmpty()) {
            throw new IllegalArgumentException("secretKey should not be null or empty.");
        }
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }
}
