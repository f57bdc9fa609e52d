package com.app.ktk.exam.widget.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import app.exam.widgetlistener.scroll.ScrollPositionHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout of two children: the main content (first child) and a panel (second child) that sits
 * at the bottom showing only its top panelHeight pixels when collapsed, and is dragged up to its
 * full height (expanded) or back down. The main content takes the height above the collapsed
 * panel.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        /** moving: dragged by the user or settling */
        DRAGGING
    }

    public interface PanelSlideListener {
        /**
         * @param slideOffset 0 when collapsed, 1 when expanded
         */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /** the height of the panel still shown when collapsed, in pixels (68dp by default) */
    public int panelHeight;
    public boolean touchEnabled = true;
    public PanelState panelState = PanelState.COLLAPSED;
    /** 0 collapsed .. 1 expanded */
    public float slideOffset;
    /** how far the panel's top moves between collapsed and expanded */
    public int slideRange;
    public View mainView;
    public View panelView;
    /** a scrolling view inside the panel, that keeps downward drags while it is not at its top */
    public View scrollableView;
    public ScrollPositionHelper scrollPositionHelper = new ScrollPositionHelper();
    public final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();
    public ViewDragHelper dragHelper;
    public boolean firstLayout = true;
    public float downY;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Converts 68dp to whole pixels, rounding to the nearest: at density 2.625, 178.5 + 0.5
        // gives 179.
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f);
        dragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout works with exactly two children, first the main content and then the panel,
        // and fails at inflation otherwise.
        if (getChildCount() != 2) {
            throw new IllegalStateException("SlidingUpPanelLayout needs exactly 2 children");
        }
        mainView = getChildAt(0);
        panelView = getChildAt(1);
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        requestLayout();
    }

    /**
     * With touch disabled the panel can't be dragged; setPanelState still moves it.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setScrollableViewHelper(ScrollPositionHelper helper) {
        this.scrollPositionHelper = helper;
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Slides the panel to EXPANDED or COLLAPSED (passing through DRAGGING while it moves); before
     * the first layout it is placed there directly. DRAGGING is not a state to ask for and is
     * ignored, as is the state the panel is already in.
     */
    public void setPanelState(PanelState state) {
        // A request during a drag or settle still counts, because panelState is DRAGGING then.
        if (state == null || state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        float target = state == PanelState.EXPANDED ? 1f : 0f;
        // Before the first layout the measured height is still 0, so no target top can be
        // computed. Only the offset and state are stored here, and onLayout places the panel from
        // them.
        if (firstLayout || panelView == null) {
            slideOffset = target;
            setPanelStateInternal(state);
            requestLayout();
        } else if (dragHelper.smoothSlideViewTo(panelView, panelView.getLeft(), computePanelTop(target))) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Listeners hear only real changes, and always get the panel as the view.
     */
    public void setPanelStateInternal(PanelState state) {
        if (panelState == state) {
            return;
        }
        PanelState old = panelState;
        panelState = state;
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(panelView, old, state);
        }
    }

    public int computePanelTop(float offset) {
        // Worked example: height 1000, no bottom padding, panelHeight 179, slideRange 600. Offset
        // 0 gives a top of 821 (collapsed) and offset 1 gives 221 (expanded).
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange);
    }

    public float computeSlideOffset(int top) {
        // This is the inverse of computePanelTop: with the numbers above, top 521 gives (821 -
        // 521) / 600 = 0.5. A zero range returns 0 rather than dividing by zero.
        return slideRange <= 0 ? 0f : (float) (computePanelTop(0) - top) / slideRange;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        if (mainView != null) {
            // The main view is given the height above the collapsed panel, never less than 0.
            mainView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - panelHeight), MeasureSpec.EXACTLY));
        }
        if (panelView != null) {
            ViewGroup.LayoutParams lp = panelView.getLayoutParams();
            int heightSpec;
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            panelView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
            // A panel no taller than panelHeight gets a range of 0 and cannot slide.
            slideRange = Math.max(0, panelView.getMeasuredHeight() - panelHeight);
        }
        // Whatever the spec modes, this layout always takes the full sizes offered.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstLayout) {
            // The state chosen before layout (COLLAPSED by default) decides where the panel first
            // appears.
            slideOffset = panelState == PanelState.EXPANDED ? 1f : 0f;
            firstLayout = false;
        }
        int left = getPaddingLeft();
        if (mainView != null) {
            mainView.layout(left, getPaddingTop(), left + mainView.getMeasuredWidth(), getPaddingTop() + mainView.getMeasuredHeight());
        }
        if (panelView != null) {
            // The panel is placed from slideOffset, so a relayout mid-drag keeps its position.
            int top = computePanelTop(slideOffset);
            panelView.layout(left, top, left + panelView.getMeasuredWidth(), top + panelView.getMeasuredHeight());
        }
    }

    /**
     * Whether the point, in this layout's coordinates, is on the given child of this layout.
     */
    public boolean isUnder(View child, float x, float y) {
        return child.isShown() && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom();
    }

    /**
     * Whether the point, in this layout's coordinates, is on a view nested inside the panel.
     */
    public boolean isUnderInPanel(View view, float x, float y) {
        int[] viewLocation = new int[2];
        int[] ownLocation = new int[2];
        // Screen coordinates are used because the view may be nested several levels down. Its
        // getTop() is relative to its own parent, not to this layout.
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(ownLocation);
        float screenX = ownLocation[0] + x;
        float screenY = ownLocation[1] + y;
        return view.isShown() && screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled || panelView == null) {
            // Any drag in progress is dropped while touch is off.
            dragHelper.abort();
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Later moves are compared with this down point, not with the previous move, to tell
            // the drag direction.
            downY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE && panelState == PanelState.EXPANDED
                && scrollableView != null && isUnderInPanel(scrollableView, ev.getX(), ev.getY())) {
            // On the expanded panel's scrolling view, only a downward drag with the view at its
            // top moves the panel; every other drag scrolls the view.
            boolean downward = ev.getY() > downY;
            if (!downward || scrollPositionHelper.getScrollOffset(scrollableView, true) > 0) {
                return false;
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || panelView == null) {
            return super.onTouchEvent(ev);
        }
        // If a gesture starts outside the panel it is not consumed, so its later events do not
        // come here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isUnder(panelView, ev.getX(), ev.getY())) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        // This drives a settle frame by frame until the helper reports it has finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be grabbed, and only while touch is enabled.
            return touchEnabled && child == panelView;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && panelView != null) {
                slideOffset = computeSlideOffset(panelView.getTop());
                // The panel at rest takes the state of the nearer end, with exactly halfway
                // counting as expanded.
                setPanelStateInternal(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            slideOffset = computeSlideOffset(top);
            // Every movement, including a settle started by setPanelState, passes through
            // DRAGGING.
            setPanelStateInternal(PanelState.DRAGGING);
            for (PanelSlideListener listener : panelSlideListeners) {
                listener.onPanelSlide(changedView, slideOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling decides the direction; without one the panel goes to the nearer end.
            float target;
            // Screen y grows downward, so a negative velocity is an upward fling.
            if (yvel < 0) {
                target = 1f;
            } else if (yvel > 0) {
                target = 0f;
            } else {
                target = slideOffset >= 0.5f ? 1f : 0f;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), computePanelTop(target));
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A range of 0 keeps the helper from treating vertical moves as a drag.
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The expanded top is the smaller y and the collapsed top the larger, so the panel
            // stays between the two ends.
            return Math.min(Math.max(top, computePanelTop(1f)), computePanelTop(0f));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The panel never moves sideways.
            return child.getLeft();
        }
    }
}
