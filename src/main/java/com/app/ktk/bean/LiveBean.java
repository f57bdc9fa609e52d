package com.app.ktk.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One live lesson of the live list (GET kaotiku/live?act=list, "data"). startTime/endTime are
 * timestamps, startDt/endDt the same as "yyyy-MM-dd HH:mm:ss". isToday and isLive are set by the
 * client when it sorts the lessons against the server time; the adapter also uses id as a marker
 * for header and placeholder rows.
 */
@Keep
public class LiveBean implements Serializable {
    public String id;
    /**
     * Timestamps are strings; compare them as numbers, since text order matches numeric order only
     * at equal length.
     */
    public String startTime;
    public String endTime;
    public String startDt;
    public String endDt;
    public String teacherName;
    public String teacherPic;
    public String liveLessonName;
    public String secondCategoryName;
    public String categoryName;
    public String liveH5Url;

    /**
     * Client-side flags, not in the reply; false until the client sorts the lessons.
     */
    public boolean isToday;
    public boolean isLive;
}
