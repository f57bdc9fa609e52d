package app.listener;

import android.view.View;

import com.app.ktk.activity.SelectSubjectActivity;
import com.app.ktk.bean.ExamSubject;

/**
 * Makes the clicked subject the single selected one.
 */
public class SubjectClickListener implements View.OnClickListener {
    public final SelectSubjectActivity.SubjectAdapter holder;
    public final ExamSubject subject;

    public SubjectClickListener(SelectSubjectActivity.SubjectAdapter holder, ExamSubject subject) {
        this.holder = holder;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        // Clicking the already selected subject does nothing.
        if (!subject.isSelect) {
            if (holder.activity.selectedSubject != null) {
                // The previous selection is cleared first so at most one subject is marked.
                holder.activity.selectedSubject.isSelect = false;
            }
            subject.isSelect = true;
            SelectSubjectActivity activity = holder.activity;
            activity.selectedSubject = subject;
            holder.notifyDataSetChanged();
        }
    }
}
