/*
 * Measures how far a GridView is scrolled past its top, or how far it can still scroll to its
 * bottom, from the size and position of its first or last visible child. Any other view, or a grid
 * with no child at that end, is handed to ScrollPositionHelper.
 */
package app.exam.listener;

import android.view.View;
import android.widget.GridView;

import app.exam.widgetlistener.scroll.ScrollPositionHelper;

import com.app.ktk.exam.ui.ExamActivity;

/**
 * 计算 GridView 的滚动位置，其他视图交给父类处理
 */
public class ExamGridScrollOffsetHelper extends ScrollPositionHelper {
    /**
     * The given activity is not kept.
     */
    public ExamGridScrollOffsetHelper(ExamActivity activity) {
    }

    @Override
    public int getScrollOffset(View view, boolean isTop) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            // With no adapter there are no items to count, so the result is 0 and the parent class
            // is not asked.
            if (grid.getAdapter() == null) {
                return 0;
            }
            if (isTop) {
                final View child = grid.getChildAt(0);
                if (child != null) {
                    final int firstVisiblePosition = grid.getFirstVisiblePosition();
                    // Assumes rows of equal height. Example: 40 px children in 3 columns, first
                    // visible 9, top -10 gives 40*3+10 = 130.
                    return child.getHeight() * (firstVisiblePosition / grid.getNumColumns()) - child.getTop();
                }
            } else {
                // ViewGroup.getChildAt returns null for index -1, so an empty grid skips this
                // branch and falls through to the parent.
                final View child = grid.getChildAt(grid.getChildCount() - 1);
                if (child != null) {
                    // Number of items after the last visible one, then the rows they fill.
                    final int remain = grid.getAdapter().getCount() - grid.getLastVisiblePosition() - 1;
                    final int columns = grid.getNumColumns();
                    // The division rounds up to whole rows: 10 items left in 3 columns gives (10 +
                    // 2) / 3 = 4 rows, or 160 px at 40 px per row, before the last child's bottom
                    // edge is added.
                    return child.getHeight() * ((remain + columns - 1) / columns) + child.getBottom() - grid.getBottom();
                }
            }
        }
        return super.getScrollOffset(view, isTop);
    }
}
