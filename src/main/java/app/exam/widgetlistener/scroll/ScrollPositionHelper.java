package app.exam.widgetlistener.scroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a SlidingUpPanelLayout how far the scrollable view in its panel is scrolled. While it is
 * scrolled away from the top, a downward drag scrolls the view instead of closing the panel.
 * Handles scroll views and RecyclerViews; subclasses add other kinds of view.
 */
public class ScrollPositionHelper {

    /**
     * @param isTop true for the distance scrolled from the top, false for the distance left to
     *              the bottom
     * @return that distance in pixels; 0 for a view this helper does not know
     */
    public int getScrollOffset(View view, boolean isTop) {
        if (view instanceof ScrollView || view instanceof NestedScrollView) {
            if (isTop) {
                return view.getScrollY();
            }
            // Only the first child is measured, since a scroll view holds a single child. With no
            // child the distance is 0.
            View child = ((ViewGroup) view).getChildAt(0);
            return child == null ? 0 : child.getBottom() - (view.getHeight() + view.getScrollY());
        }
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (isTop) {
                return recyclerView.computeVerticalScrollOffset();
            }
            // Range minus offset minus extent: a range of 2000, an offset of 500 and an extent of
            // 800 leave 700 pixels to the bottom.
            return recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollOffset() - recyclerView.computeVerticalScrollExtent();
        }
        return 0;
    }
}
