/*
 * Shows the summary screen after an exam exercise. It reads three Intent extras: the full question
 * list, the list of wrongly answered questions and the elapsed milliseconds. From these it fills
 * in the accuracy arc, the question count, the time taken, the seconds per question and the
 * wrong-question count. It finishes at once when the user session has no current code or subject
 * selection, or when the question list is missing or empty. Tapping the wrong-review row opens
 * ExamActivity on the wrong questions only, and the three other rows open a review of every
 * question.
 */
package com.app.ktk.exam.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.user.session.UserSession;

import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.base.BaseActivity;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.widget.NewColorArcProgressBar;

import java.util.ArrayList;

public class ExamExerciseResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All questions of the finished exercise, from the "user_exam_data" extra. A non-empty list is
     * required before any figure is shown.
     */
    public ArrayList<ExamData> examDataList;
    /**
     * Wrongly answered questions, from "user_exam_wrong_data". When the extra is absent this is
     * replaced by an empty list, so the size arithmetic below never sees null.
     */
    public ArrayList<ExamData> wrongDataList;

    public ImageView backButton;
    public ImageView photoView;
    public TextView nameView;
    public NewColorArcProgressBar progressBar;
    public TextView countView;
    public TextView timeView;
    public TextView speedView;
    public TextView wrongCountView;

    public LinearLayout wrongReviewLayout;
    public LinearLayout practiceLayout;
    public LinearLayout durationLayout;
    public LinearLayout answerLayout;

    /**
     * Elapsed time in milliseconds, from the "use_time" extra. It is 0 when the extra is absent.
     */
    public long useTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_exercise_result);
        AppUtils.makeStatusBarTransparent(this);
        AppUtils.setStatusBarDarkMode(this, false);
        lightStatusBar = false;

        // These empty lists are overwritten by the Intent extras below, which may return null.
        examDataList = new ArrayList<>();
        wrongDataList = new ArrayList<>();

        backButton = findViewById(R.id.iv_back);
        photoView = findViewById(R.id.iv_photo);
        nameView = findViewById(R.id.tv_name);
        progressBar = findViewById(R.id.bar);
        countView = findViewById(R.id.tv_count);
        timeView = findViewById(R.id.tv_time);
        speedView = findViewById(R.id.tv_speed);
        wrongReviewLayout = findViewById(R.id.ll_cthg);
        practiceLayout = findViewById(R.id.ll_bclx);
        durationLayout = findViewById(R.id.ll_lxsc);
        answerLayout = findViewById(R.id.ll_dtps);
        wrongCountView = findViewById(R.id.tv_wrong_count);

        // Both the current code and its subject selection must be non-empty before anything is
        // shown.
        if (AppUtils.isNullOrEmptyString(UserSession.getCurrentCode())
                || AppUtils.isNullOrEmptyString(UserSession.getSubjectSelect(UserSession.getCurrentCode()))) {
            finish();
        } else {
            AppUtils.loadImage(context, UserInfoDefault.getPhoto(), photoView, R.drawable.def_photo, R.drawable.def_photo);
            nameView.setText(UserInfoDefault.getNickName());

            examDataList = (ArrayList<ExamData>) getIntent().getSerializableExtra("user_exam_data");
            wrongDataList = (ArrayList<ExamData>) getIntent().getSerializableExtra("user_exam_wrong_data");
            useTime = getIntent().getLongExtra("use_time", 0);

            // With no questions there is nothing to score, so the screen closes without filling
            // any view.
            if (examDataList == null || examDataList.size() == 0) {
                finish();
            } else {
                if (wrongDataList == null) wrongDataList = new ArrayList<>();
                // percentage of correctly answered questions
                int progress = wrongDataList.size() == 0 ? 100 :
                        (int) (1.f * (1.f - 1.f * wrongDataList.size() / examDataList.size()) * 100);
                progressBar.setColor("#3A8FF7");
                progressBar.setTextColor("#38434C");
                // The progress value above is truncated, not rounded. For example, 3 wrong of 20
                // gives (1 - 0.15) * 100 = 85, and 1 wrong of 3 gives 66. With no wrong answers it
                // is fixed at 100.
                progressBar.setCurrentValues(progress);

                countView.setText(examDataList.size() + "");

                // Splits the elapsed time into whole minutes and leftover seconds. For example,
                // 125000 ms is 125 s, shown as "2′5", and 45000 ms is shown as "45′′".
                long seconds = useTime / 1000;
                int minutes = (int) (seconds / 60);
                seconds %= 60;
                if (minutes == 0) {
                    timeView.setText(String.format("%d′′", seconds));
                } else {
                    timeView.setText(String.format("%d′%d", minutes, seconds));
                }

                // average seconds per question, at least 1
                int perQuestion = (int) Math.round(1.d * (minutes * 60 + seconds) / examDataList.size());
                // minutes * 60 + seconds equals the whole elapsed seconds. For example, 125 s over
                // 20 questions is 6.25, which rounds to 6. A fast run such as 10 s over 40
                // questions rounds to 0 and is raised to 1.
                if (perQuestion == 0) perQuestion = 1;
                String text = perQuestion + " 秒/题";
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                // Only the digits are bold. The last four characters (space, 秒, /, 题) are shrunk
                // to half size and greyed.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(perQuestion).length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new RelativeSizeSpan(0.5f), text.length() - 4, text.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#9EA5BB")), text.length() - 4, text.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                speedView.setText(ssb);

                wrongCountView.setText(new StringBuilder("共 ").append(wrongDataList.size()).append(" 道").toString());
                // The wrong-review row is hidden when nothing was answered wrong.
                if (wrongDataList.size() == 0) wrongReviewLayout.setVisibility(View.GONE);
                else wrongReviewLayout.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are attached even on the paths that already called finish().
        backButton.setOnClickListener(this);
        wrongReviewLayout.setOnClickListener(this);
        practiceLayout.setOnClickListener(this);
        durationLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_cthg:
                // Wrong-question review only opens when at least one wrong question exists.
                if (wrongDataList != null && wrongDataList.size() > 0){
                    ExamActivity.startWrongReview(this, wrongDataList);
                }
                break;
            // These three rows share one action: reviewing the whole question list.
            case R.id.ll_bclx:
            case R.id.ll_lxsc:
            case R.id.ll_dtps:
                ExamActivity.startReview(this, examDataList);
                break;
        }
    }
}
