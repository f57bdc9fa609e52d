package app.listener;

import android.view.View;

import com.app.ktk.activity.SelectExamActivity;
import com.app.ktk.bean.ExamCode;

import app.exam.model.ExamChangeEvent;
import app.user.session.UserSession;
import app.util.AppUtils;
import g.a.a.c_2;

/**
 * Switches the current exam code, saves it and closes the chooser.
 */
public class ExamCodeClickListener implements View.OnClickListener {
    public final SelectExamActivity.ExamCodeAdapter holder;
    public final ExamCode examCode;

    public ExamCodeClickListener(SelectExamActivity.ExamCodeAdapter holder, ExamCode examCode) {
        this.holder = holder;
        this.examCode = examCode;
    }

    @Override
    public void onClick(View v) {
        // Clicking the code already selected does nothing, so no change event is posted.
        if (!AppUtils.isEmpty(holder.activity.selectedCode) && holder.activity.selectedCode.equals(examCode.code)) {
            return;
        }
        SelectExamActivity activity = holder.activity;
        activity.selectedCode = examCode.code;
        holder.notifyDataSetChanged();
        // The code is saved before the change event, so receivers read the new code.
        UserSession.saveCode(holder.activity.selectedCode);
        c_2.b().a(new ExamChangeEvent());
        AppUtils.dismissDialog();
        holder.activity.finish();
    }
}
