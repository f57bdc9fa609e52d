/*
 * Any click collapses the sliding panel of the exam activity given at construction. The listener
 * keeps no other state and ignores the clicked view.
 */
package app.exam.listener;

import android.view.View;

import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.exam.widget.slidinguppanel.SlidingUpPanelLayout;

/**
 * 点击时折叠滑动面板
 */
public class ExamPanelCollapseClickListener implements View.OnClickListener {

    private final ExamActivity activity;

    public ExamPanelCollapseClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
