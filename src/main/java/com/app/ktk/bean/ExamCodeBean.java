package com.app.ktk.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One group of raw/ktk_category: a group name and the exams in it.
 */
@Keep
public class ExamCodeBean {
    public String name;
    /**
     * The exams of this group, each with its own name for display.
     */
    public List<ExamCode> data;
}
