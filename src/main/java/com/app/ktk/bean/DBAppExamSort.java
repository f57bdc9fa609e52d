package com.app.ktk.bean;

import androidx.annotation.Keep;

/**
 * A chapter (row of app_exam_sort in a question database). Top-level chapters have ParentID equal
 * to the subject id; expand 1 means the chapter has child chapters. totalCount, rightRate,
 * progressRate and doCount are filled from the question and practice tables for display.
 */
@Keep
public class DBAppExamSort {
    public int id;
    /**
     * SortID is the chapter key: question rows carry it as SortID, and child chapters carry their
     * parent's SortID in ParentID.
     */
    public int SortID;
    public int ParentID;
    public String title;
    public int expand;
    public int CategoryID;
    /**
     * The four fields from here on are not columns of app_exam_sort; they stay 0 until a caller
     * fills them.
     */
    public int totalCount;
    /**
     * Rates are whole ints, so no fractional part is kept.
     */
    public int rightRate;
    public int progressRate;
    public int doCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSortID() {
        return SortID;
    }

    public void setSortID(int sortID) {
        SortID = sortID;
    }

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int parentID) {
        ParentID = parentID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getRightRate() {
        return rightRate;
    }

    public void setRightRate(int rightRate) {
        this.rightRate = rightRate;
    }

    public int getProgressRate() {
        return progressRate;
    }

    public void setProgressRate(int progressRate) {
        this.progressRate = progressRate;
    }

    public int getDoCount() {
        return doCount;
    }

    public void setDoCount(int doCount) {
        this.doCount = doCount;
    }
}
