/*
 * Describes a status screen by its title, subtitle, tip, progress and buttons; mBtns keeps its
 * string-keyed listeners in insertion order.
 */
package com.app.ktk.exam.bean;

import android.view.View;

import androidx.annotation.Keep;

import java.util.LinkedHashMap;

@Keep
public class ExamStateBean {

    public String title = "";

    public String subTitle = "";

    public String tip = "";

    public float progress = 0.0f;

    public LinkedHashMap<String,View.OnClickListener> mBtns = new LinkedHashMap<>();
}
