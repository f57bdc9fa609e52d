/*
 * Keeps the pager and the bottom view's headers in step with the sliding panel. When the panel
 * goes from COLLAPSED to DRAGGING, paging is turned off through AppUtils.setPanelEnabled and
 * header is swapped for headerSituation. The reverse transition undoes both. Other transitions
 * change nothing, and slide offsets are ignored.
 */
package app.exam.listener;

import android.view.View;

import app.util.AppUtils;

import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.exam.widget.slidinguppanel.SlidingUpPanelLayout;

/**
 * 滑动面板状态监听器
 */
public class SlidingPanelStateListener implements SlidingUpPanelLayout.PanelSlideListener {
    private final ExamActivity activity;

    public SlidingPanelStateListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // With no pager there is nothing to enable or disable, so the header swap is skipped as
        // well.
        if (activity.viewPager == null) {
            return;
        }
        if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
            AppUtils.setPanelEnabled(activity.viewPager, false);
            activity.bottomView.header.setVisibility(View.GONE);
            activity.bottomView.headerSituation.setVisibility(View.VISIBLE);
        } else if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            AppUtils.setPanelEnabled(activity.viewPager, true);
            activity.bottomView.header.setVisibility(View.VISIBLE);
            activity.bottomView.headerSituation.setVisibility(View.GONE);
        }
    }
}
