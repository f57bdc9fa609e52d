/*
 * Keeps one selected subject in a SelectSubjectActivity list: clicking an unselected subject
 * clears the flag on the previous one, marks this one, stores it on the activity and refreshes the
 * adapter.
 */
package app.listener;

import android.view.View;

import com.app.ktk.activity.SelectSubjectActivity;
import com.app.ktk.bean.ExamSubject;

public class SubjectClickListener implements View.OnClickListener {
    public final SelectSubjectActivity.SubjectAdapter adapter;
    public final ExamSubject subject;

    public SubjectClickListener(SelectSubjectActivity.SubjectAdapter adapter, ExamSubject subject) {
        this.adapter = adapter;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        // Clicking the subject that is already selected changes nothing.
        if (!subject.isSelect) {
            if (adapter.activity.selectedSubject != null) {
                adapter.activity.selectedSubject.isSelect = false;
            }
            subject.isSelect = true;
            adapter.activity.selectedSubject = subject;
            adapter.notifyDataSetChanged();
        }
    }
}
