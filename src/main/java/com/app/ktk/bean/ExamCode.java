package com.app.ktk.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One exam of raw/ktk_category: code names its question database (question_<code>), name is shown
 * to the user, sortId is sent at login.
 */
@Keep
public class ExamCode implements Serializable {
    /**
     * code is also the Code column of every user-table row and part of the progress key.
     */
    public String code;
    public String name;
    public String sortId;
}
