/*
 * Bundles everything an exam screen needs into one Serializable object. That covers the mode,
 * title and type, the code and subject from UserSession, and the sound, vibration, auto-next and
 * font-size preferences. It also covers the question, record and chapter lists and the scoring
 * totals. Field initializers run for each new instance, so every config reflects the session and
 * preferences at the moment it is created.
 */
package com.app.ktk.exam.bean;

import app.user.session.UserSession;

import app.util.AppUtils;

import com.app.ktk.GarmetroApplication;
import com.app.ktk.bean.ExamCode;
import com.app.ktk.bean.ExamSubject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
    考试配置参数
 */
public class ExamConfig implements Serializable {

    /**
     * Key for passing an instance; serializing it requires every field's type to be Serializable,
     * as ExamData, ExamRecord, ExamChapterInfo and ExamRuleBean are.
     */
    public static final String EXTRA_EXAM_CONFIG = "EXTRA_EXAM_CONFIG";

    /**是否学习模式*/
    public boolean c_study_mode = false;

    /**考试标题*/
    public  String c_exam_title = "";
    public  ExamType c_exam_type = ExamType.SXLX;
    public  ExamCode c_exam_code = UserSession.findExamCode();
    /**
     * Resolves the selected subject for whatever code UserSession holds when the instance is
     * built.
     */
    public  ExamSubject c_exam_subject = UserSession.findSubject(UserSession.getCurrentCode(),UserSession.getSubjectSelect(UserSession.getCurrentCode()));

    /**做题时是否开启音效*/
    public  boolean c_sound = AppUtils.getBooleanPreference(GarmetroApplication.instance,"EXAM_CONFIG_SOUND",false);

    /**是否开启答错震动*/
    public  boolean c_vibrate = AppUtils.getBooleanPreference(GarmetroApplication.instance,"EXAM_CONFIG_WRONG_VIBRATE",false);

    /**是否自动跳题*/
    public  boolean c_auto_next = AppUtils.getBooleanPreference(GarmetroApplication.instance,"EXAM_CONFIG_RIGHT_AUTO_NEXT",true);

    /**文字大小*/
    public  int c_font_size = AppUtils.getIntPreference(GarmetroApplication.instance,"EXAM_CONFIG_FONT_SIZE",18);

    /**考试数据结果集*/
    public  ArrayList<ExamData> d_exam_data = new ArrayList<>();

    /** Answer records. */
    public  ArrayList<ExamRecord> d_exam_record = new ArrayList<>();

    /**考试章节信息对象*/
    public  ArrayList<ExamChapterInfo> d_exam_chapter_info = new ArrayList<>();

    /**考试时间*/
    public int d_exam_test_time;
    /**试题总数*/
    public int d_exam_question_num;
    /**满分分数*/
    public BigDecimal d_exam_full_fen;
    public String d_exam_progress_key;



    public int d_exam_zid;

    public int d_exam_sid;

    public ExamRuleBean d_exam_rule;

    public int d_exam_right_count;
    public int d_exam_wrong_count;
}
