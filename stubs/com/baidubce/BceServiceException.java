// Stand-in for the Baidu BOS SDK's com.baidubce.BceServiceException (not served by Maven Central):
// the storage service answered with an error status. Only the members the app calls are present.
package com.baidubce;

public class BceServiceException extends BceClientException {

    private final int statusCode;
    private final String errorCode;
    private final String requestId;

    public BceServiceException(String message, int statusCode, String errorCode, String requestId) {
        super(message + " (Status Code: " + statusCode + "; Error Code: " + errorCode + "; Request ID: " + requestId + ")");
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
