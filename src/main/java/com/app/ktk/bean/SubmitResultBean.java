package com.app.ktk.bean;

import androidx.annotation.Keep;

/**
 * Answer of feedback.php; the app only needs it to parse.
 */
@Keep
public class SubmitResultBean {
    public int code;
    public String msg;
    public Data data;

    @Keep
    public static class Data {
        public String id;
    }
}
