/*
 * Every click on the pre-exam page calls ExamActivity.startMockExam with the front activity held
 * since construction; the clicked view itself is not used.
 */
package app.exam.listener;

import android.view.View;

import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.exam.ui.ExamFrontActivity;

/**
 * 考试前页，点击进入正式考试页
 */
public class ExamFrontStartClickListener implements View.OnClickListener {
    private final ExamFrontActivity activity;

    public ExamFrontStartClickListener(ExamFrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ExamActivity.startMockExam(activity);
    }
}
