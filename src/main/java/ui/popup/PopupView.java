/*
 * Wraps PopupWindow so a listener hears about each close.
 */
package ui.popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that tells its OnDismissListener after it has closed.
 */
public class PopupView extends PopupWindow {

    public OnDismissListener onDismissListener;

    public interface OnDismissListener {
        void dismiss();
    }

    public PopupView(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void dismiss() {
        // The listener runs after the window has closed, once per dismiss call, even a repeated
        // one.
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.dismiss();
        }
    }
}
