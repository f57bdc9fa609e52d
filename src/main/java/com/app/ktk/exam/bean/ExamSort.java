/*
 * Holds a sort's string id and name; unlike most beans here, it is not Serializable.
 */
package com.app.ktk.exam.bean;

import androidx.annotation.Keep;

@Keep
public class ExamSort {
     public String sortId;
     /** 分类名称 */
     public String sortName;
}
