/*
 * Makes a PopupWindow whose dismiss() does nothing unless it is called through dismissForcibly,
 * which sets the dismissing flag only around its own call.
 */
package app.toast;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出Popup视图
 */

public class ToastPopup extends PopupWindow {
    public boolean dismissing = false;

    public ToastPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void dismissForcibly() {
        dismissing = true;
        this.dismiss();
        dismissing = false;
    }

    @Override
    public void dismiss() {
        if (dismissing)
            super.dismiss();
    }
}
