package app.ui.wheel;

import com.app.ktk.widget.Customwheelview.WheelView;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed.</p>
 */

public interface OnWheelChangedListener {

    /**
     * Called with the wheel's old and new values each time the current position changes.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
