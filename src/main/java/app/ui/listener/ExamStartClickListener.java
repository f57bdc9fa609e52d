/*
 * Click handler that opens the subject exam from the fragment's host activity. While the fragment
 * is detached, getActivity returns null and that null is passed on.
 */
package app.ui.listener;

import android.view.View;

import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.fragment.SubjectFragment;

public class ExamStartClickListener implements View.OnClickListener {

    public final SubjectFragment fragment;

    public ExamStartClickListener(SubjectFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        ExamActivity.startSubjectExam(this.fragment.getActivity());
    }
}
