package app.listener;

import android.view.View;

import com.app.ktk.activity.SelectExamActivity;
import com.app.ktk.bean.ExamCode;

import app.exam.model.ExamChangeEvent;
import app.user.session.UserSession;
import app.util.AppUtils;
import org.greenrobot.eventbus.EventBus;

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
        if (!AppUtils.isNullOrEmptyString(holder.activity.selectedCode) && holder.activity.selectedCode.equals(examCode.code)) {
            return;
        }
        SelectExamActivity activity = holder.activity;
        activity.selectedCode = examCode.code;
        holder.notifyDataSetChanged();
        // The code is saved before the change event, so receivers read the new code.
        UserSession.saveCode(holder.activity.selectedCode);
        EventBus.getDefault().post(new ExamChangeEvent());
        AppUtils.dismissToast();
        holder.activity.finish();
    }
}
