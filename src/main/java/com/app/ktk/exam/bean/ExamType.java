/*
 * Lists the exam modes; toString returns each constant's display name instead of its enum name, so
 * string use shows that text.
 */
package com.app.ktk.exam.bean;

import java.io.Serializable;

/**
     考试类型
 */
public enum ExamType implements Serializable {

    SXLX("顺序练习"),

    MRYL("每日一练"),

    MNKS("模拟考试"),

    ZJLX("章节练习"),

    CTHG("错题回顾"),

    REVIEW("练习回顾"),

    ZXLX("专项练习"),

    CTJ("错题集"),

    SCJ("收藏夹")



    ;

    public final String name;

    ExamType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

}
