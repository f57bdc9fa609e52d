/*
 * Shows the entry screen for a mock exam. It loads the user's photo and nickname, the selected
 * subject title, and the exam rule's full score, question count and time limit for the session's
 * current code and subject. The mock-exam button only gets its click listener when a rule with a
 * non-null RuleBean is found. A missing rule shows a toast instead. The screen finishes when the
 * session lacks a code or subject selection, when the subject lookup returns null, or when a
 * FinishEvent arrives. The record entry opens ExamTestRecordActivity.
 */
package com.app.ktk.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.session.UserSession;
import app.ktk.core.event.FinishEvent;
import app.exam.listener.ExamFrontStartClickListener;
import app.html.ToastHelper;

import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.ExamSubject;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.exam.bean.ExamRuleBean;

import app.ktk.database.ExamDatabase;

import org.greenrobot.eventbus.Subscribe;

import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

public class ExamFrontActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One of these two tips is picked at random on each onCreate.
     */
    public static final String[] tips = {"考试难不难？练了就知道~", "大好时光别浪费，快把真题都做对"};
    public ImageView backButton;
    public ImageView photoView;
    public TextView nameView;
    public TextView subjectView;
    public TextView scoreView;
    public TextView questionCountView;
    public TextView mockExamView;
    public TextView recordView;
    public TextView tipsView;
    public TextView timeLimitView;

    /**
     * Closes this screen whenever a FinishEvent is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(final FinishEvent event) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_front);

        backButton = findViewById(R.id.iv_back);
        photoView = findViewById(R.id.iv_photo);
        nameView = findViewById(R.id.tv_name);
        subjectView = findViewById(R.id.tv_kskm);
        scoreView = findViewById(R.id.tv_kszf);
        questionCountView = findViewById(R.id.tv_tmsl);
        timeLimitView = findViewById(R.id.tv_kssj);
        mockExamView = findViewById(R.id.tv_mnks);
        recordView = findViewById(R.id.tv_record);
        tipsView = findViewById(R.id.tv_tips);
        // nextInt(tips.length) returns 0 or 1 here, so either tip can appear.
        tipsView.setText(tips[new Random().nextInt(tips.length)]);

        // Both the current code and its subject selection must be non-empty before any lookup.
        if (AppUtils.isNullOrEmptyString(UserSession.getCurrentCode())
                || AppUtils.isNullOrEmptyString(UserSession.getSubjectSelect(UserSession.getCurrentCode()))) {
            finish();
        } else {
            ExamSubject subject = UserSession.findSubject(
                    UserSession.getCurrentCode(),
                    UserSession.getSubjectSelect(UserSession.getCurrentCode())
            );
            if (subject == null) {
                finish();
            } else {
                AppUtils.loadImage(context, UserInfoDefault.getPhoto(), photoView, R.drawable.def_photo, R.drawable.def_photo);
                nameView.setText(UserInfoDefault.getNickName());
                subjectView.setText(subject.title);

                // The rule is looked up with the same code and subject pair that was used for the
                // subject.
                ExamRuleBean examRuleBean = ExamDatabase.getInstance().findExamRule(
                        UserSession.getCurrentCode(),
                        UserSession.getSubjectSelect(UserSession.getCurrentCode())
                );
                if (examRuleBean != null) {
                    ExamRuleBean.RuleBean ruleBean = examRuleBean.getRule();
                    // A rule without a RuleBean leaves the labels unchanged and the mock-exam
                    // button without a listener, and shows no toast.
                    if (ruleBean != null) {
                        scoreView.setText(ruleBean.getFull() + "分");
                        questionCountView.setText(ruleBean.getTotal() + "道");
                        timeLimitView.setText(ruleBean.getTime() + "分钟");
                        mockExamView.setOnClickListener(new ExamFrontStartClickListener(this));
                    }
                } else {
                    // Only a missing rule produces this message, shown for 1500 ms.
                    new ToastHelper(context).showToast("未找到相关考试规则", 1500L);
                }
            }
        }

        // Back and record listeners are attached on every path, including those that already
        // called finish().
        backButton.setOnClickListener(this);
        recordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_record:
                startActivity(new Intent(context, ExamTestRecordActivity.class));
                break;
        }
    }
}
