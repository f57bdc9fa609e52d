/*
 * Shows the outcome of a finished exam: the score on an arc bar measured against the full score,
 * the time used, and how many questions were wrong, with entries for reviewing the wrong questions
 * or the whole paper. onCreate reads the question lists, time and scores from the launching Intent
 * under the KEY_ constants. It finishes when the session has no current code or selected subject,
 * or when the all-questions list is absent. Every finish, including those early exits, first posts
 * an ExamResultCloseEvent on the default EventBus.
 */
package com.app.ktk.exam.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ktk.core.event.ExamResultCloseEvent;
import app.util.AppUtils;
import app.user.session.UserSession;
import app.util.common.CommonUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.widget.NewColorArcProgressBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ExamTestResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: both question lists are expected as serializable ArrayList of ExamData,
     * use time as a long in milliseconds, and score and full score as ints.
     */
    public static String KEY_USER_EXAM_DATA = "user_exam_data";
    public static String KEY_USER_EXAM_WRONG_DATA = "user_exam_wrong_data";
    public static String KEY_USE_TIME = "use_time";
    public static String KEY_EXAM_SCORE = "exam_score";
    public static String KEY_EXAM_FULL = "exam_full";

    public ImageView ivBack;
    public ImageView ivPhoto;
    public TextView tvName;

    public TextView tvTime;
    public TextView tvWrongCount;

    public NewColorArcProgressBar arcProgressBar;

    public LinearLayout llWrongQuestions;
    public LinearLayout llAllQuestions;

    /**
     * Missing score extras read as 0, so the bar then shows 0 of a 0 maximum.
     */
    public int score = 0;
    public int fullScore = 0;

    public long useTime = 0L;

    public ArrayList<ExamData> examData = new ArrayList<>();

    public ArrayList<ExamData> wrongData = new ArrayList<>();



    @Override
    public void finish() {
        // Posting before super.finish notifies subscribers on every close path, including the
        // early finishes inside onCreate.
        EventBus.getDefault().post(new ExamResultCloseEvent());
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_cthg:
                //错题回顾
                if (wrongData != null && wrongData.size() > 0) {
                    ExamActivity.startWrongReview(this, wrongData);
                }

                break;
            case R.id.ll_sjhg://试卷回顾
                // Paper review starts only when the full question list has entries.
                if (examData != null && examData.size() > 0)
                    ExamActivity.startPaperReview(this, examData);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_test_result);
        AppUtils.makeStatusBarTransparent(this);
        AppUtils.setStatusBarDarkMode(this, false);
        lightStatusBar = false;
        ivBack = findViewById(R.id.iv_back);
        ivPhoto = findViewById(R.id.iv_photo);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        tvWrongCount = findViewById(R.id.tv_wrong_count);
        arcProgressBar = findViewById(R.id.bar);
        llWrongQuestions = findViewById(R.id.ll_cthg);
        llAllQuestions = findViewById(R.id.ll_sjhg);

        if (!AppUtils.isNullOrEmptyString(UserSession.getCurrentCode()) && !AppUtils.isNullOrEmptyString(UserSession.getSubjectSelect(UserSession.getCurrentCode()))) {
            AppUtils.loadImage(context, UserInfoDefault.getPhoto(), ivPhoto, R.drawable.def_photo, R.drawable.def_photo);
            tvName.setText(UserInfoDefault.getNickName());

            examData = (ArrayList<ExamData>) getIntent().getSerializableExtra(KEY_USER_EXAM_DATA);
            wrongData = (ArrayList<ExamData>) getIntent().getSerializableExtra(KEY_USER_EXAM_WRONG_DATA);
            useTime = getIntent().getLongExtra(KEY_USE_TIME, 0);
            score = getIntent().getIntExtra(KEY_EXAM_SCORE, 0);
            fullScore = getIntent().getIntExtra(KEY_EXAM_FULL, 0);

            if (examData == null) {
                finish();
            } else {
                // A missing wrong list becomes empty, so the count reads 共 0 道 and the review row
                // is hidden.
                if (wrongData == null) {
                    wrongData = new ArrayList<>();
                }

                // The bar's maximum is fullScore and its current value is score.
                arcProgressBar.setMaxValues(fullScore);
                arcProgressBar.setColor("#3A8FF7");
                arcProgressBar.setTextColor("#38434C");
                arcProgressBar.setCurrentValues(score);

                // useTime is in milliseconds; minutes is whole minutes and seconds holds the leftover
                // seconds. For example, 125000 ms gives 2′5.
                long totalSeconds = useTime / 1000;
                int minutes = (int) (totalSeconds / 60);
                int seconds = (int) (totalSeconds % 60);
                if (minutes == 0) {
                    // Under a minute only seconds are shown, followed by two prime marks: 45000 ms
                    // gives 45′′.
                    tvTime.setText(String.format("%d′′", seconds));
                } else {
                    tvTime.setText(String.format("%d′%d", minutes, seconds));
                }


                // Shows the wrong-question count between 共 and 道; for 3 wrong entries it reads 共 3
                // 道.
                tvWrongCount.setText(CommonUtils.newBuilder("共 ").append(wrongData.size()).append(" 道").toString());

                if (wrongData.size() == 0) {
                    llWrongQuestions.setVisibility(View.GONE);
                } else {
                    llWrongQuestions.setVisibility(View.VISIBLE);
                }
            }
        } else {
            finish();
        }


        // Listeners are attached even when onCreate has already called finish, because finish does
        // not end this method.
        ivBack.setOnClickListener(this);
        llWrongQuestions.setOnClickListener(this);
        llAllQuestions.setOnClickListener(this);
    }
}
