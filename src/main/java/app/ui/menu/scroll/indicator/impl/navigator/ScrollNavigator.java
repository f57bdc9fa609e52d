/*
 * Builds a horizontal row of titles from a NavigatorAdapter. init() discards the old views and
 * recreates the title container, the adapter's optional line indicator stacked over it, and,
 * outside adjust mode, a HorizontalScrollView wrapping both. Each layout pass records every
 * title's bounds in positionDataList, hands that list to the indicator, places the line and
 * centres the current title. Page selection updates currentIndex, the selected state of each title
 * and the line, while page scrolling moves only the line. setAdapter, notifyDataSetChanged and
 * onAttached all rebuild through init.
 */
package app.ui.menu.scroll.indicator.impl.navigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.ui.menu.scroll.indicator.impl.navigator.adapter.NavigatorAdapter;
import app.ui.menu.scroll.indicator.impl.navigator.indicators.LineIndicator;
import app.ui.menu.scroll.indicator.impl.navigator.model.PositionData;
import app.ui.menu.scroll.indicator.impl.navigator.title.TitleView;
import app.ui.menu.scroll.indicator.navigator.PagerNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles with a line under the selected one. In adjust mode the titles share the width
 * equally; otherwise each takes its own width and the row scrolls horizontally, keeping the
 * selected title in the middle.
 */
public class ScrollNavigator extends FrameLayout implements PagerNavigator {

    public NavigatorAdapter adapter;
    public boolean adjustMode;
    /**
     * Index of the selected title. It is kept across rebuilds, where init marks that title
     * selected, and it is never clamped to the adapter count.
     */
    public int currentIndex;

    /**
     * Null in adjust mode and while no adapter is set; scrollToCurrent then does nothing.
     */
    public HorizontalScrollView scrollView;
    public LinearLayout titleContainer;
    public LineIndicator indicator;
    /** bounds of each title, refreshed on every layout */
    public List<PositionData> positionDataList = new ArrayList<>();

    public ScrollNavigator(Context context) {
        super(context);
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        init();
    }

    /**
     * Takes effect at the next notifyDataSetChanged.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * Rebuilds the titles and the line from the adapter.
     */
    public void init() {
        // Views from any earlier build are dropped first, so repeated calls do not stack
        // duplicates. With no adapter the navigator stays empty, and the later callbacks return
        // early on the null container or indicator.
        removeAllViews();
        positionDataList.clear();
        scrollView = null;
        titleContainer = null;
        indicator = null;
        if (adapter == null) {
            return;
        }
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            // The indicator is added after the titles, so it is drawn over them at the same size.
            content.addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (adjustMode) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // Fill viewport stretches the content to the full visible width when the titles
            // together are narrower than the row.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TitleView titleView = adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                // Zero width with weight 1 splits the row evenly. For example, four titles in a
                // 400 px row each get 100 px, whatever their text length.
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            titleView.setSelected(i == currentIndex);
            titleContainer.addView(titleView, lp);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        // Bounds are rebuilt from the laid-out children on every pass, so they follow any change
        // in text or size.
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = child.getLeft();
            data.mTop = child.getTop();
            data.mRight = child.getRight();
            data.mBottom = child.getBottom();
            if (child instanceof TitleView) {
                TitleView titleView = (TitleView) child;
                // TitleView gives its text edges relative to itself, so the child's left is added.
                // For example, a child at left 120, 80 px wide, with 40 px of text gives content
                // 140 to 180.
                data.mContentLeft = data.mLeft + titleView.getContentLeft();
                data.mContentRight = data.mLeft + titleView.getContentRight();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentRight = data.mRight;
            }
            data.mContentTop = data.mTop;
            data.mContentBottom = data.mBottom;
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.positionDataList = positionDataList;
            // An offset of 0 puts the line exactly under the current title, now that bounds exist.
            indicator.onPageScrolled(currentIndex, 0f);
        }
        scrollToCurrent();
    }

    /**
     * Scrolls the row so that the selected title is centred, as far as the row allows.
     */
    public void scrollToCurrent() {
        // Before the first layout the list is empty and this returns; onLayout calls it again once
        // bounds are known.
        if (scrollView == null || currentIndex < 0 || currentIndex >= positionDataList.size()) {
            return;
        }
        PositionData data = positionDataList.get(currentIndex);
        // For example, a title centred at 500 in a 360 px wide view scrolls to 320.
        // HorizontalScrollView clamps a target outside its range, so the end titles stop at the
        // edges.
        scrollView.smoothScrollTo(data.horizontalCenter() - scrollView.getWidth() / 2, 0);
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the guard so that a later init still marks the right title as selected.
        currentIndex = position;
        if (titleContainer == null) {
            return;
        }
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            titleContainer.getChildAt(i).setSelected(i == position);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, 0f);
        }
        scrollToCurrent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            // Only the line follows the drag; the selected state and the row's scroll position
            // change in onPageSelected.
            indicator.onPageScrolled(position, positionOffset);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // A full rebuild, which also picks up a changed adjustMode or a changed count.
        init();
    }

    @Override
    public void onAttached() {
        // Attaching rebuilds as well, so views built before the navigator was attached are
        // replaced.
        init();
    }

    @Override
    public void onDetached() {
    }
}
