/*
 * initView inflates widget_exam_title_view into this FrameLayout and caches its child views in
 * public fields. It then passes this view to four listener classes, one each for the study-mode
 * checkbox, the settings icon, the back icon and the timer area, so those listeners can reach the
 * fields. The host changes the timer text through setExamTime.
 */
package com.app.ktk.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.exam.widgetlistener.ExamSetClickListener;
import app.exam.widgetlistener.ExamStudyModeCheckListener;
import app.exam.widgetlistener.ExamTitleActionClickListener;
import app.exam.widgetlistener.ExamTitleClickListener;

import com.app.ktk.R;

/**
 * 自定义title view
 * Title bar of the exam screen: back, settings, study-mode toggle and the exam timer.
 */
public class ExamTitleView extends FrameLayout {

    public Context context;

    public CheckBox cbStudyMode;

    public ImageView ivSet;
    public ImageView ivBack;
    public TextView tvExamTitle;
    public FrameLayout flExercise;
    public LinearLayout llTest;
    public TextView tvTestTime;


    public ExamTitleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ExamTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExamTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;

        // Inflation must come before the findViewById calls, which search the children it adds.
        inflate(context, R.layout.widget_exam_title_view, this);

        flExercise = findViewById(R.id.fl_exercise);
        llTest = findViewById(R.id.ll_test);
        ivBack = findViewById(R.id.iv_back);
        ivSet = findViewById(R.id.iv_set);
        tvExamTitle = findViewById(R.id.tv_exam_title);
        tvTestTime = findViewById(R.id.tv_test_time);

        cbStudyMode = findViewById(R.id.cb_study_mode);
        // Each listener is given this view rather than a callback, so it acts on the view's public
        // fields.
        cbStudyMode.setOnCheckedChangeListener(new ExamStudyModeCheckListener(this));
        ivSet.setOnClickListener(new ExamSetClickListener(this));
        ivBack.setOnClickListener(new ExamTitleClickListener(this));
        llTest.setOnClickListener(new ExamTitleActionClickListener(this));
    }

    /**
     * 设置考试计时器
     *
     * @param time 显示的时间文本
     */
    public void setExamTime(String time) {
        // The text is shown exactly as given, so the caller does all time formatting.
        tvTestTime.setText(time);
    }
}
