/*
 * Serializable record of one exam attempt: SQH, code and subject ids, answer strings, and begin
 * and end times held both as Date and as text. Only the full constructor derives the text forms
 * from the Dates. The no-argument constructor and every setter assign a single field, so the Date
 * and text fields can diverge when only one of them is set.
 */
package com.app.ktk.exam.bean;

import androidx.annotation.Keep;

import app.util.AppUtils;

import java.io.Serializable;
import java.util.Date;

/** 考试信息表 */
@Keep
public class Examination implements Serializable {

    /** ID */
    public long id;
    public int SQH;
    /** 科目 */
    public int Code;
    /** 科目ID */
    public int SubjectID;
    /** 考试信息 */
    public int ExamPoint;
    /** 考试关键 */
    public String ExamID;
    /** 考试分类（顺序，核心，专项等，以及带毫秒的时间） */
    public String SortID;
    /** 考试记录 */
    public String ExamDa;
    /** 用户答案 */
    public String UserDa;
    /** 开始时间 */
    public Date BeginDT;
    /** 结束时间 */
    public Date EndDT;
    /** 开始时间 */
    public String beginDtValue;
    /** 结束时间 */
    public String endDtValue;
    public Date getBeginDT() {
        return BeginDT;
    }

    public String getBeginDtValue() {
        return beginDtValue;
    }

    public int getCode() {
        return Code;
    }

    public Date getEndDT() {
        return EndDT;
    }

    public String getEndDtValue() {
        return endDtValue;
    }

    public String getExamDa() {
        return ExamDa;
    }

    public String getExamID() {
        return ExamID;
    }

    public int getExamPoint() {
        return ExamPoint;
    }

    public long getId() {
        return id;
    }

    public int getSQH() {
        return SQH;
    }

    public String getSortID() {
        return SortID;
    }

    public int getSubjectID() {
        return SubjectID;
    }

    public String getUserDa() {
        return UserDa;
    }

    public void setBeginDT(Date beginDT) {
        BeginDT = beginDT;
    }

    public void setBeginDtValue(String beginDtValue) {
        this.beginDtValue = beginDtValue;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setEndDT(Date endDT) {
        EndDT = endDT;
    }

    public void setEndDtValue(String endDtValue) {
        this.endDtValue = endDtValue;
    }

    public void setExamDa(String examDa) {
        ExamDa = examDa;
    }

    public void setExamID(String examID) {
        ExamID = examID;
    }

    public void setExamPoint(int examPoint) {
        ExamPoint = examPoint;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSQH(int SQH) {
        this.SQH = SQH;
    }

    public void setSortID(String sortID) {
        SortID = sortID;
    }

    public void setSubjectID(int subjectID) {
        SubjectID = subjectID;
    }

    public void setUserDa(String userDa) {
        UserDa = userDa;
    }


    /**
     * Leaves every field at its default, so both text times stay null until setBeginDtValue or
     * setEndDtValue is called.
     */
    public Examination() {
    }


    /**
     * id and SQH arrive boxed and are unboxed into primitive fields, so both must be non-null.
     */
    public Examination(Long id, Integer SQH, int code, int subjectID, int examPoint, String examID, String sortID, String examDa, String userDa, Date beginDT, Date endDT) {
        this.id = id;
        this.SQH = SQH;
        Code = code;
        SubjectID = subjectID;
        ExamPoint = examPoint;
        ExamID = examID;
        SortID = sortID;
        ExamDa = examDa;
        UserDa = userDa;
        this.BeginDT = beginDT;
        EndDT = endDT;
        // The pattern yyyy-MM-dd HH:mm:ss uses the 24-hour clock, so a begin time of 9:05:03 pm
        // ends in "21:05:03".
        beginDtValue = AppUtils.formatDate(beginDT, "yyyy-MM-dd HH:mm:ss");
        // Reads EndDT, which the line above has just set from endDT, so that assignment must come
        // first.
        endDtValue = AppUtils.formatDate(EndDT, "yyyy-MM-dd HH:mm:ss");
    }

}
