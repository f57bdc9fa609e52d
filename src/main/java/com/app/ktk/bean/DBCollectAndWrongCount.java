package com.app.ktk.bean;

import androidx.annotation.Keep;

/**
 * Number of favourite or wrong-book questions in one chapter (sortId).
 */
@Keep
public class DBCollectAndWrongCount {
    public int count;
    /**
     * sortId matches app_exam_sort.SortID, which the favourite and wrong-book tables store with
     * each question.
     */
    public int sortId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
