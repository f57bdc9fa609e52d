package com.app.ktk.exam.bean;

import androidx.annotation.Keep;

/**
 * Field case matches the stored answer-record format; renaming changes the serialised keys.
 */
@Keep
public class ExamRecord {
    public int BaseID;
    public String BaseDa;
    public String UserDa;

}
