package com.app.ktk.bean;

import androidx.annotation.Keep;

/**
 * Number of questions of one type (tx) in a subject; tx -1 stands for all questions.
 */
@Keep
public class DBZxlxCount {
    /**
     * tx is matched against app_exam_base.tx; startSection passes it on as d_exam_sid.
     */
    public int tx;
    public int count;

    public int getTx() {
        return tx;
    }

    public void setTx(int tx) {
        this.tx = tx;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
