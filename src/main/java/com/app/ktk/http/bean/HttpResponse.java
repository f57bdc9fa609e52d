/*
 * Generic response envelope: result, datetime and resume strings around typed data.
 */
package com.app.ktk.http.bean;

import androidx.annotation.Keep;

@Keep
public class HttpResponse<T> {
    public String result;
    public String datetime;
    public String resume;
    public T data;
}
