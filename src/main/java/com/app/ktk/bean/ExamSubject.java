package com.app.ktk.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A subject (row of app_exam_subject in a question database). basic 1 means always shown;
 * isSelect marks the one picked in the subject list.
 */
@Keep
public class ExamSubject implements Serializable {
    /**
     * SubjectID is the CategoryID of app_exam_base rows and the SubjectID column of the user
     * tables.
     */
    public int SubjectID;
    public String title;
    public int basic;
    public boolean isSelect;
}
