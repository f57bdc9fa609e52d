/*
 * Reacts to ViewPager2 paging on the exam screen in two ways. Scroll-state changes keep the
 * activity's pageSettling flag current, and a drag that ends without settling shows an edge tip
 * through tipView. Selecting a page reads the question at that index from the static
 * ExamActivity.examConfig. It then refreshes the bottom view's collected state, counter and
 * selection, stores the question id under the progress key, and collapses the sliding panel. After
 * a short delay it writes the id, plus the answer for some users, into tv_da.
 */
package app.exam.listener;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.ktk.database.ExamDatabase;

import com.app.ktk.R;
import com.app.ktk.bean.UserInfoDefault;
import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.exam.ui.ExamActivity;
import com.app.ktk.exam.widget.slidinguppanel.SlidingUpPanelLayout;

/**
 * 考试页面改变监听器
 */
public class ExamPageChangeListener extends ViewPager2.OnPageChangeCallback {

    private final ExamActivity activity;

    public ExamPageChangeListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // DRAGGING clears pageSettling and SETTLING sets it. So IDLE shows a tip only when a drag
        // stops without settling, meaning the user pushed against an edge.
        switch (state) {
            case ViewPager2.SCROLL_STATE_IDLE:
                // With no pager there is no current item to test, so no tip is shown.
                if (null == activity.viewPager) {
                    return;
                }
                int currentItem = activity.viewPager.getCurrentItem();
                if (!activity.pageSettling) {
                    // The one-question case is checked first, so a pager with a single page says
                    // there is only one question instead of saying it is at the first.
                    if (currentItem == 0) {
                        if (null != activity.pageAdapter && activity.pageAdapter.getItemCount() == 1) {
                            activity.tipView.text = "只有一道题呦";
                            activity.tipView.show();
                        } else {
                            activity.tipView.text = "已经刷到第一题啦";
                            activity.tipView.show();
                        }
                    } else if (currentItem == activity.pageAdapter.getItemCount() - 1) { // 已经刷到最后一题啦
                        if (null != activity.pageAdapter && activity.pageAdapter.getItemCount() == 1) {
                            activity.tipView.text = "只有一道题呦";
                            activity.tipView.show();
                        } else {
                            activity.tipView.text = "已经刷到最后一题啦";
                            activity.tipView.show();
                        }
                    }
                }
                break;
            case ViewPager2.SCROLL_STATE_DRAGGING:
                activity.pageSettling = false;
                break;
            case ViewPager2.SCROLL_STATE_SETTLING:
                activity.pageSettling = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The data list is indexed by pager position. The size test skips pages that have no
        // matching entry, and a missing config or list skips the whole update.
        if (null != ExamActivity.examConfig && null != ExamActivity.examConfig.d_exam_data && ExamActivity.examConfig.d_exam_data.size() > position) {
            final ExamData examData = ExamActivity.examConfig.d_exam_data.get(position);
            if (null != examData) {
                // Collected state is looked up by exam code, subject and the question's baseId.
                activity.bottomView.setCollectStatus(ExamDatabase.getInstance().isCollected(ExamActivity.examConfig.c_exam_code, ExamActivity.examConfig.c_exam_subject, examData.baseId));
                // The counter is 1-based: item 4 of 20 questions shows 5 of 20.
                activity.bottomView.updateExamCount(activity.viewPager.getCurrentItem() + 1, ExamActivity.examConfig.d_exam_data.size());
                if (!TextUtils.isEmpty(ExamActivity.examConfig.d_exam_progress_key)) {
                    // The question's baseId is stored, not the pager position.
                    ExamDatabase.getInstance().putObject(ExamActivity.examConfig.d_exam_progress_key, Integer.valueOf(examData.baseId));
                }
                // The panel is collapsed on every page change before the bottom view's selection
                // moves to the new position.
                activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                activity.bottomView.setSelection(position);

                final TextView tvDa = activity.findViewById(R.id.tv_da);
                // The 50 ms delay runs the update on the UI thread. Because examData is final, the
                // Runnable keeps this page's question even if the page changes again before it
                // runs.
                tvDa.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Users passing isPowerOfMIS see the id and the answer on two lines;
                        // everyone else sees only the id.
                        if (UserInfoDefault.isPowerOfMIS()) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(examData.baseId).append("\n");
                            builder.append(examData.da);
                            tvDa.setText(builder.toString());
                        } else {
                            StringBuilder builder = new StringBuilder();
                            builder.append(examData.baseId);
                            tvDa.setText(builder.toString());
                        }
                    }
                }, 50);
            }
        }
    }
}
