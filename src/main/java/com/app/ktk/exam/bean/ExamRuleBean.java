/*
 * Serializable exam rule made of code, sql and subjectId strings plus a nested RuleBean of integer
 * settings. It travels inside ExamConfig as d_exam_rule, so RuleBean must stay Serializable as
 * well.
 */
package com.app.ktk.exam.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ExamRuleBean implements Serializable {

    public String code;
    public RuleBean rule;
    /**
     * Kept as an opaque string; this class neither builds nor runs it.
     */
    public String sql;
    public String subjectId;

    public String getCode() {
        return code;
    }

    public RuleBean getRule() {
        return rule;
    }

    public String getSql() {
        return sql;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Every setting is a plain int that defaults to 0 when unset. Nothing here checks that dxt,
     * pdt, xzt and jdt add up to total, or that full is positive.
     */
    @Keep
    public static class RuleBean implements Serializable {

        public int time;
        public int full; // 总分
        public int total;
        public int dxt; // 多选数量
        public int pdt; // 判断数量
        public int xzt; // 选择数量
        public int jdt; // 简答数量

        /**
         * These getters and setters mirror the public fields directly, with no conversion or
         * bounds checks.
         */
        public int getDxt() {
            return dxt;
        }

        public void setDxt(int dxt) {
            this.dxt = dxt;
        }

        public int getPdt() {
            return pdt;
        }

        public void setPdt(int pdt) {
            this.pdt = pdt;
        }

        public int getXzt() {
            return xzt;
        }

        public void setXzt(int xzt) {
            this.xzt = xzt;
        }

        public int getJdt() {
            return jdt;
        }

        public void setJdt(int jdt) {
            this.jdt = jdt;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getFull() {
            return full;
        }

        public void setFull(int full) {
            this.full = full;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
