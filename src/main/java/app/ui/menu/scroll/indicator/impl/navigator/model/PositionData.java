package app.ui.menu.scroll.indicator.impl.navigator.model;

/**
 * Bounds of one title in the navigator: the whole title view, and the text inside it. The
 * indicator line is drawn from these, moving from one title's bounds to the next while a page
 * scrolls.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        // Integer division rounds down: left 10 and right 25 give a width of 15 and a centre of
        // 17.
        return mLeft + width() / 2;
    }
}
