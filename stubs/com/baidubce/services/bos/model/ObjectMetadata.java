// Stand-in for the Baidu BOS SDK's com.baidubce.services.bos.model.ObjectMetadata (not served by
// Maven Central): the headers sent with an uploaded object. Only the members the app calls are present.
package com.baidubce.services.bos.model;

public class ObjectMetadata {

    private String contentType;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
