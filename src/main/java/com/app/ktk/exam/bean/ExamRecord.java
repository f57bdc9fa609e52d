/*
 * Serializable answer record that pairs BaseID with the BaseDa and UserDa strings.
 */
package com.app.ktk.exam.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ExamRecord implements Serializable {
    public int BaseID;
    public String BaseDa;
    public String UserDa;

}
