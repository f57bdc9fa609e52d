/*
 * Serializable description of one chapter, holding its base id, name, count, header id and status
 * code as public fields with matching accessors.
 */
package com.app.ktk.exam.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ExamChapterInfo implements Serializable {
    public int baseId;
    public String chapterName;
    public int count;
    public int headerId;
    public int status; //0- 未答，1- 正确，2 - 错误

    public int getBaseId() {
        return baseId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getCount() {
        return count;
    }

    public int getHeaderId() {
        return headerId;
    }

    public int getStatus() {
        return status;
    }

    public void setBaseId(int baseId) {
        this.baseId = baseId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    /**
     * There is no range check, so values outside the three codes listed on status are stored as
     * given.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
