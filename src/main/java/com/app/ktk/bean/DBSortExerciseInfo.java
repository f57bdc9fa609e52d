package com.app.ktk.bean;

import androidx.annotation.Keep;

/**
 * Practice counts of one chapter from app_exam_lx: answered, answered right, answered wrong.
 */
@Keep
public class DBSortExerciseInfo {
    /**
     * All three are 0 for a chapter never practised.
     */
    public int allCount;
    public int rightCount;
    public int wrongCount;
}
