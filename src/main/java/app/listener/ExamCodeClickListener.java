/*
 * Switches the chosen exam from a SelectExamActivity list row: the picked code becomes the
 * activity's selection, is saved to UserSession and announced through ExamChangeEvent, and then
 * the screen closes.
 */
package app.listener;

import android.view.View;

import com.app.ktk.activity.SelectExamActivity;
import com.app.ktk.bean.ExamCode;

import app.exam.model.ExamChangeEvent;
import app.user.session.UserSession;
import app.util.AppUtils;
import org.greenrobot.eventbus.EventBus;

public class ExamCodeClickListener implements View.OnClickListener {
    public final SelectExamActivity.ExamCodeAdapter adapter;
    public final ExamCode examCode;

    public ExamCodeClickListener(SelectExamActivity.ExamCodeAdapter adapter, ExamCode examCode) {
        this.adapter = adapter;
        this.examCode = examCode;
    }

    @Override
    public void onClick(View v) {
        // Tapping the code that is already selected does nothing; with no selection yet, every tap
        // goes on.
        if (!AppUtils.isNullOrEmptyString(adapter.activity.selectedCode) && adapter.activity.selectedCode.equals(examCode.code)) {
            return;
        }
        adapter.activity.selectedCode = examCode.code;
        adapter.notifyDataSetChanged();
        UserSession.saveCode(adapter.activity.selectedCode);
        EventBus.getDefault().post(new ExamChangeEvent());
        AppUtils.dismissToast();
        adapter.activity.finish();
    }
}
