// Stand-in for the Baidu BOS SDK's com.baidubce.BceClientException (the BOS Android SDK is not served
// by Maven Central; bce-java-sdk is, but pulls in hbase/spring/guava). Thrown when a request could
// not be sent or its answer could not be read. Only the members the app calls are present.
package com.baidubce;

public class BceClientException extends RuntimeException {

    public BceClientException(String message) {
        super(message);
    }

    public BceClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
