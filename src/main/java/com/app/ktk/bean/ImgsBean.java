package com.app.ktk.bean;

import androidx.annotation.Keep;

/**
 * One uploaded image: object name, extension, size in bytes, height and width.
 */
@Keep
public class ImgsBean {
    public String n;
    public String e;
    /**
     * Size is kept as text, unlike h and w.
     */
    public String s;
    public int h;
    public int w;

    /**
     * Only n has a getter; the other fields are set through setters and read directly.
     */
    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setW(int w) {
        this.w = w;
    }
}
