// Stand-in for the Baidu BOS SDK's com.baidubce.auth.BceCredentials (not served by Maven Central):
// the access key pair a client signs its requests with.
package com.baidubce.auth;

public interface BceCredentials {

    String getAccessKeyId();

    String getSecretKey();
}
