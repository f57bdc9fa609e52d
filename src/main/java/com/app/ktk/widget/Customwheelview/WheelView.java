/*
 * Shows the adapter's items as rows of itemHeight pixels, moved by scrollingOffset around the
 * current item. A drag goes from the gesture detector straight into doScroll. A fling is handed to
 * the Scroller, and computeScroll feeds each new Scroller position into doScroll as a difference
 * from lastScrollY. When the Scroller stops and no finger is down, justify starts a short snap,
 * and after it finishScrolling clears the offset and tells the listeners. computeScroll does
 * nothing until startScrolling has set isScrollingPerformed, and isJustifying tells it whether a
 * finished Scroller run was a fling or a snap.
 */
package com.app.ktk.widget.Customwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import app.ui.wheel.OnWheelScrollListener;
import app.ui.wheel.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel: five rows of the adapter's items, the current one in the middle
 * between two lines with the label after it. Dragging or flinging scrolls the items; when the
 * wheel comes to rest it snaps the nearest item to the middle, which becomes the current item,
 * and tells the scrolling listeners. A cyclic wheel runs on from the last item to the first.
 */
public class WheelView extends View {

    /**
     * The measured height holds five rows, but onDraw uses half = 5 / 2 + 1 = 3 and draws seven
     * rows (-3..3), so rows sliding in at the edges are already drawn.
     */
    public static final int VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of the Scroller run that justify starts.
     */
    public static final int SNAP_DURATION = 300;

    public WheelAdapter adapter;
    public int currentItem;
    public String label;
    public boolean cyclic;
    /**
     * Each listener is told once when a scroll run starts and once when it ends, not on every
     * movement.
     */
    public List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    /** how far the items are moved from the current item's resting place, in pixels */
    public int scrollingOffset;
    public boolean isScrollingPerformed;
    public boolean isJustifying;
    /**
     * Every fling and every snap starts the Scroller at 0, so this is reset to 0 whenever one of
     * them starts.
     */
    public int lastScrollY;
    /** true while a finger is on the wheel */
    public boolean gestureHeld;

    public Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int itemHeight;
    public Scroller scroller;
    public GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(0xFF999999);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF333333);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // With a 40px text size, rows are 88px high; every offset and row calculation below uses
        // this value.
        itemHeight = (int) (textSize * 2.2f);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or snap where it is.
                scroller.forceFinished(true);
                isJustifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous position minus the new one, so its negation is
                // positive when the finger moves down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                isJustifying = false;
                // The bounds are so wide that the fling never hits them; the ends of a non-cyclic
                // wheel are enforced by doScroll.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                ViewCompat.postInvalidateOnAnimation(WheelView.this);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Only the offset is reset; currentItem keeps its old index.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item at once. Out of range, a cyclic wheel wraps the index and any other
     * wheel ignores it.
     */
    public void setCurrentItem(int index) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // With count 10, index -1 becomes ((-1 % 10) + 10) % 10 = 9 and index 23 becomes 3.
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    public void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Moves the items by delta pixels (down for positive), changing the current item each time
     * the movement passes a whole row.
     */
    public void doScroll(int delta) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Division truncates toward zero. With itemHeight 80 and an offset of 170, rows is 2, the
        // item two places earlier becomes current and 10 is left. With an offset of -90, rows is
        // -1 and the next item becomes current.
        int rows = scrollingOffset / itemHeight;
        int position = currentItem - rows;
        if (cyclic) {
            position = ((position % count) + count) % count;
        } else if (position < 0) {
            // Rows are limited to the steps that are really available, so only the part of the
            // offset that was actually used is subtracted.
            rows = currentItem;
            position = 0;
        } else if (position >= count) {
            rows = currentItem - count + 1;
            position = count - 1;
        }
        currentItem = position;
        scrollingOffset -= rows * itemHeight;
        // A non-cyclic wheel stops at its first and last items.
        if (!cyclic && ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    /**
     * Snaps the nearest item to the middle.
     */
    public void justify() {
        // With itemHeight 80 and offset 50 (more than 40), delta is 30, so the offset reaches 80,
        // doScroll turns one row and the previous item settles with offset 0. With offset -30,
        // delta is 30 and the same item returns to the middle.
        int delta = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2) {
            delta = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            delta = -itemHeight - scrollingOffset;
        }
        // The wheel is already aligned, so no animation is needed.
        if (delta == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        // Marks this Scroller run as a snap, so computeScroll ends the scrolling when it stops
        // instead of snapping again.
        isJustifying = true;
        scroller.startScroll(0, 0, 0, delta, SNAP_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void finishScrolling() {
        isJustifying = false;
        // The offset can be left non-zero, for example by a fling that stopped at a clamped end,
        // so it is cleared here.
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; outside a scroll run there is nothing to move.
        if (!isScrollingPerformed) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Only the change since the last frame is applied, because doScroll adds to
            // scrollingOffset.
            doScroll(y - lastScrollY);
            lastScrollY = y;
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (!gestureHeld) {
            // A finished snap ends the scrolling; a finished fling is followed by a snap.
            if (isJustifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel still takes the touch, so the event is not passed on to views below.
        if (getItemCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            gestureHeld = true;
            // Keeps scrolling parents from taking over a vertical drag on the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            gestureHeld = false;
            // Without a fling the wheel snaps at once; after one, computeScroll snaps it.
            if (isScrollingPerformed && scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        // Every item is measured on each pass, so the cost grows with the adapter size.
        for (int i = 0; i < getItemCount(); i++) {
            String item = adapter.getItem(i);
            if (item != null) {
                maxWidth = Math.max(maxWidth, centerPaint.measureText(item));
            }
        }
        if (label != null) {
            // The label's width is added for both sides, so the item can stay centred while the
            // label sits to its right.
            maxWidth += 2 * centerPaint.measureText(label);
        }
        // One itemHeight is added as extra horizontal room.
        int width = (int) maxWidth + getPaddingLeft() + getPaddingRight() + itemHeight;
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics metrics = centerPaint.getFontMetrics();
        // Adding this to a row's y centre places the text's middle on that centre.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String item = adapter.getItem(index);
            if (item == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // Only the row within half a row of the middle gets the darker paint, so the highlight
            // moves during a drag.
            boolean centred = Math.abs(y - centerY) < itemHeight / 2f;
            canvas.drawText(item, centerX, y + baselineShift, centred ? centerPaint : itemPaint);
        }
        if (label != null) {
            // The label follows the current item's text with a gap of a quarter of the text size;
            // a null item leaves it right of the centre.
            float itemWidth = currentItem < count && adapter.getItem(currentItem) != null ? centerPaint.measureText(adapter.getItem(currentItem)) : 0;
            centerPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, centerX + itemWidth / 2 + centerPaint.getTextSize() / 4, centerY + baselineShift, centerPaint);
            // The alignment is set back because the row loop draws with centerPaint on the next
            // frame.
            centerPaint.setTextAlign(Paint.Align.CENTER);
        }
    }
}
