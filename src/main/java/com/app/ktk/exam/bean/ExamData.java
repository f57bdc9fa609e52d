package com.app.ktk.exam.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.math.BigDecimal;

/**
        考试对象
 */
@Keep
public class ExamData implements Serializable {

    /**试题基础ID*/
    public int baseId;
    /**试题类型*/
    public int tx;
    /**试题类型*/
    public int categoryId;
    /**试题内容*/
    public String tm;
    /**试题照片*/
    public String tp;
    /**试题A选项*/
    public String optionA = "";
    /**试题B选项*/
    public String optionB = "";
    /**试题C选项*/
    public String optionC = "";
    /**试题D选项*/
    public String optionD = "";
    /**试题E选项*/
    public String optionE = "";
    /**试题F选项*/
    public String optionF = "";

    /** 程序字段开始 */

    /**用户答案*/
    public String userDa;
    /**分数*/
    public BigDecimal fen;
    /**历史用户答案*/
    public String tempUserDa;
    /**答案*/
    public String da;
    /** 题目解析 */
    public String fx;
    /**答题开始时间*/
    public int answerStartTime;
    /**答题结束时间*/
    public int answerEndTime;
    /**排序ID*/
    public int sortId;

    /**答题用时，至少为1*/
    public int timeForAnswer;

    /**
     * Recomputes and overwrites the field on each call as end minus start; a value ≤0 is
     * clamped to 1.
     */
    public int getTimeForAnswer() {
        try{
            timeForAnswer = answerEndTime - answerStartTime;
            // Zero or negative durations become 1, so time is never reported as zero.
            if(timeForAnswer <= 0){
                timeForAnswer = 1;
            }
        }catch (Exception e){
            timeForAnswer = 1;
        }
        return timeForAnswer;
    }
    /**程序字段结束*/




}
