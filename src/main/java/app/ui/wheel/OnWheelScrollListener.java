package app.ui.wheel;

import com.app.ktk.widget.Customwheelview.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted(WheelView wheel) method is called when
 *  wheel view scrolling is started</p>
 * <p>The onScrollingFinished(WheelView wheel) method is called when
 * wheel view scrolling is finished</p>
 *
 */

public interface OnWheelScrollListener {

    /**
     * Called once when the wheel begins scrolling.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Called once when scrolling stops, as a pair with onScrollingStarted.
     */
    void onScrollingFinished(WheelView wheel);

}
