package app.exam.listener;

import com.app.ktk.exam.ui.ExamActivity;

import ui.popup.PopupView;

/**
 * Dismiss callback that takes no action when the popup closes.
 */
public class ExamDismissListenerB implements PopupView.OnDismissListener {
    public ExamDismissListenerB(ExamActivity activity) {
    }

    @Override
    public void dismiss() {
    }
}
