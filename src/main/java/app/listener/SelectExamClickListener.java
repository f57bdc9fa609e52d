/*
 * Binds one list position at construction and, on click, hands it with the activity to
 * SelectExamActivity.selectExam, so each row needs its own instance.
 */
package app.listener;

import android.view.View;

import com.app.ktk.activity.SelectExamActivity;

public class SelectExamClickListener implements View.OnClickListener {
    public final SelectExamActivity activity;
    public final int position;

    public SelectExamClickListener(SelectExamActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SelectExamActivity.selectExam(activity, position);
    }
}
